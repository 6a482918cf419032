/*
 * Callers read and replace the single public value directly, of any type.
 */
package com.android.tools;

/**
 * 通用值容器
 */
public class ValueHolder {
    public Object value;
}
