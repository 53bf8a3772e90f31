// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableSdkTooOldException (ARCore is not served here).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
    public UnavailableSdkTooOldException() {
    }

    public UnavailableSdkTooOldException(String message) {
        super(message);
    }
}
