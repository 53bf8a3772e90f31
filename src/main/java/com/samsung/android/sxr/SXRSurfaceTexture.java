/*
 * A texture backed by a surface-texture property bound to the shader uniform name
 * TEXTURE_UNIFORM_NAME. It relays that property's available and destroy callbacks to an optional
 * StateListener, which can be set or replaced at any time.
 */
package com.samsung.android.sxr;

import android.graphics.SurfaceTexture;

public class SXRSurfaceTexture extends SXRTexture
{
    public interface StateListener
    {
        public void onAvailable(SurfaceTexture st);
        public void onDestroy();
    }

    static final String TEXTURE_UNIFORM_NAME = "SGSurfaceTx";
    private StateListener mListener;

    public SXRSurfaceTexture()
    {
        mImpl = new SXRSurfaceTextureProperty(new SXRSurfaceTextureProperty.SurfaceTextureCallback() {

            @Override
            public void onSurfaceTextureDestroy() {
                // Until setStateListener is called, a destroy event is dropped here.
                if (mListener != null) {
                    mListener.onDestroy();
                }
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st) {
                // The SurfaceTexture handed over by the property is passed through unchanged;
                // without a listener the event is ignored.
                if (mListener != null) {
                    mListener.onAvailable(st);
                }
            }
        } , TEXTURE_UNIFORM_NAME);
    }

    public void setStateListener(StateListener listener)
    {
        mListener = listener;
    }

    @Override
    public Type getType()
    {
        return Type.Surface;
    }
}
