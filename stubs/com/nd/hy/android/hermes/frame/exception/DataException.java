// Stand-in for the maker's hermes frame (not served): the checked exception an Action throws when
// data cannot be read or stored.
package com.nd.hy.android.hermes.frame.exception;

public class DataException extends Exception {
    public DataException() {
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
