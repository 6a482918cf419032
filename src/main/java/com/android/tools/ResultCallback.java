/*
 * A single-method callback that ChapterInsertTask uses to hand back its result code, SUCCESS or
 * FAILURE.
 */
package com.android.tools;

/**
 * 公共接口方法
 */
public interface ResultCallback {
    void onResult(int result);
}
