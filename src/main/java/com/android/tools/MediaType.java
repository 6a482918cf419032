package com.android.tools;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

/**
 * Class representing a media type.
 * Each media type has:
 * 1. A type name
 * 2. A collection of file extensions (one of which is the default extension)
 */
public class MediaType implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -7256091153727506788L;

    private String defaultExtension;
    private Collection<String> extensions;
    private String name;

    /**
     * Constructs a media type object which has one file extension.
     *
     * @param name the media type name.
     * @param defaultExtension the default file extension.
     */
    public MediaType(String name, String defaultExtension) {
        // A single-extension type still gets a collection, holding only the default extension.
        this(name, defaultExtension, new String[] { defaultExtension });
    }

    /**
     * Constructs a media type object which has extensions.
     *
     * @param name the media type name.
     * @param defaultExtension the default file extension.
     * @param extensions the collection of file extensions.
     */
    public MediaType(String name, String defaultExtension,
                     Collection<String> extensions) {
        this.name = name;
        this.defaultExtension = defaultExtension;
        // The collection is stored as given, so later changes by the caller show through
        // getExtensions().
        this.extensions = extensions;
    }

    /**
     * Constructs a media type object which has extensions.
     *
     * @param name the media type name.
     * @param defaultExtension the default file extension.
     * @param extensions the collection of file extensions.
     */
    public MediaType(String name, String defaultExtension,
                     String[] extensions) {
        // Arrays.asList returns a fixed-size list backed by the array, so extensions cannot be
        // added to or removed from it.
        this(name, defaultExtension, Arrays.asList(extensions));
    }

    /**
     * Returns the media type name.
     *
     * @return the media type name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the collection of extensions for the media type.
     *
     * @return the collection of extensions for the media type.
     */
    public Collection<String> getExtensions() {
        return this.extensions;
    }

    /**
     * Compares this media type with another Object for equality.
     *
     * @param other the object to compare.
     * @return True if the media types have the same name.
     */
    @Override
    public boolean equals(Object other) {
        // Equality uses the name only and ignores the extensions. A null name on this side throws
        // NullPointerException.
        return (other instanceof MediaType)
                ? name.equals(((MediaType)other).getName())
                : false;
    }

    /**
     * Returns a hash code for the object.
     *
     * @return a hash code for the object.
     */
    @Override
    public int hashCode() {
        // Hashes the name alone to match equals. A null name hashes to 0.
        return (name == null) ? 0 : name.hashCode();
    }

    /**
     * Returns the media type name.
     *
     * @return the media type name.
     */
    @Override
    public String toString() {
        return name;
    }
}
