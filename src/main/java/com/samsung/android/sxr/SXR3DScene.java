/*
 * Builds a 3D scene by registering a background node (rendering order 10) and then the scene root
 * (order 11) with the surface, and viewing both through a perspective camera. Viewport changes
 * rebuild the projection from the new aspect ratio and resize the background. Whether the camera
 * clears color depends on the background's visibility, its clear-color flag and its material.
 */
package com.samsung.android.sxr;

/// A 3D scene.
///
/// The scene is drawn behind a background node and is viewed through a
/// perspective camera.
public final class SXR3DScene extends SXRScene {
    private final SXRNodeBackground mBackground;

    SXR3DScene(SXRSurface surface) {
        super(new SXRNodeCameraDefault(), surface);
        mBackground = new SXRNodeBackground(surface);
        // Order 10 sits below the scene root's 11, and the background is added to the surface
        // first.
        mBackground.setRenderingOrder(10);
        surface.addNode(mBackground, -1, false);
        SXRNode.setRenderingOrder(mScene, 11);
        surface.addNode(mScene, -1, false);

        configureSceneCamera();
        // Aspect 1.0, near 0.1 and far 1000 are only starting values: updateViewportDefault keeps
        // the camera's FOV, near and far and replaces the aspect ratio.
        final float aspect_ratio = 1.0f;
        mCamera.setProjection(SXRMatrix4f.createPerspectiveFovRH(
                SXRCameraConfig.TD_CAMERA_DEFAULT_FOV, aspect_ratio,
                        0.1f,
                        1000.0f));
    }

    private void configureSceneCamera() {
        mCamera.setSortingMode(SXRNodeCamera.SortingMode.ZOrder);
        // A 1x1 viewport is in effect until updateViewportDefault supplies the surface size.
        mCamera.setViewport(0, 0, 1, 1);
    }

    @Override
    void updateViewportDefault(float width, float height) {
        // For example, 1080 by 1920 gives 0.5625. A height of 0 gives an infinite or NaN float,
        // not an exception.
        final float aspect_ratio = width / height;
        mCamera.setViewport(0, 0, width, height);
        mCamera.setProjection(SXRMatrix4f.createPerspectiveFovRH(mCamera
            .getFovY(), aspect_ratio, mCamera.getZNear(),
                    mCamera.getZFar()));
        mBackground.updateViewport(width, height);
    }

    @Override
    void configCamera(boolean isClearColor, boolean isClearDepth, boolean isClearStencil){
        mBackground.enableClearColor(isClearColor);
        // The camera clears color only when clearing is requested and the background is not
        // visible; otherwise the background covers that role.
        mCamera.setClearColor(!mBackground.isVisible() && isClearColor, mCamera.getClearColor());
        mCamera.setClearDepth(isClearDepth);
        mCamera.setClearStencil(isClearStencil, mCamera.getClearStencil());
    }

    public void setBackgroundMaterial(SXRMaterial material){
        mBackground.setMaterial(material);
        // With a null material the camera takes over color clearing if the background's clear flag
        // is on; with any material it stops clearing color.
        mCamera.setClearColor(material == null && mBackground.isClearColorEnabled(), mCamera.getClearColor());
    }
}
