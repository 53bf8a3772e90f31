package com.samsung.android.sxr;

/**
 * Texture built on {@link SXRTexture2DVideoProperty} that notifies
 * a {@link StateListener} when it is created, updated or destroyed.
 * <br>
 * It can have one of two texture targets:
 * GL_TEXTURE_EXTERNAL_OES (which is the default)
 * OR
 * GL_TEXTURE_2D
 * <br>
 * If continuous updating is enabled - the texture is updated
 * every frame. Otherwise the user has to mark the texture as
 * updated via invalidate().
 */
public class SXRExternalTexture extends SXRTexture
{
    /**
     * Listens for texture creation, updates and destruction.
     */
    public interface StateListener
    {
        /**
         * Callback thats gets notified when texture created.
         * @param textureId which can be used to create a texture on your side.
         *                  You can mind wrapping this textureId with a SurfaceTexture
         *                  and bind with Surface field
         */
        void onCreate(int textureId);

        /**
         * Triggered when the texture is drawn.
         * @param textureId texture id.
         */
        void onUpdate(int textureId);

        /**
         * Triggered when texture undergo destruction.
         */
        void onDestroy();
    }

    /**
     * Creates an external texture with default settings
     * GL_TEXTURE_EXTERNAL_OES and without continuous updates.
     */
    public SXRExternalTexture()
    {
        // Defaults to GL_TEXTURE_EXTERNAL_OES, with updates only when invalidate() is called.
        this(true);
    }

    /**
     * Create external texture indicating which texture
     * target it uses, without continuous updates.
     * @param external if 'true' - texture type GL_TEXTURE_EXTERNAL_OES
     *                 if 'false' - GL_TEXTURE_2D
     */
    public SXRExternalTexture(boolean external)
    {
        // Continuous updating stays off unless the three-argument constructor is used.
        this(external, false);
    }

    /**
     * Create external texture while indicating which texture
     * target it uses and if it should be updated continuously
     * or manually (via direct invalidate() calls).
     * @param external if 'true' - texture type GL_TEXTURE_EXTERNAL_OES
     *                 if 'false' - GL_TEXTURE_2D
     * @param continuousUpdating if 'true' - then texture will be updated continuously.
     *                    if 'false' - then user will have to mark the texture
     *                                 as invalidated manually.
     */
    public SXRExternalTexture(boolean external, boolean continuousUpdating)
    {
        // The callbacks read mListener at each event, so a listener can be set or replaced after
        // construction; events that arrive while it is null are dropped.
        mImpl = new SXRExternalTextureProperty(new SXRExternalTextureProperty.ExternalTextureCallback()
        {
            @Override
            public void onExternalTextureCreate(int texture)
            {
                if (mListener != null)
                {
                    // A listener set after creation misses onCreate but still gets the texture id
                    // from every onUpdate.
                    mListener.onCreate(texture);
                }
            }

            @Override
            public void onExternalTextureUpdate(int texture)
            {
                if (mListener != null)
                {
                    mListener.onUpdate(texture);
                }
            }

            @Override
            public void onExternalTextureDestroy()
            {
                if (mListener != null)
                {
                    mListener.onDestroy();
                }
            }
        }, external, continuousUpdating);
    }

    /**
     * Shares texture events like create/destruct or update
     * with the caller (who can act upon them).
     */
    public void setStateListener(StateListener listener)
    {
        // Null is allowed and turns notifications off.
        mListener = listener;
    }

    /**
     * Marks texture as updated.
     */
    public void invalidate()
    {
        ((SXRExternalTextureProperty) mImpl).textureUpdated();
    }
    
    /**
     * Always {@link Type#External}.
     */
    @Override
    public Type getType()
    {
        return Type.External;
    }

    /**
     * Starts as null, so no events are forwarded until setStateListener is called.
     */
    private StateListener mListener;
}
