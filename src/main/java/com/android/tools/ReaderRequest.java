/*
 * Volley request that hands its listener an InputStreamReader over the whole response body,
 * gunzipping it first when the bytes start with the gzip magic number. For GET, parameters go into
 * the URL, and the shared header map carries charset and optionally gzip. Caching is off, and
 * after a successful delivery the ReadStats dialog is closed unless clearCache is set.
 */
package com.android.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ReaderRequest extends Request<InputStreamReader> {

    /**
     * Shared by all instances; an instance built with gzip true adds Accept-Encoding gzip for
     * every later ReaderRequest too.
     */
    private static Map<String, String> headers = new HashMap<String, String>();
    private final Listener<InputStreamReader> listener;
    private Map<String, String> params;
    private static final String TAG = ReaderRequest.class.getName();
    /**
     * Decides the dialog step in deliverReader: false closes the dialog after delivery, true
     * leaves it open.
     */
    private boolean clearCache;
    private boolean gzip;
    private String url;

    static {
        headers.put("charset", "utf-8");
    }

    public ReaderRequest(int method, String url, Map<String, String> params,
                         Listener<InputStreamReader> listener, ErrorListener errorListener, boolean gzip,
                         boolean clearCache) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.clearCache = clearCache;
        this.gzip = gzip;
        this.url = url;
        if (gzip)
            headers.put("Accept-Encoding", "gzip");

        setShouldCache(false);
    }

    /**
     * Big-endian value of two bytes: 0x1f and 0x8b give 0x1f8b. A first byte of 0x80 or more
     * sign-extends to a negative value.
     */
    private int readShort(byte[] buffer) {
        return (buffer[0] << 8) | (buffer[1] & 0xFF);
    }

    @SuppressWarnings("resource")
    private InputStreamReader toReader(byte[] body) throws IOException {
        InputStreamReader readCon;
        // Only a body with content is checked for the gzip header, by reading its first two bytes.
        if (body != null && body.length != 0) {
            int head = readShort(new byte[]{body[0], body[1]});
            // gzip data starts with the bytes 1f 8b
            boolean isgzip = (head == 0x1f8b);

            InputStream in = new ByteArrayInputStream(body);
            if (isgzip) {
                in = new GZIPInputStream(in);
            }
            // Uses the platform default charset; the whole body is already in memory, so reading
            // from it does no network work.
            readCon = new InputStreamReader(in);
        } else {
            // An empty body gives a reader that is at end of stream right away.
            readCon = new InputStreamReader(new ByteArrayInputStream(body));
        }

        return readCon;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded
     * encoded string.
     */
    private String encodeParams(Map<String, String> params) {
        String paramsEncoding = "UTF-8";
        String str = "";
        try {
            StringBuilder encodedParams = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {

                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                // Each pair gets a trailing '&': {url=a b} encodes to url=a+b&.
                encodedParams.append('&');
            }

            str = encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return str;
    }

    /**
     * The listener runs first, then the dialog is dismissed unless clearCache is true; exceptions
     * from the dismissal are swallowed.
     */
    protected void deliverReader(InputStreamReader reader) {
        listener.onResponse(reader);
        if (!clearCache) {
            try {
                ReadStats.dismissDialog();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void deliverResponse(InputStreamReader reader) {
        deliverReader(reader);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Returns the static map itself, which all ReaderRequests share.
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getUrl() {

        try {
            // Only a GET with non-empty params builds the URL from the constructor's url plus the
            // encoded query; otherwise Volley's stored URL is used.
            if (getMethod() == Method.GET) {
                if (getParams() != null && getParams().size() > 0) {
                    return url + "?" + encodeParams(getParams());
                }
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        return super.getUrl();
    }

    @Override
    protected Response<InputStreamReader> parseNetworkResponse(
            NetworkResponse response) {
        InputStreamReader parsed = null;
        try {
            // An IOException from GZIPInputStream, such as for a body that starts like gzip but is
            // not, becomes a ParseError for the error listener.
            parsed = toReader(response.data);
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError());
        }

        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
