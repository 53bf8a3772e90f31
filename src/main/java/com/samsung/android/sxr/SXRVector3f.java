/*
 * Mutable 3D float vector with public components, following the same pattern as the 2D vector.
 * Instance methods change this object and return it for chaining, while static methods work on a
 * copy of the first argument. Unlike the 2D class it is not final, and it adds cross products: one
 * computed in place and one that builds a new vector.
 */
package com.samsung.android.sxr;

public class SXRVector3f {
    public SXRVector3f() {
        this( 0.0f, 0.0f, 0.0f );
    }

    public SXRVector3f( SXRVector3f other ) {
        this( other.x, other.y, other.z );
    }

    public SXRVector3f( float x, float y, float z ) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x;
    public float y;
    public float z;

    public float length() {
        return (float) Math.sqrt(x*x + y*y + z*z);
    }

    public float dot( SXRVector3f other ) {
        return x * other.x + y * other.y + z * other.z;
    }

    public float distance( SXRVector3f other ) {
        float deltaX = x - other.x;
        float deltaY = y - other.y;
        float deltaZ = z - other.z;
        return (float) Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ);
    }

    public SXRVector3f normalize() {
        float length = length();
        // A zero vector is left unchanged rather than divided by zero; (0, 3, 4) has length 5 and
        // becomes (0, 0.6, 0.8).
        if ( length != 0 ) {
            x = x/length;
            y = y/length;
            z = z/length;
        }
        return this;
    }

    public SXRVector3f  interpolate (SXRVector3f  to, float coeff) {
        // Unclamped linear blend: coeff 0.5 from (0, 0, 0) to (2, 4, 6) gives (1, 2, 3).
        x = x + (to.x - x) * coeff;
        y = y + (to.y - y) * coeff;
        z = z + (to.z - z) * coeff;
        return this;
    }

    public SXRVector3f crossProduct( SXRVector3f other ) {
        // The old x and y are saved because they are overwritten before the later formulas read
        // them; z is written last, so it needs no copy. For example, (1, 0, 0) crossed with (0, 1,
        // 0) gives (0, 0, 1).
        float x2 = x;
        float y2 = y;
        x = (y2 * other.z) - (z * other.y);
        y = (z * other.x) - (x2 * other.z);
        z = (x2 * other.y) - (y2 * other.x);
        return this;
    }

    public static SXRVector3f createCrossed(SXRVector3f firstVector, SXRVector3f secondVector) {
        // Writing into a fresh vector leaves both arguments unchanged; swapping the arguments
        // negates the result.
        SXRVector3f vector = new SXRVector3f();
        vector.x = (firstVector.y * secondVector.z) - (firstVector.z * secondVector.y);
        vector.y = (firstVector.z * secondVector.x) - (firstVector.x * secondVector.z);
        vector.z = (firstVector.x * secondVector.y) - (firstVector.y * secondVector.x);
        return vector;
    }

    public boolean isEqual(SXRVector3f other, float threshold) {
        // Each component is compared on its own and the bound is inclusive, so one component
        // outside threshold makes the result false.
        return (Math.abs(other.x - x) <= threshold)
                && (Math.abs(other.y - y) <= threshold)
                && (Math.abs(other.z - z) <= threshold);
    }

    public SXRVector3f add( SXRVector3f second ) {
        x += second.x;
        y += second.y;
        z += second.z;
        return this;
    }

    public SXRVector3f subtract( SXRVector3f second ) {
        x -= second.x;
        y -= second.y;
        z -= second.z;
        return this;
    }

    public SXRVector3f multiply( SXRVector3f second ) {
        // Component-wise product: (1, 2, 3) times (4, 5, 6) gives (4, 10, 18).
        x *= second.x;
        y *= second.y;
        z *= second.z;
        return this;
    }

    public SXRVector3f multiply( float second ) {
        x *= second;
        y *= second;
        z *= second;
        return this;
    }

    public SXRVector3f divide( SXRVector3f second ) {
        // Float division raises no exception, so a zero divisor component gives infinity or NaN.
        x /= second.x;
        y /= second.y;
        z /= second.z;
        return this;
    }
    public SXRVector3f divide( float second ) {
        x /= second;
        y /= second;
        z /= second;
        return this;
    }

    public static SXRVector3f add( SXRVector3f first, SXRVector3f second ) {
        // The copy constructor keeps first unchanged; the result is a new object.
        SXRVector3f vector = new SXRVector3f( first );
        return vector.add(second);
    }

    public static SXRVector3f subtract( SXRVector3f first, SXRVector3f second ) {
        SXRVector3f vector = new SXRVector3f( first );
        return vector.subtract(second);
    }

    public static SXRVector3f multiply( SXRVector3f first, SXRVector3f second ) {
        SXRVector3f vector = new SXRVector3f( first );
        return vector.multiply(second);
    }

    public static SXRVector3f multiply( SXRVector3f first, float second ) {
        SXRVector3f vector = new SXRVector3f( first );
        return vector.multiply(second);
    }

    public static SXRVector3f divide( SXRVector3f first, SXRVector3f second ) {
        SXRVector3f vector = new SXRVector3f( first );
        return vector.divide(second);
    }

    public static SXRVector3f divide( SXRVector3f first, float second ) {
        SXRVector3f vector = new SXRVector3f( first );
        return vector.divide(second);
    }

    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
