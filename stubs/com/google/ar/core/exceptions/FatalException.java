// Stand-in for ARCore's com.google.ar.core.exceptions.FatalException (ARCore is not served here).
package com.google.ar.core.exceptions;

public class FatalException extends RuntimeException {
    public FatalException() {
    }

    public FatalException(String message) {
        super(message);
    }
}
