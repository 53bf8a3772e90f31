/*
 * Holds optional interpolators, one per value type, and passes interpolation requests to them with
 * the components given as separate floats. The animation classes create it on first use when an
 * interpolator is set, and each fills only the field for its own value type. Each vector or
 * quaternion method copies its float arguments into shared start and end holders and lets the
 * interpolator write into a shared result object. It then returns that same result object, so a
 * caller must read it before the next call of the same kind. Float interpolation needs no holders
 * and falls back to the end value.
 */
package com.samsung.android.sxr;

class SXRValueInterpolatorNative extends SXRValueInterpolatorHolder {

  /**
   * Each stays null until an animation assigns it, and each interpolate method checks only its own
   * field before using it.
   */
  SXRFloatInterpolator                mFloatInterpolator;
  SXRQuaternionInterpolator           mQuaternionInterpolator;
  SXRVector2fInterpolator             mVector2fInterpolator;
  SXRVector3fInterpolator             mVector3fInterpolator;
  SXRVector4fInterpolator             mVector4fInterpolator;

  SXRVector2f startValue2F, endValue2F;
  SXRVector3f startValue3F, endValue3F;
  SXRVector4f startValue4F, endValue4F;
  SXRQuaternion startValueQ, endValueQ;
  SXRVector2f result2F;
  SXRVector3f result3F;
  SXRVector4f result4F;
  SXRQuaternion resultQ;

  protected SXRValueInterpolatorNative() {
    mFloatInterpolator = null;
    mQuaternionInterpolator = null;
    mVector2fInterpolator = null;
    mVector3fInterpolator = null;
    mVector4fInterpolator = null;

    // Preallocated holders reused by every interpolation call
    startValue2F = new SXRVector2f(); endValue2F = new SXRVector2f();
    startValue3F = new SXRVector3f(); endValue3F = new SXRVector3f();
    startValue4F = new SXRVector4f(); endValue4F = new SXRVector4f();
    startValueQ = new SXRQuaternion(); endValueQ = new SXRQuaternion();
    result2F = new SXRVector2f();
    result3F = new SXRVector3f();
    result4F = new SXRVector4f();
    resultQ = new SXRQuaternion();
  }

  /**
   * This constructor sets no interpolator and allocates none of the holder fields, so they stay
   * null unless assigned later.
   */
  SXRValueInterpolatorNative(long cPtr, boolean cMemoryOwn)
  {
      super(cPtr, cMemoryOwn);
  }

  float interpolateF(float timeProgress, float startValue, float endValue){
    if (mFloatInterpolator != null) {
      return mFloatInterpolator.interpolate(timeProgress, startValue, endValue);
    }

    // With no float interpolator the value jumps straight to the end: interpolateF(0.25f, 10f,
    // 20f) returns 20f.
    return endValue;
  }

  SXRVector2f interpolate2F(float timeProgress,
                            float startValueX, float startValueY,
                            float endValueX, float endValueY)
  {
      startValue2F.x = startValueX; startValue2F.y = startValueY;
      endValue2F.x = endValueX; endValue2F.y = endValueY;
      // With no 2D interpolator, result2F comes back unchanged: zeros after construction, or
      // whatever the previous call wrote.
      if (mVector2fInterpolator != null) {
          mVector2fInterpolator.interpolate(timeProgress, startValue2F, endValue2F, result2F);
      }
      // The same instance is returned on every call, so copy it if it must outlive the next call.
      return result2F;
  }

  SXRVector3f interpolate3F(float timeProgress,
                            float startValueX, float startValueY, float startValueZ,
                            float endValueX, float endValueY, float endValueZ)
  {
      startValue3F.x = startValueX; startValue3F.y = startValueY; startValue3F.z = startValueZ;
      endValue3F.x = endValueX; endValue3F.y = endValueY; endValue3F.z = endValueZ;
      if (mVector3fInterpolator != null) {
          mVector3fInterpolator.interpolate(timeProgress, startValue3F, endValue3F, result3F);
      }
      // The same shared result3F is returned on each call, and it is left unchanged when no 3D
      // interpolator is set.
      return result3F;
  }

  SXRVector4f interpolate4F(float timeProgress,
                            float startValueX, float startValueY, float startValueZ, float startValueW,
                            float endValueX, float endValueY, float endValueZ, float endValueW)
  {
      startValue4F.x = startValueX; startValue4F.y = startValueY; startValue4F.z = startValueZ; startValue4F.w = startValueW;
      endValue4F.x = endValueX; endValue4F.y = endValueY; endValue4F.z = endValueZ; endValue4F.w = endValueW;
      if (mVector4fInterpolator != null) {
          mVector4fInterpolator.interpolate(timeProgress, startValue4F, endValue4F, result4F);
      }
      // result4F is shared the same way, so copy it before the next call if it must be kept.
      return result4F;
  }

  SXRQuaternion interpolateQ(float timeProgress,
                            float startValueX, float startValueY, float startValueZ, float startValueW,
                            float endValueX, float endValueY, float endValueZ, float endValueW)
  {
      startValueQ.x = startValueX; startValueQ.y = startValueY; startValueQ.z = startValueZ; startValueQ.w = startValueW;
      endValueQ.x = endValueX; endValueQ.y = endValueY; endValueQ.z = endValueZ; endValueQ.w = endValueW;
      if (mQuaternionInterpolator != null) {
          mQuaternionInterpolator.interpolate(timeProgress, startValueQ, endValueQ, resultQ);
      }
      // resultQ is likewise one shared object; the interpolator alone decides how the four
      // components are blended.
      return resultQ;
  }

}
