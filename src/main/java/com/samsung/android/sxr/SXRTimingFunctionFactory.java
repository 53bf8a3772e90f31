package com.samsung.android.sxr;

/**
 * Factory for creating timing functions.
 * 
 */
public final class SXRTimingFunctionFactory {
	
	/**
	 * FunctionType types.
	 */
	public enum FunctionType {
		/**
		 * Values are sent through SXRJNI.getData, not ordinal().
		 */
		Sine_I_33,
		Sine_O_33,
		Sine_IO_33,
		Sine_IO_50,
		Sine_IO_60,
		Sine_IO_70,
		Sine_IO_80,
		Sine_IO_90,
		Quint_O_50,
		Quint_O_80,
		Bounce_In,
		Bounce_Out,
		Bounce_In_Out
	};

	/**
	 * AccelerateFunctionType types.
	 */
	public enum AccelerateFunctionType {
		Accelerate,
		Decelerate,
		Accelerate_Decelerate
	};

	/**
	 * Creates the acceleration timing function.
	 *
	 *  @param [in] type         acceleration timing function type
	 *  @return the created timing function, or null if creation failed.
	 *  @see SXRAnimationTimingFunction 
	 */
	public static SXRAnimationTimingFunction createAccelerateTimingFunction(AccelerateFunctionType type) {
		// A zero pointer means native creation failed. Null is returned and nothing is registered.
		long cPtr = SXRJNI.SXRTimingFunctionFactory_createAccelerateTimingFunction__SWIG_0(
				SXRJNI.getData(type));
		if (cPtr == 0)
			return null;
		// The holder owns the native object, and it is registered with SGMemoryRegistrator under
		// that same pointer.
		SXRTimingFunctionHolder result = new SXRTimingFunctionHolder(cPtr, true);
		SGMemoryRegistrator.getInstance().Register(result, cPtr);
		return result;
	}
	
	/**
	 * Creates the acceleration timing function.
	 *
	 *  @param [in] type   acceleration timing function type
	 *  @param [in] platoValue   plato value
	 *  @return the created timing function, or null if creation failed.
	 *  @see SXRAnimationTimingFunction 
	 */
	public static SXRAnimationTimingFunction createAccelerateTimingFunction(AccelerateFunctionType type, float platoValue) {
		// platoValue is forwarded unchanged. The failure and registration rules are the same as in
		// the one-argument overload.
		long cPtr = SXRJNI.SXRTimingFunctionFactory_createAccelerateTimingFunction__SWIG_1(
				SXRJNI.getData(type), platoValue);
		if (cPtr == 0)
			return null;
		SXRTimingFunctionHolder result = new SXRTimingFunctionHolder(cPtr, true);
		SGMemoryRegistrator.getInstance().Register(result, cPtr);
		return result;
	}
	
	/**
	 * Creates the timing function.
	 *
	 *  @param [in] type  timing function type
	 *  @return the created timing function, or null if creation failed.
	 *  @see SXRAnimationTimingFunction
	 */
	public static SXRAnimationTimingFunction createTimingFunction(FunctionType type) {
		// Same zero check and registration rules as the accelerate overloads.
		long cPtr = SXRJNI.SXRTimingFunctionFactory_createTimingFunction(
				SXRJNI.getData(type));
		if (cPtr == 0)
			return null;
		SXRTimingFunctionHolder result = new SXRTimingFunctionHolder(cPtr, true);
		SGMemoryRegistrator.getInstance().Register(result, cPtr);
		return result;
	}
}
