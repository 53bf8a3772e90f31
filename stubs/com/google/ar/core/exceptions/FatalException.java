// Stand-in for ARCore's exception of the same name (com.google.ar.core.exceptions.FatalException).
package com.google.ar.core.exceptions;

public class FatalException extends RuntimeException {
}
