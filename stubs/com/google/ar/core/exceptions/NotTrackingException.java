// Stand-in for ARCore's com.google.ar.core.exceptions.NotTrackingException (ARCore is not served here).
package com.google.ar.core.exceptions;

public class NotTrackingException extends IllegalStateException {
    public NotTrackingException() {
    }

    public NotTrackingException(String message) {
        super(message);
    }
}
