package com.android.tools;

/**
 * Represents a member of a zip archive.
 */
public class ZipEntryInfo implements Cloneable {
    /**
     * Compression method.
     */
    int compressionMethod;

    /**
     * Compression level used for writing this entry.
     */
    int compressionLevel;

    /**
     * Modification time of this entry.
     */
    long time;

    /**
     * crc-32 value for uncompressed data.
     */
    long crc;

    /**
     * Compressed size.
     */
    long compressedSize;

    /**
     * Uncompressed size.
     */
    long size;

    /**
     * Offsets into the archive, -1 until known.
     */
    long headerOffset;
    long dataOffset;

    /**
     * The entry name.
     */
    String name;

    /**
     * The extra field of this zip entry.
     */
    byte[] extra;

    /**
     * The flags of this zip entry.
     */
    int flags;

    /**
     * Creates a zip entry with the given name.
     *
     * @param name the name. May include directory components separated
     * by '/'.
     * @exception NullPointerException when name is null
     * @exception IllegalArgumentException when name is bigger then 0xffff chars
     */
    public ZipEntryInfo(String name) {
        // -1 marks time, crc, offsets and level as not yet known, as distinct from a real zero.
        time = -1;
        crc = -1;
        headerOffset = -1;
        dataOffset = -1;
        compressionLevel = -1;
        if (name == null)
            throw new NullPointerException();
        // The limit is 0xFFFF chars because a zip header stores the name length in 16 bits.
        if (name.length() > 0xFFFF)
            throw new IllegalArgumentException("entry name too long");
        this.name = name;
    }


    /**
     * Returns the size of the compressed data in the archive.
     */
    public long getCompressedSize() {
        return compressedSize;
    }

    /**
     * Returns the name of the entry.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns true, if it is a directory entry.  A directory entry
     * is defined to be one whose name ends with a '/'.
     */
    public boolean isDirectory() {
        // Only a trailing '/' counts, so "a/b" is a file even though it has directory components.
        return name.endsWith("/");
    }

    /**
     * Returns the uncompressed size of this entry.
     */
     public long getSize() {
        return size;
    }

    /**
     * Creates a clone of this entry.  This is a shallow clone
     * except that the extra field bytes are copied.
     */
    @Override
    public Object clone() {
        try {
            ZipEntryInfo clone = (ZipEntryInfo)super.clone();
            // Only the byte array is duplicated, so changing the clone's extra leaves the original
            // alone. Every other field is copied by value or shared.
            clone.extra = extra == null ? null : (byte[]) extra.clone();
            return clone;
        } catch (CloneNotSupportedException ex) {
            // This cannot be thrown, since the class implements Cloneable.
            throw new InternalError();
        }        
    }

    /**
     * Returns a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Hash depends on the name only, so entries with the same name hash alike whatever their
        // other fields hold.
        return name.hashCode();
    }

    /**
     * Returns the string representation of this entry. The return value
     * is simply the name of the entry.
     */
    @Override
    public String toString() {
        return getName();
    }
}
