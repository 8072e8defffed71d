package com.nd.smartcan.core.restful;

/**
 * Stand-in for the SDP restful client resource that only prepares a request (headers and trace
 * id) for a call made by another HTTP client, without sending it.
 */
public class ClientResourceSimulate extends ClientResource {
    public ClientResourceSimulate(String url) {
        super(url);
    }
}
