package com.android.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Stand-in for the JSON writer of org.json that JsonRecord (a partial copy of org.json) calls:
 * it writes through org.json's JSONStringer.
 */
class JsonOutput {
    private final JSONStringer stringer = new JSONStringer();

    JsonOutput beginObject() throws JsonFormatException {
        try {
            stringer.object();
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
        return this;
    }

    JsonOutput endObject() throws JsonFormatException {
        try {
            stringer.endObject();
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
        return this;
    }

    JsonOutput key(String name) throws JsonFormatException {
        try {
            stringer.key(name);
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
        return this;
    }

    JsonOutput value(Object value) throws JsonFormatException {
        try {
            if (value instanceof JsonRecord) {
                value = new JSONObject(value.toString());
            } else if (value instanceof JsonList) {
                JSONArray array = new JSONArray();
                // A JsonList inside a JsonList goes into the JSONArray unconverted, so it is not
                // written as a nested array the way org.json's writer writes one.
                for (Object item : (JsonList) value) array.put(item instanceof JsonRecord ? new JSONObject(item.toString()) : item == JsonRecord.NULL ? JSONObject.NULL : item);
                value = array;
            } else if (value == JsonRecord.NULL) {
                value = JSONObject.NULL;
            }
            stringer.value(value);
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return stringer.toString();
    }
}
