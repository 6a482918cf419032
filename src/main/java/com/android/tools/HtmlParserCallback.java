/*
 * Subclasses override the three hooks and call parse with an XHTML stream. One Attributes object
 * is cleared and refilled for each start tag, and the text array belongs to the parser. Hooks must
 * therefore copy anything they keep past the call.
 */
package com.android.tools;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.List;

/**
 * Streaming XHTML parser base: parse feeds the start tags, end tags and text of a document to the
 * hooks, until a hook returns true (cancel) or the document ends. Tag and attribute names are
 * given without their prefix, and attribute names are interned (Attributes compares by identity).
 */
public abstract class HtmlParserCallback {

    public abstract List<String> getChildTagNames();

    public abstract boolean isStreaming();

    public abstract boolean isAvailable();

    public boolean handleStartTag(String localName, Attributes attributes) {
        return false;
    }

    public boolean handleEndTag(String localName) {
        return false;
    }

    public void characters(char[] chars, int start, int length) {
    }

    // Returns false when the document can't be read.
    public boolean parse(InputStream input) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Relaxed mode makes the pull parser tolerate markup that is not strict XML.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            // A null encoding lets the parser work the encoding out from the document itself.
            parser.setInput(input, null);
            Attributes attributes = new Attributes();
            int[] range = new int[2];
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    attributes.clear();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.add(localName(parser.getAttributeName(i)).intern(), parser.getAttributeValue(i));
                    }
                    // A hook returning true stops the loop, and parse still reports success.
                    if (handleStartTag(localName(parser.getName()), attributes)) break;
                } else if (type == XmlPullParser.END_TAG) {
                    if (handleEndTag(localName(parser.getName()))) break;
                } else if (type == XmlPullParser.TEXT) {
                    // range gets the start and length within the returned array, which stays valid
                    // only until the next call to next.
                    char[] chars = parser.getTextCharacters(range);
                    characters(chars, range[0], range[1]);
                }
            }
            return true;
        } catch (Exception e) {
            // Any parse or read failure is printed and reported as false; hooks may already have
            // run for the part that was read.
            e.printStackTrace();
            return false;
        }
    }

    private static String localName(String name) {
        // Drops everything up to the first colon, so 'xlink:href' becomes 'href'; a name with no
        // colon is kept whole, since indexOf gives -1.
        return name.substring(name.indexOf(':') + 1);
    }

    // The value of the attribute with this local name; the namespace is not kept apart.
    public String getAttributeValue(Attributes attributes, String namespace, String localName) {
        // Interning makes the name match the interned names stored during parse.
        return attributes.getValue(localName.intern());
    }
}
