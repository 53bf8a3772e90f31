// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableApkTooOldException (ARCore is not served here).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
    public UnavailableApkTooOldException() {
    }

    public UnavailableApkTooOldException(String message) {
        super(message);
    }
}
