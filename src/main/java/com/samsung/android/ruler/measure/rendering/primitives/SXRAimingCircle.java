/*
 * An aiming circle made of the SXRCircle outline plus a filled disc. The constructor sets the mask
 * and rendering order of the outline mesh and inserts the disc as the first child. On each update
 * the parent places the outline first, and the disc then copies the outline's world transform, so
 * the two shapes stay lined up without the disc being laid out on its own.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.ruler.measure.rendering.utils.Utils;
import com.samsung.android.sxr.SXRGeometry;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialCustom;
import com.samsung.android.sxr.SXRNodeMesh;

public class SXRAimingCircle extends SXRCircle {
    private final SXRNodeMesh mCircleRegion;

    public SXRAimingCircle(SXRRendererContext context) {
        super(context, context.getAimingCircleColor(), context.getLineTexture(), context.createCircleProgram(), context.createSharedCircleGeometry(360), context.getAimingLineWidth(), true);

        getCircleMesh().setVisibilityMask(131072L);
        getCircleMesh().setRenderingOrder(1000);
        mCircleRegion = createCircleRegion();
        // Index 0 places the disc before the other children.
        addNode(mCircleRegion, 0);
    }

    private SXRNodeMesh createCircleRegion() {
        SXRNodeMesh circleRegion = new SXRNodeMesh();
        circleRegion.setVisibilityMask(131072L);
        circleRegion.setShadowCasting(false);
        circleRegion.setShadowReceiving(false);
        // A triangle fan of radius 0.5 with getDensity segments fills the disc; it has no size of
        // its own, and its placement comes from the copied transform.
        circleRegion.setGeometry(getContext().createCircleGeometry(0.5F, getDensity(), SXRGeometry.PrimitiveType.TriangleFan));
        circleRegion.setRenderingOrder(1000);

        SXRMaterialCustom material = new SXRMaterialCustom();
        material.setAlphaBlendEnabled(true);
        material.setDepthTestEnabled(false);
        // The fill color is converted to a vector and passed to the custom material as the SGColor
        // parameter.
        material.setVector4f("SGColor", Utils.colorToVector(getContext().getAimingRegionColor()));
        material.setCullFace(SXRMaterialCommon.CullFace.Off);
        circleRegion.setMaterial(material);
        return circleRegion;
    }

    @Override
    public void update(Circle circle, CameraParams cameraParameters) {
        super.update(circle, cameraParameters);
        // This must run after super.update; copying the transform earlier would leave the disc one
        // update behind the outline.
        mCircleRegion.setWorldTransform(getCircleMesh().getWorldTransform());
    }
}
