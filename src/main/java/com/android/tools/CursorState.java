/*
 * Holds start and end positions, a mark and a zoom value, with helpers to copy, overwrite and
 * clear them.
 */
package com.android.tools;

public class CursorState {
    public int end;
    public int mark;
    public int start;
    public float zoom;

    /**
     * A new state starts at 0 with end at -1, so it is not valid until end is set.
     */
    public CursorState() {
        this.start = 0;
        this.end = -1;
        this.mark = -1;
        this.zoom = 0.0f;
    }

    /**
     * Delegates to copy, so it never actually throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Clears only the range; mark and zoom keep their values, and isValid becomes false.
     */
    public void reset() {
        this.start = -1;
        this.end = -1;
    }

    /**
     * Setting a range also drops any mark and zoom.
     */
    public void set(int start, int end) {
        this.start = start;
        this.end = end;
        this.mark = -1;
        this.zoom = 0.0f;
    }

    public CursorState copy() {
        CursorState copy = new CursorState();
        copy.start = this.start;
        copy.end = this.end;
        copy.mark = this.mark;
        copy.zoom = this.zoom;
        return copy;
    }

    public void assign(CursorState s) {
        this.start = s.start;
        this.end = s.end;
        this.mark = s.mark;
        this.zoom = s.zoom;
    }

    public boolean isValid() {
        return this.start != -1 && this.end != -1;
    }
}
