package com.nd.smartcan.accountclient;

/**
 * Stand-in for the SDP user-center client: a singleton holding the signed-in user's access token
 * (none until setAccessToken), read by the restful layer for its Authorization header.
 */
public class UCManager {
    private static volatile UCManager instance;
    private String accessToken;

    public static UCManager getInstance() {
        if (instance == null) {
            synchronized (UCManager.class) {
                if (instance == null) {
                    instance = new UCManager();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }
}
