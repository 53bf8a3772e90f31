/*
 * Converts one ARCore frame into the engine's input structure. The point cloud is copied out and
 * released before returning. Only planes in the TRACKING state are kept, with their centre poses
 * and polygons packed end to end in flat arrays.
 */
package com.arcsoft.measure.fragment.utils;

import com.arcsoft.libarruler.parameters.ArcSoftCoreInfo;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class ARUtil {
    /**
     * Copies what the engine reads from ARCore for one frame: timestamp, tracking state, camera
     * pose, point cloud and tracked planes. The caller fills in the two matrices.
     */
    public static ArcSoftCoreInfo copyARCoreInfo(Frame frame, Camera camera, Session session) {
        ArcSoftCoreInfo coreInfo = new ArcSoftCoreInfo();
        coreInfo.m_Timestamp = frame.getTimestamp();
        // The engine's tracking flag is 0 while tracking and 1 for any other state, such as paused
        // or stopped.
        coreInfo.m_TrackingState = camera.getTrackingState() == TrackingState.TRACKING ? 0 : 1;
        coreInfo.m_CameraPoseRaw = poseToRaw(camera.getPose());

        // 点云: x, y, z, confidence per point
        PointCloud pointCloud = frame.acquirePointCloud();
        FloatBuffer points = pointCloud.getPoints();
        IntBuffer ids = pointCloud.getIds();
        // Each point takes four floats, so a buffer of 40 floats gives a count of 10.
        coreInfo.m_PointCloudCount = points.remaining() / 4;
        coreInfo.m_PointCloud = new float[points.remaining()];
        points.get(coreInfo.m_PointCloud);
        coreInfo.m_PointCloudId = new int[ids.remaining()];
        ids.get(coreInfo.m_PointCloudId);
        // release frees the ARCore point cloud; the arrays filled above are copies and stay valid.
        pointCloud.release();

        // 平面: centre pose, then the polygon's (x, z) pairs
        List<Plane> planes = new ArrayList<>();
        // A first pass adds up the polygon floats so the flat polygon array can be sized before
        // any copying.
        int polygonFloats = 0;
        for (Plane plane : session.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING) {
                planes.add(plane);
                polygonFloats += plane.getPolygon().remaining();
            }
        }
        coreInfo.m_PlaneCount = planes.size();
        coreInfo.m_PlaneCenterPosRaw = new float[planes.size() * 7];
        coreInfo.m_PlanePolygonCount = new int[planes.size()];
        coreInfo.m_PlanePolygon = new float[polygonFloats];
        int offset = 0;
        // Plane i's pose fills floats i*7 to i*7+6, and its polygon follows the earlier planes'
        // polygons, with m_PlanePolygonCount holding its vertex count; for example, polygons of 8
        // and 6 floats sit at offsets 0 and 8 with counts 4 and 3.
        for (int i = 0; i < planes.size(); i++) {
            System.arraycopy(poseToRaw(planes.get(i).getCenterPose()), 0, coreInfo.m_PlaneCenterPosRaw, i * 7, 7);
            FloatBuffer polygon = planes.get(i).getPolygon();
            coreInfo.m_PlanePolygonCount[i] = polygon.remaining() / 2;
            int floats = polygon.remaining();
            polygon.get(coreInfo.m_PlanePolygon, offset, floats);
            offset += floats;
        }
        return coreInfo;
    }

    /**
     * Packs a pose as translation x, y, z followed by quaternion x, y, z, w.
     */
    private static float[] poseToRaw(Pose pose) {
        return new float[]{pose.tx(), pose.ty(), pose.tz(), pose.qx(), pose.qy(), pose.qz(), pose.qw()};
    }
}
