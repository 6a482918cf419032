package com.android.tools;

public class ReadInfoConfig {
    public int topIndex;
    public int rightIndex;
    public int bottomIndex;
    public int leftIndex;
    public int extraIndex;

    public static ReadInfoConfig defaults() {
        ReadInfoConfig config = new ReadInfoConfig();
        config.topIndex = 0;
        config.rightIndex = 1;
        config.bottomIndex = 2;
        config.leftIndex = 3;
        config.extraIndex = 4;
        return config;
    }

    /**
     * Writes a JSON array that parse reads back. The defaults give "[0,1,2,3,4]".
     */
    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(topIndex).append(",");
        sb.append(rightIndex).append(",");
        sb.append(bottomIndex).append(",");
        sb.append(leftIndex).append(",");
        sb.append(extraIndex);
        sb.append("]");
        return sb.toString();
    }

    public void parse(String text) {
        try {
            JsonArrayWrapper arrayWrapper = new JsonArrayWrapper(text);
            topIndex = arrayWrapper.getInt(0);
            rightIndex = arrayWrapper.getInt(1);
            bottomIndex = arrayWrapper.getInt(2);
            leftIndex = arrayWrapper.getInt(3);
            extraIndex = arrayWrapper.getInt(4);
        } catch (Exception e) {
            topIndex = 0;
            rightIndex = 1;
            bottomIndex = 2;
            leftIndex = 3;
            extraIndex = 4;
        }
    }
}
