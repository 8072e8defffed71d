// Stand-in for the SDP (MAF) restful client resource.
package com.nd.smartcan.core.restful;

import com.nd.smartcan.accountclient.UCManager;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDP (MAF) restful client resource: for one URL it prepares the request headers,
 * a fresh trace id ("X-Trace-Id"), the user-center token as "Authorization" when the request needs
 * auth and a user is signed in, and each String-valued option as a header of that name.
 */
public class ClientResource {
    public static final String HEADER_TRACE_ID = "X-Trace-Id";
    public static final String HEADER_AUTHORIZATION = "Authorization";

    protected final String url;
    private final Map<String, Object> options = new HashMap<>();
    private final List<Header> headers = new ArrayList<>();
    private String traceId;

    public ClientResource(String url) {
        this.url = url;
    }

    public void setOptions(Map<String, Object> options) {
        this.options.putAll(options);
    }

    /** method: 0 GET, 1 POST, 2 PUT, 3 DELETE. */
    public void handleRequest(int method, boolean needAuth) throws ResourceException {
        if (url == null || !url.matches("^https?://.+")) {
            throw new ResourceException("bad url: " + url);
        }
        headers.clear();
        traceId = UUID.randomUUID().toString().replace("-", "");
        headers.add(new BasicHeader(HEADER_TRACE_ID, traceId));
        String token = UCManager.getInstance().getAccessToken();
        if (needAuth && token != null) {
            headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Bearer \"" + token + "\""));
        }
        for (Map.Entry<String, Object> option : options.entrySet()) {
            if (option.getValue() instanceof String) {
                headers.add(new BasicHeader(option.getKey(), (String) option.getValue()));
            }
        }
    }

    public String getTraceId() {
        return traceId;
    }

    public List<Header> getHeader() {
        return headers;
    }
}
