/*
 * Holds five integer slots named by screen position and converts them to and from a JSON-style
 * array of five numbers. format writes the slots in a fixed order, and parse reads them back in
 * the same order, falling back to the defaults on any error.
 */
package com.android.tools;

import org.json.JSONArray;

public class ReadInfoConfig {
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomCenter;
    public int bottomRight;

    public static ReadInfoConfig defaults() {
        ReadInfoConfig config = new ReadInfoConfig();
        config.topLeft = 0;
        config.topRight = 1;
        config.bottomLeft = 2;
        config.bottomCenter = 3;
        config.bottomRight = 4;
        return config;
    }

    /**
     * Produces text with no spaces, for example "[0,1,2,3,4]" for the defaults. That is the same
     * order parse expects.
     */
    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(topLeft).append(",");
        sb.append(topRight).append(",");
        sb.append(bottomLeft).append(",");
        sb.append(bottomCenter).append(",");
        sb.append(bottomRight);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Only the first five entries are read, and any extra entries are ignored.
     */
    public void parse(String text) {
        try {
            JSONArray arrayWrapper = new JSONArray(text);
            topLeft = arrayWrapper.getInt(0);
            topRight = arrayWrapper.getInt(1);
            bottomLeft = arrayWrapper.getInt(2);
            bottomCenter = arrayWrapper.getInt(3);
            bottomRight = arrayWrapper.getInt(4);
        } catch (Exception e) {
            topLeft = 0;
            topRight = 1;
            bottomLeft = 2;
            bottomCenter = 3;
            bottomRight = 4;
        }
    }
}
