// Stand-in for ARCore's exception of the same name (com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException).
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
}
