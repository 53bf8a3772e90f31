// Stand-in for ARCore's com.google.ar.core.Coordinates2d.
package com.google.ar.core;

public enum Coordinates2d {
    /** Pixels of the view, origin top left. */
    VIEW,
    /** Pixels of the CPU camera image, origin top left. */
    IMAGE_PIXELS,
    /** The camera image in [0, 1], origin top left. */
    TEXTURE_NORMALIZED,
    /** The view in [-1, 1], y up. */
    OPENGL_NORMALIZED_DEVICE_COORDINATES
}
