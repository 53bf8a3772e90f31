/*
 * Mutable 2D float vector with public components. Instance operations change this vector in place
 * and return it for chaining. Static forms copy the first operand and apply the matching instance
 * operation to the copy, leaving both arguments unchanged.
 */
package com.samsung.android.sxr;

public final class SXRVector2f {
  public SXRVector2f() {
      this( 0.0f, 0.0f );
  }

  public SXRVector2f( SXRVector2f other ) {
      this( other.x, other.y );
  }

  public SXRVector2f( float x, float y ) {
      this.x = x;
      this.y = y;
  }

  public float x;
  public float y;

  public float length() {
      return (float) Math.sqrt(x*x + y*y);
  }

  public float dot( SXRVector2f other ) {
      return x * other.x + y * other.y;
  }

  public float distance( SXRVector2f other ) {
      float deltaX = x - other.x;
      float deltaY = y - other.y;
      return (float) Math.sqrt( deltaX*deltaX + deltaY*deltaY );
  }

  public SXRVector2f normalize() {
      float length = length();
      // A zero-length vector is left as is rather than divided by zero; (3, 4) has length 5 and
      // becomes (0.6, 0.8).
      if ( length != 0 ) {
          x = x/length;
          y = y/length;
      }
      return this;
  }

  public SXRVector2f  interpolate(SXRVector2f  to, float coeff) {
      // This is a linear blend toward to, and coeff is not clamped: from (0, 0) to (10, 20) with
      // 0.25 gives (2.5, 5), while 2 would overshoot to (20, 40).
      x = x + (to.x - x) * coeff;
      y = y + (to.y - y) * coeff;
      return this;
  }

  public boolean isEqual(SXRVector2f other, float threshold) {
      // Each component is checked on its own and the bound is inclusive: (1, 1) and (1.5, 0.5)
      // count as equal at threshold 0.5.
      return (Math.abs(other.x - x) <= threshold)
              && (Math.abs(other.y - y) <= threshold);
  }

  public SXRVector2f add( SXRVector2f other ) {
      x += other.x;
      y += other.y;
      return this;
  }

  public SXRVector2f subtract( SXRVector2f other ) {
      x -= other.x;
      y -= other.y;
      return this;
  }

  public SXRVector2f multiply( SXRVector2f other ) {
      // Component-wise product, not a dot product: (2, 3) times (4, 5) gives (8, 15).
      x *= other.x;
      y *= other.y;
      return this;
  }

  public SXRVector2f multiply( float scaler ) {
      x *= scaler;
      y *= scaler;
      return this;
  }

  public SXRVector2f divide( SXRVector2f other ) {
      // Float division raises no exception, so a zero divisor component gives infinity or NaN in
      // that component.
      x /= other.x;
      y /= other.y;
      return this;
  }

  public SXRVector2f divide( float scaler ){
      x /= scaler; y /= scaler;
      return this;
  }

  public static SXRVector2f add( SXRVector2f first, SXRVector2f second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.add(second);
  }

  public static SXRVector2f subtract( SXRVector2f first, SXRVector2f second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.subtract(second);
  }

  public static SXRVector2f multiply( SXRVector2f first, SXRVector2f second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.multiply(second);
  }

  public static SXRVector2f multiply( SXRVector2f first, float second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.multiply(second);
  }

  public static SXRVector2f divide( SXRVector2f first, SXRVector2f second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.divide(second);
  }

  public static SXRVector2f divide( SXRVector2f first, float second ) {
      SXRVector2f vector = new SXRVector2f( first );
      return vector.divide(second);
  }

  public String toString(){
      return "("+x + ", " + y + ")";
  }
}
