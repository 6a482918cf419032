/*
 * Stores ints in a growable array with a separate size count, and supports appending, inserting at
 * the front, indexed reads, removal and clearing. Capacity doubles when one more element would not
 * fit; the array never shrinks, and clear only resets the count.
 */
package com.android.tools;

public class PageCursor {
    private int size;
    private int[] elements;
    public PageCursor() {
        this(10);
    }

    public PageCursor(int initialCapacity) {
        this.elements = new int[initialCapacity];
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = this.elements.length;
        if (minCapacity > oldCapacity) {
            // Doubling is enough here because both callers ask for only size + 1.
            int newCapacity = oldCapacity * 2;
            int[] oldElements = this.elements;
            this.elements = new int[newCapacity];
            System.arraycopy(oldElements, 0, this.elements, 0, this.size);
        }
    }

    // Makes room at index 0 by shifting all elements one place to the right
    private void ensureCapacityAtFront(int minCapacity) {
        int oldCapacity = this.elements.length;
        if (minCapacity > oldCapacity) {
            int newCapacity = oldCapacity * 2;
            int[] oldElements = this.elements;
            this.elements = new int[newCapacity];
            // Copying to index 1 while growing leaves slot 0 free, so both branches end with the
            // elements shifted right by one.
            System.arraycopy(oldElements, 0, this.elements, 1, this.size);
        } else {
            // System.arraycopy handles overlapping ranges as if it copied through a temporary
            // array, so the shift in place keeps every element.
            System.arraycopy(elements, 0, elements, 1, size);
        }
    }

    public int last() {
        if (size <= 0) {
            throw new IndexOutOfBoundsException("数组为空");
        }
        return elements[size - 1];
    }

    public int get(int location) {
        if (location >= size || location < 0) {
            throw new IndexOutOfBoundsException("超出最大或最小索引值，无法取得数据");
        }
        return elements[location];
    }

    public void clear() {
        size = 0;
    }

    public void add(int object) {
        ensureCapacity(size + 1);
        this.elements[this.size++] = object;
    }

    public int size() {
        return this.size;
    }

    public void addFirst(int object) {
        ensureCapacityAtFront(size + 1);
        // size grows only after the shift, so the shift copies just the old elements.
        size++;
        this.elements[0] = object;
    }

    public void removeAt(int location) {
        if (location >= size || location < 0) {
            throw new IndexOutOfBoundsException("超出最大或最小索引值，无法删除数据");
        }
        // Shifts the tail left by one; removing index 1 from [4,5,6] copies 6 into slot 1 and
        // gives [4,6].
        System.arraycopy(elements, location + 1, elements, location, size - location - 1);
        size--;
    }
}
