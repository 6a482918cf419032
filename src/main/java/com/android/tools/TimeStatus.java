/*
 * Serializable status record holding a status code and three integer times (current, start and
 * end), each exposed read-only through a getter.
 */
package com.android.tools;

import java.io.Serializable;

public class TimeStatus implements Serializable {
    private int status;
    private int cur_time;
    private int start_time;
    private int end_time;

    public int getStatus() {
        return status;
    }

    public int getCurTime() {
        return cur_time;
    }

    public int getStartTime() {
        return start_time;
    }

    public int getEndTime() {
        return end_time;
    }
}
