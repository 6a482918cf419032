package com.android.tools;

/**
 * Stand-in for the JSON null sentinel of org.json, which JsonRecord (a partial copy of org.json)
 * refers to: it equals null and prints as "null".
 */
class JsonNullValue {
    @Override
    public boolean equals(Object o) {
        return o == this || o == null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "null";
    }
}
