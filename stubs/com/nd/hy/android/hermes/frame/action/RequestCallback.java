// Stand-in for the maker's hermes frame (not served): the result of a posted Action, delivered on
// the main thread. Failures come as a RequestError; callers written against the ErrorType form
// receive it there.
package com.nd.hy.android.hermes.frame.action;

public interface RequestCallback<T> {
    void onSuccess(T t);

    default void onFail(ErrorType errorType) {
    }

    default void onFail(RequestError error) {
        onFail((ErrorType) error);
    }

    class ErrorType {
        private final String message;
        private final Throwable cause;

        public ErrorType(String message, Throwable cause) {
            this.message = message;
            this.cause = cause;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getCause() {
            return cause;
        }
    }

    class RequestError extends ErrorType {
        public RequestError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
