package com.android.tools;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the JSON reader of org.json that JsonRecord (a partial copy of org.json) calls: it
 * parses with org.json and hands back JsonRecord, JsonList and JsonRecord.NULL values.
 */
class JsonTokenizer {
    private final JSONTokener tokener;

    JsonTokenizer(String json) {
        tokener = new JSONTokener(json);
    }

    /**
     * A parse failure comes out as a JsonFormatException that keeps only the JSONException's
     * message, whereas org.json's own tokener throws the JSONException itself.
     */
    Object nextValue() throws JsonFormatException {
        try {
            return convert(tokener.nextValue());
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    private static Object convert(Object value) throws JSONException, JsonFormatException {
        if (value instanceof JSONObject) {
            JsonRecord record = new JsonRecord();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                record.put(key, convert(object.get(key)));
            }
            return record;
        }
        if (value instanceof JSONArray) {
            JsonList list = new JsonList();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(convert(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? JsonRecord.NULL : value;
    }
}
