// Stand-in for the maker's hermes frame (not served): the checked exception an Action throws when
// the server refuses a request (base of the business exceptions).
package com.nd.hy.android.hermes.frame.exception;

public class CustomRequestException extends Exception {
    public CustomRequestException() {
    }

    public CustomRequestException(String message) {
        super(message);
    }

    public CustomRequestException(Throwable cause) {
        super(cause);
    }

    public CustomRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
