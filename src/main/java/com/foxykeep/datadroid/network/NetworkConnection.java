/*
 * Sends one HTTP request through HttpURLConnection and returns its raw bytes, UTF-8 text and
 * headers as a ConnectionResult. The setters only record the method, parameters, headers and body
 * bytes; execute reads them all at once, so only setMethod and setOutputStreamData depend on the
 * order they are called in. Any answer other than 200, and any I/O failure, comes back as a
 * ConnectionException carrying the status code, or -1 when there was none.
 */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.foxykeep.datadroid.base.Method;
import com.foxykeep.datadroid.exception.ConnectionException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request with HttpURLConnection. GET and DELETE carry the parameters in the URL;
 * POST and PUT send them form-encoded, or send the raw output data when it is set.
 */
public final class NetworkConnection {

    private static final String UTF8 = "UTF-8";
    /**
     * Thirty seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final Context mContext;
    private final String mUrl;
    /**
     * GET unless changed; setOutputStreamData may switch it to POST.
     */
    private Method mMethod = Method.GET;
    private List<? extends NameValuePair> mParameterList;
    private HashMap<String, String> mHeaderMap;
    private byte[] mOutputStreamData;

    public NetworkConnection(Context context, String url) {
        if (url == null) {
            throw new IllegalArgumentException("NetworkConnection.NetworkConnection - request URL cannot be null.");
        }
        mContext = context;
        mUrl = url;
    }

    public NetworkConnection setMethod(Method method) {
        mMethod = method;
        return this;
    }

    public NetworkConnection setParameters(List<? extends NameValuePair> parameterList) {
        mParameterList = parameterList;
        return this;
    }

    public NetworkConnection setHeaderList(HashMap<String, String> headerMap) {
        mHeaderMap = headerMap;
        return this;
    }

    /**
     * Raw bytes to POST (or PUT) as the body instead of the form parameters.
     */
    public NetworkConnection setOutputStreamData(byte[] data) {
        mOutputStreamData = data;
        // Non-null data forces POST unless the method is already PUT; a later setMethod(GET)
        // undoes that, and the data is then never sent, because execute writes a body only for
        // POST and PUT.
        if (data != null && mMethod != Method.PUT) {
            mMethod = Method.POST;
        }
        return this;
    }

    public ConnectionResult execute() throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            // Built for every method: it is appended to the URL when there is no body, or sent as
            // the form body for POST and PUT when no raw data is set.
            String query = encodeParameters();
            boolean hasBody = mMethod == Method.POST || mMethod == Method.PUT;
            String url = mUrl;
            if (!hasBody && query.length() > 0) {
                // Joins with & when the URL already has a query: path /p?a=1 with query b=2
                // becomes /p?a=1&b=2.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The enum constant's name is sent as the HTTP verb.
            connection.setRequestMethod(mMethod.name());
            if (mHeaderMap != null) {
                for (Map.Entry<String, String> header : mHeaderMap.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (hasBody) {
                byte[] body;
                if (mOutputStreamData != null) {
                    body = mOutputStreamData;
                    // Keeps a Content-Type the caller put in the header map; the form branch below
                    // always overwrites it.
                    if (connection.getRequestProperty("Content-Type") == null) {
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                    }
                } else {
                    body = query.getBytes(UTF8);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                connection.setDoOutput(true);
                // Declares the exact length up front, so the body streams with a Content-Length
                // header instead of being buffered.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }

            int responseCode = connection.getResponseCode();
            // Status 400 and above is read from the error stream, since getInputStream throws for
            // it; a null error stream gives an empty body through readAll.
            byte[] data = readAll(responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
            String body = new String(data, UTF8);
            // Only 200 passes: 201 or 204 also throw, with the server's text in the message and
            // the status code kept.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new ConnectionException("Invalid response from server: " + body, responseCode);
            }
            return new ConnectionResult(connection.getHeaderFields(), data, body);
        } catch (IOException e) {
            // I/O failures, timeouts included, are wrapped with status -1.
            throw new ConnectionException(e);
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, after the body has already been copied into
                // memory.
                connection.disconnect();
            }
        }
    }

    /**
     * Builds name=value pairs joined by &, each part URL-encoded as UTF-8; a null value keeps the
     * name with an empty value, so (q, "a b") and (x, null) give q=a+b&x=. No parameters give an
     * empty string.
     */
    private String encodeParameters() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (mParameterList != null) {
            for (NameValuePair pair : mParameterList) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), UTF8)).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), UTF8));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 4096-byte chunks and closes it; a null stream yields an empty array.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (is != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
        }
        return bos.toByteArray();
    }
}
