// Stand-in for the maker's video player (a host program, not served): a play error, its code and
// message.
package com.nd.hy.android.video.engine.model;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "play error " + code + ": " + message;
    }
}
