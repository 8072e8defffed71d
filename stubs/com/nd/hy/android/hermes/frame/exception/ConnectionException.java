// Stand-in for the maker's hermes frame (not served): the checked exception an Action throws when
// the network or the server cannot be reached.
package com.nd.hy.android.hermes.frame.exception;

public class ConnectionException extends Exception {
    public ConnectionException() {
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
