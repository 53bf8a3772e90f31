// Stand-in for ARCore's exception of the same name (com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
}
