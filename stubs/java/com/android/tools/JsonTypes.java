package com.android.tools;

/**
 * Stand-in for org.json's package-private value conversions, which JsonRecord (a partial copy of
 * org.json) calls. Each conversion returns null when the value can't be converted.
 */
class JsonTypes {
    static void checkDouble(double d) throws JsonFormatException {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            throw new JsonFormatException("Forbidden numeric value: " + d);
        }
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) return true;
            if ("false".equalsIgnoreCase((String) value)) return false;
        }
        return null;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Integer toInteger(Object value) {
        Double d = toDouble(value);
        return d == null ? null : d.intValue();
    }

    /**
     * Numbers go through double here, so 9007199254740993 reads as 9007199254740992; org.json
     * returns longValue() unchanged.
     */
    static Long toLong(Object value) {
        Double d = toDouble(value);
        return d == null ? null : d.longValue();
    }

    static String toString(Object value) {
        return value instanceof String ? (String) value : value != null ? String.valueOf(value) : null;
    }

    /**
     * org.json throws from here and names the value's class; this stub returns the exception
     * unthrown.
     */
    static JsonFormatException typeMismatch(Object indexOrName, Object actual, String requiredType) {
        return new JsonFormatException("Value " + actual + " at " + indexOrName + " cannot be converted to " + requiredType);
    }

    static JsonFormatException typeMismatch(Object actual, String requiredType) {
        return new JsonFormatException("Value " + actual + " cannot be converted to " + requiredType);
    }
}
