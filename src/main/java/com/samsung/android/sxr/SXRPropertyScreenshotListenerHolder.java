package com.samsung.android.sxr;

import java.util.ArrayList;

final class SXRPropertyScreenshotListenerHolder extends SXRPropertyScreenshotListenerBase
{

    ArrayList<Object> mContainer;
    SXRTextureScreenshotListener mListener;

    public SXRPropertyScreenshotListenerHolder(ArrayList<Object> container, SXRTextureScreenshotListener listener)
    {
        // The native listener already exists by this point, because the implicit super() call runs
        // before this check.
        if(listener == null) throw new NullPointerException("Parameter listener can't be null");

        this.mContainer = container;
        this.mListener = listener;
    }

    @Override
    public void onCompleted(long cPtr)
    {
        // The container holds this holder until completion; removing it first lets it be collected
        // once the callback returns, even if the listener throws.
        mContainer.remove(this);

        // We need to take ownership of the texture here. Otherwise, after this
        // SXRPropertyScreenshotListener is freed, we will lose the ownership of the object.
        SXRTextureProperty textureProperty = new SXRTextureProperty(cPtr, true);

        // Make sure no exceptions are thrown at the Native level
        try {
            mListener.onCompleted(new SXRTextureBitmap(textureProperty));
        } catch(Exception e) {
            SXRException.handle(e, "SXRPropertyScreenshotListener::onCompleted error: uncaught exception");
        }
    }
}
