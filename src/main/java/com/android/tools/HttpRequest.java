/*
 * Volley string request that sends either a raw UTF-8 body or form parameters, and folds GET
 * parameters into the URL. It turns the response bytes into text, gunzipping them when the data
 * starts with the gzip magic bytes. Errors also try to close the ReadStats dialog after reaching
 * the listener, and caching is turned off for every instance.
 */
package com.android.tools;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpRequest extends StringRequest {

    /**
     * Static, so every instance shares one map; once any instance is built with gzip true, all
     * later HttpRequests send Accept-Encoding gzip as well.
     */
    private static Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params;
    private String body;
    private static final String TAG = HttpRequest.class.getName();
    private boolean gzip;
    private String url;

    static {
        headers.put("charset", "utf-8");
    }

    /**
     * Constructor for a raw body, which getBody sends as UTF-8 instead of the encoded params.
     */
    public HttpRequest(int method, String url, String body,
                       Listener<String> listener, ErrorListener errorListener, boolean gzip) {
        super(method, url, listener, errorListener);
        this.body = body;
        this.gzip = gzip;
        this.url = url;
        if (gzip)
            headers.put("Accept-Encoding", "gzip");
        setShouldCache(false);
    }

    /**
     * With params and GET, getUrl appends them as a query string; for other methods, Volley's
     * default getBody encodes them.
     */
    public HttpRequest(int method, String url, Map<String, String> params,
                       Listener<String> listener, ErrorListener errorListener, boolean gzip) {
        super(method, url, listener, errorListener);
        this.params = params;
        this.gzip = gzip;
        this.url = url;
        if (gzip)
            headers.put("Accept-Encoding", "gzip");
        setShouldCache(false);
    }

    /**
     * Combines two bytes big-endian: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b. A first byte of
     * 0x80 or more is sign-extended to a negative result, which never equals 0x1f8b.
     */
    private int readShort(byte[] buffer) {
        return (buffer[0] << 8) | (buffer[1] & 0xFF);
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded
     * encoded string.
     */
    private String encodeParams(Map<String, String> params) {
        String paramsEncoding = "UTF-8";
        // Stays empty if UTF-8 is reported as unsupported.
        String str = "";
        try {
            StringBuilder encodedParams = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {

                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                // Every pair ends with '&', so {a=1} becomes a=1& with a trailing ampersand, and
                // spaces become '+'. Pairs follow the map's iteration order.
                encodedParams.append('&');
            }

            str = encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return str;
    }

    private String decodeBody(byte[] body) throws IOException {
        // Reads body[0] and body[1], so the response needs at least two bytes.
        int head = readShort(new byte[]{body[0], body[1]});
        // gzip data starts with the bytes 1f 8b
        boolean gzip = (head == 0x1f8b);
        StringBuilder data = new StringBuilder();
        InputStream in = new ByteArrayInputStream(body);
        if (gzip) {
            in = new GZIPInputStream(in);
        }
        // Decodes with the platform default charset, not the charset header.
        BufferedReader br = new BufferedReader(new InputStreamReader(in), 1000);
        String line = br.readLine();
        // readLine drops line terminators, so the lines are joined with no newline between them.
        while (line != null) {
            data.append(line);
            line = br.readLine();
        }
        in.close();
        return new String(data.toString());
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        // Runs after the error listener; any exception from closing the dialog is ignored.
        try {
            ReadStats.dismissDialog();
        } catch (Exception e) {

        }
    }

    @Override
    protected void deliverResponse(String result) {
        super.deliverResponse(result);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] res;
        // A non-empty raw body wins over params; an empty or null body falls back to Volley's
        // default params encoding.
        if (!TextUtils.isEmpty(body)) {
            try {
                res = body.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                res = super.getBody();
            }
        } else {
            res = super.getBody();
        }
        return res;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Returns the shared static map itself, so a change to it affects every request.
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        // Keeps the legacy post body identical to getBody.
        return getBody();
    }

    @Override
    public String getUrl() {

        try {
            // Only a GET with non-empty params rewrites the URL, starting from the url saved in
            // the constructor; every other case uses Volley's stored URL.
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
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String result = null;
        try {
            // An IOException while reading or gunzipping becomes a ParseError, which is delivered
            // to the error listener.
            result = decodeBody(response.data);
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError());
        }
        return Response.success(result,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
