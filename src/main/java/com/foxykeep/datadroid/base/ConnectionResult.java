package com.foxykeep.datadroid.base;

import java.util.List;
import java.util.Map;

/**
 * The answer of a NetworkConnection: the raw bytes, the body read as UTF-8 text and the headers.
 */
public final class ConnectionResult {

    public final Map<String, List<String>> headerMap;
    public final String body;
    public final byte[] data;

    public ConnectionResult(Map<String, List<String>> headerMap, byte[] data, String body) {
        this.headerMap = headerMap;
        this.data = data;
        this.body = body;
    }
}
