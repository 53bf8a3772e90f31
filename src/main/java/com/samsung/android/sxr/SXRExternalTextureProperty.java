package com.samsung.android.sxr;

/**
 * Wrapper that bridges {@link SXRTexture2DVideoProperty} with our framework via
 * {@link SXRSurfaceRenderer} class as an updater for which it is used underneath.
 */
class SXRExternalTextureProperty extends SXRTexture2DVideoProperty
{
    /**
     * Notifies about when external texture undergoes creation,
     * updating or destruction.
     */
    public interface ExternalTextureCallback
    {
        /**
         * Called once when texture is created.
         * @param texture texture id for caller to wrap
         *         SurfaceTexture around.
         */
        void onExternalTextureCreate(int texture);

        /**
         * Called when the texture is drawn.
         * @param texture texture id for caller to wrap
         *         SurfaceTexture around.
         */
        void onExternalTextureUpdate(int texture);

        /**
         * Called right before texture is destroyed.
         */
        void onExternalTextureDestroy();
    }

    /**
     * Actual texture property for {@link SXRExternalTexture},
     * it uses {@link SXRTexture2DVideoProperty} as a base class.
     * @param externalTextureCallback listens for the external texture
     *        events like creation, updating or destruction.
     * @param external indicates if external texture should be
     *                 android specific GL_TEXTURE_EXTERNAL_OES
     *                 or usual GL_TEXTURE_2D.
     * @param autoUpdate indicates if texture should be updated
     *                     manually or continuously (each frame).
     */
    public SXRExternalTextureProperty(
            ExternalTextureCallback externalTextureCallback, boolean external,
            boolean autoUpdate)
    {
        super("", external, autoUpdate);
        // Events reach the callback only through this updater; a null callback makes the first
        // event throw NullPointerException.
        setUpdater(new Updater(this, externalTextureCallback));
    }

    /**
     * Updater that forwards texture creation, drawing and
     * destruction to the callback.
     */
    private static class Updater extends SXRSurfaceRenderer
    {
        private SXRTexture2DVideoPropertyWeakRef mPropertyWeak;
        private ExternalTextureCallback mExternalTextureCallback;

        /**
         * Static nested class, so it holds no hidden reference to an outer instance, only the
         * wrapper and the callback passed in.
         */
        public Updater(SXRTexture2DVideoProperty property, ExternalTextureCallback callbacks)
        {
            mPropertyWeak = new SXRTexture2DVideoPropertyWeakRef(property);
            mExternalTextureCallback = callbacks;
        }

        @Override
        public void onDraw(int textureId)
        {
            mExternalTextureCallback.onExternalTextureUpdate(textureId);
        }

        @Override
        public void onCreateTexture(int textureId)
        {
            // Create notifies after the base step and destroy notifies before it, so the callback
            // hears about the id only between the two base steps.
            super.onCreateTexture(textureId);
            mExternalTextureCallback.onExternalTextureCreate(textureId);
        }

        @Override
        public void onDestroyTexture()
        {
            // Notifies before the base destroy step, matching the "called right before texture is
            // destroyed" contract.
            mExternalTextureCallback.onExternalTextureDestroy();
            super.onDestroyTexture();
        }
    }
}
