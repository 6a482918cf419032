package com.android.tools;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Token callback used to resolve image source URLs.
 */
public class ImageUrlHandler extends HtmlParserCallback {
    /** base URL */
    private String baseUrl;

    /** resolved image source URL */
    private String resolvedUrl;

    /**
     * Resolves the image source URL, relative to a specified URL.
     *
     * @param input the input stream to parse.
     * @param urlString the URL to the document containing the input stream.
     * @return the complete image source URL or null if one is not found.
     */
    public String resolveImageUrl(InputStream input, String urlString) {
        // Cleared first so a URL from an earlier call is not returned.
        this.resolvedUrl = null;
        this.baseUrl = UrlUtils.stripLastPathSegment(urlString);
        // The URL is returned only when parse reports success.
        return parse(input) ? resolvedUrl : null;
    }

    @Override
    public List<String> getChildTagNames() {
        return Collections.emptyList();
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public boolean handleStartTag(String localName, Attributes attributes) {
        boolean cancel = false;
        String srcUrl = null;

        if ("img".equalsIgnoreCase(localName)) {
            srcUrl = attributes.getValue("src");
        }
        else if ("image".equalsIgnoreCase(localName)) {
            // SVG image elements carry their source in the XLink namespace href.
            srcUrl = getAttributeValue(attributes, "http://www.w3.org/1999/xlink", "href");
        }

        // An empty or absent source is ignored and scanning goes on.
        if (srcUrl != null && srcUrl.length() > 0) {
            srcUrl = UrlUtils.decodePercentEscapes(srcUrl);
            srcUrl = baseUrl + srcUrl;
            // Only the part after the first ':' is dot-normalized, leaving the scheme intact. With
            // no ':' the index is -1, the scheme is "", and the whole string is normalized.
            int schemeDelimIndex = srcUrl.indexOf(':');
            String scheme = srcUrl.substring(0, schemeDelimIndex + 1);
            String ssp = srcUrl.substring(schemeDelimIndex + 1);
            ssp = UrlUtils.normalizeDotSegments(ssp);
            this.resolvedUrl = scheme + ssp;
            // Setting cancel keeps the first image with a non-empty source as the result.
            cancel = true;
        }
        return cancel;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
