/*
 * Sets up a scene root that draws a full-screen textured quad with its own fixed camera. The quad
 * and the camera both start hidden. setMaterial shows them when given a material and hides them
 * when given null. isVisible reports the camera's visibility.
 */
package com.samsung.android.sxr;

import java.nio.Buffer;
import java.nio.FloatBuffer;

final class SXRNodeBackground extends SXRScene.SceneRoot
{
  /**
   * Quad corners in the z=0 plane, spanning ±1 on x and y, in triangle-strip order: top-left,
   * bottom-left, top-right, bottom-right.
   */
  private static final float[] BACKGROUND_VERTICES =
  {
    -1,  1, 0, -1, -1, 0, 1, 1, 0, 1, -1, 0
  };
  /**
   * One (u,v) pair per vertex above, with v=0 at the top, so the top-left corner samples (0,0).
   */
  private static final float[] BACKGROUND_TEXCOORDS =
  {
    0, 0, 0, 1, 1, 0, 1, 1
  };
  private final SXRNodeMesh mBackground = createBackground();
  private final SXRNodeCamera mCamera;

  public SXRNodeBackground(SXRSurface surface)
  {
    super(surface);
    addNode(mBackground);

    mCamera = createBackgroundCamera();
    addNode(mCamera);
  }

  public boolean isVisible()
  {
    return mCamera.getVisibility();
  }

  public void enableClearColor(boolean enable)
  {
    // Passes the current clear color back in, so only the enable flag changes.
    mCamera.setClearColor(enable, mCamera.getClearColor());
  }

  public boolean isClearColorEnabled()
  {
    return mCamera.isClearColorEnabled();
  }

  public void updateViewport(float width, float height)
  {
    mCamera.setViewport(0.f, 0.f, width, height);
  }

  /**
   * A null material hides both the quad and the camera; any other material shows both.
   */
  public void setMaterial(SXRMaterial material)
  {
    final boolean visible = (material != null);
    mBackground.setMaterial(material);
    mBackground.setVisibility(visible);
    mCamera.setVisibility(visible);
  }

  private SXRNodeMesh createBackground()
  {
    SXRNodeMesh background = new SXRNodeMesh();
    background.setGeometry(createBackgroundGeometry());
    SXRNode.setColor(background, 1.f, 1.f, 1.f, 1.f);
    background.setVisibility(false);
    return background;
  }

  private SXRGeometry createBackgroundGeometry()
  {
    SXRGeometryBuilder geometry = new SXRGeometryBuilder(SXRGeometry.PrimitiveType.TriangleStrip, 4);
    FloatBuffer buffer = geometry.addBuffer("SGPositions", 3);
    buffer.put(BACKGROUND_VERTICES);
    ((Buffer) buffer).position(0);
    buffer = geometry.addBuffer("SGTextureCoords", 2);
    buffer.put(BACKGROUND_TEXCOORDS);
    ((Buffer) buffer).position(0);
    return geometry.build();
  }
  private SXRNodeCamera createBackgroundCamera()
  {
    SXRNodeCamera camera = new SXRNodeCamera();

    // With this flag cleared, getParent on any child of the camera returns null.
    camera.mVisibleAsParent = false;
    camera.setClearColor(true, 0xFFFF0000);
    camera.setClearDepth(true);
    camera.setClearStencil(false, camera.getClearStencil());
    camera.setViewport(0.f, 0.f, 1.f, 1.f);

    final SXRVector3f CAMERA_EYE = new SXRVector3f(0.f, 0.f, 1.f);
    final SXRVector3f CAMERA_FOCAL = new SXRVector3f(0.f, 0.f, 0.f);
    final SXRVector3f CAMERA_UP = new SXRVector3f(0.f, 1.f, 0.f);

    // The look-at matrix is a view matrix, and inverting it gives the camera's world pose. With a
    // 90° field of view and a distance of 1 to the quad, the half-height seen is tan(45°)·1 = 1,
    // which matches the quad's ±1 extent at aspect 1.
    SXRMatrix4f world = SXRMatrix4f.createLookAtRH(CAMERA_EYE, CAMERA_FOCAL, CAMERA_UP);
    world.inverse();
    camera.setPosition(world.getTranslation());
    camera.setRotation(world.getQuaternion());

    float fov = (float) Math.toRadians(90.0);
    final float ZNEAR = 0.1f;
    final float ZFAR = 200.f;
    camera.setProjection(SXRMatrix4f.createPerspectiveFovRH(fov, 1.f, ZNEAR, ZFAR));
    camera.setVisibility(false);
    return camera;
  }
}
