// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException (ARCore is not served here).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
    public UnavailableArcoreNotInstalledException() {
    }

    public UnavailableArcoreNotInstalledException(String message) {
        super(message);
    }
}
