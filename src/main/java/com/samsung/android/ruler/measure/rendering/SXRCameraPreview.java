/*
 * Shows the camera feed on a full-screen quad that is drawn first, with no depth test, blending or
 * lighting. The external texture's update callback stores the first texture id it sees and calls
 * the listener once. suspend clears that id so the next update notifies the listener again.
 * updateTextureTransform writes the texture coordinates of the quad directly.
 */
package com.samsung.android.ruler.measure.rendering;

import com.samsung.android.sxr.SXRExternalTexture;
import com.samsung.android.sxr.SXRGeometryDynamic;
import com.samsung.android.sxr.SXRGeometryUpdater;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialCustom;
import com.samsung.android.sxr.SXRNodeMesh;

import java.nio.FloatBuffer;

class SXRCameraPreview extends SXRNodeMesh {

    /**
     * Stays INVALID_TEXTURE_ID until the first onUpdate and is reset by suspend.
     */
    private int mTextureId = SXRConstants.INVALID_TEXTURE_ID;
    private final SXRGeometryUpdater mGeometryUpdater;
    private final PreviewListener mListener;

    SXRCameraPreview(SXRRendererContext context, PreviewListener listener) {

        super();

        mListener = listener;

        // The lowest possible order puts the preview before every node with a higher order.
        setRenderingOrder(Integer.MIN_VALUE);
        setShadowCasting(false);
        setShadowReceiving(false);
        setLightReceiving(false);

        SXRExternalTexture texture = new SXRExternalTexture(true, true);
        SXRExternalTexture.StateListener mExternalTextureStateListener = new SXRExternalTexture.StateListener() {
            @Override
            public void onCreate(int id) {
            }

            @Override
            public void onUpdate(int id) {
                SXRCameraPreview.this.updateTextureId(id);
            }

            @Override
            public void onDestroy() {

            }
        };
        texture.setStateListener(mExternalTextureStateListener);

        SXRMaterialCustom material = new SXRMaterialCustom();
        material.setAlphaBlendEnabled(false);
        material.setDepthTestEnabled(false);
        material.setTexture("SGTexture", texture);
        material.setProgram(context.getCameraPreviewProgram());
        material.setCullFace(SXRMaterialCommon.CullFace.Off);
        setMaterial(material);

        // The cast relies on the screen quad being dynamic geometry, because only dynamic geometry
        // supplies the updater used for texture coordinates.
        SXRGeometryDynamic geometry = (SXRGeometryDynamic) context.createScreenQuadGeometry();
        mGeometryUpdater = geometry.createUpdater();
        setGeometry(geometry);
    }

    /**
     * Later updates with other ids are ignored until suspend resets the id, so the listener fires
     * once per resume cycle.
     */
    private void updateTextureId(int id) {
        if (mTextureId == SXRConstants.INVALID_TEXTURE_ID) {
            mTextureId = id;

            if (mListener != null) {
                mListener.onPreviewAvailable();
            }
        }
    }

    interface PreviewListener {
        default void onPreviewAvailable() { }
    }


    int getTextureId() {
        return mTextureId;
    }

    void resume() {
    }

    void suspend() {
        mTextureId = SXRConstants.INVALID_TEXTURE_ID;
    }

    /**
     * The array is copied as raw texture-coordinate data, and only when its length matches the
     * buffer capacity; otherwise nothing happens.
     */
    void updateTextureTransform(float[] matrix) {
        if (matrix == null)
            return;

        FloatBuffer vertexBuffer = mGeometryUpdater.getVertexBufferAsFloat("SGTextureCoords");
        if (vertexBuffer != null && vertexBuffer.capacity() == matrix.length) {
            // Rewinding makes put start at position 0 and overwrite the whole buffer.
            vertexBuffer.rewind();
            vertexBuffer.put(matrix);
            mGeometryUpdater.invalidateVertexBuffer("SGTextureCoords");
            mGeometryUpdater.invalidateGeometry();
        }
    }
}
