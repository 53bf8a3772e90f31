/*
 * Represents an eight-corner box measurement and, when drawn, projects its corners into the view,
 * tests which corners face the viewer and places a pin. The constructor accepts exactly eight
 * points. draw projects each corner to a ViewPoint, groups the corners into six faces in three
 * opposite pairs, sorts each pair so the nearer face comes first, and checks every corner against
 * those nearer faces with Quadrangle.isFront, whose tolerance mMargin is reset from the view size
 * at the start of each draw. Finally it asks the view for a pin position and adds a pin whose
 * state depends on the anchored flag.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec2;
import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Pinning;
import com.samsung.android.ruler.measure.Vec2;
import com.samsung.android.ruler.measure.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BoundingBox extends MeasurableObject {

    /**
     * One face of the box: four corner indices, their projected points and the projected area,
     * split along the diagonal from vertex 0 to vertex 2.
     */
    private class Quadrangle {
        final int[] mmVectexIndex = new int[4];
        final MeasurementView.ViewPoint[] mmVertex = new MeasurementView.ViewPoint[4];
        final double mmArea; // sum of the areas of the two triangles

        Quadrangle(ArrayList<MeasurementView.ViewPoint> points,
                   int po,
                   int p1,
                   int p2,
                   int p3) {
            mmVectexIndex[0] = po;
            mmVectexIndex[1] = p1;
            mmVectexIndex[2] = p2;
            mmVectexIndex[3] = p3;
            mmVertex[0] = points.get(po);
            mmVertex[1] = points.get(p1);
            mmVertex[2] = points.get(p2);
            mmVertex[3] = points.get(p3);


            // The area is the sum of triangles 0-1-2 and 0-2-3 on the projected colour-image
            // points, which matches the face area when the four points form a convex shape in that
            // order.
            final double area1 = calcTriangleArea(
                    mmVertex[0].getOnColor(),
                    mmVertex[1].getOnColor(),
                    mmVertex[2].getOnColor());
            final double area2 = calcTriangleArea(
                    mmVertex[0].getOnColor(),
                    mmVertex[2].getOnColor(),
                    mmVertex[3].getOnColor());
            mmArea = area1 + area2;
        }

        /**
         * Returns true for the face's own corners, compared by reference, and otherwise for points
         * outside the projected face: a point inside splits the face into four triangles whose
         * areas add up to mmArea, while a point outside makes the sum larger. Example: for a unit
         * square, its centre gives four triangles of 0.25 each, summing to 1, so it is not in
         * front; mMargin absorbs rounding.
         */
        boolean isFront(MeasurementView.ViewPoint t) {
            for (int i = 0; i < 4; ++i) {
                if (mmVertex[i] == t) {
                    return true;
                }
            }
            double area = 0.0;
            for (int i = 0; i < 4; ++i) {
                area += calcTriangleArea(
                        t.getOnColor(),
                        mmVertex[i % 4].getOnColor(),
                        mmVertex[(i + 1) % 4].getOnColor());
            }
            return area > mmArea + mMargin;
        }
    }

    /**
     * Orders faces by the summed lengths of their four corners' getOnCurrent vectors, so the face
     * whose corners lie closer to that frame's origin sorts first.
     */
    private final Comparator<Quadrangle> mQuadrangleDistanceComparator = new Comparator<Quadrangle>() {
        @Override
        public int compare(Quadrangle o1, Quadrangle o2) {
            float dist1 = 0f, dist2 = 0f;

            for (int i = 0; i < 4; ++i) {
                dist1 += MyVec3.norm(o1.mmVertex[i].getOnCurrent());
                dist2 += MyVec3.norm(o2.mmVertex[i].getOnCurrent());
            }
            return cmp(dist1, dist2);
        }
    };

    /**
     * Area tolerance for isFront, recomputed at the start of every draw.
     */
    private double mMargin = 0.0;

    public BoundingBox() {
    }

    /**
     * Requires a non-null list of exactly eight points and stores that list reference; any other
     * count throws IllegalArgumentException. The other arguments overwrite the defaults set by
     * super().
     */
    public BoundingBox(long timestamp, ArrayList<MyVec3> points, MyVec3 dimension, MyVec3 center, boolean isMeasured) {
        super();
        this.mTimeStamp = timestamp;
        if (points != null && points.size() == 8) {
            this.mPoints = points;
        } else {
            throw new IllegalArgumentException("expected to have 8 points in the bounding box");
        }
        this.mDimension = dimension;
        this.mCenter = center;
        this.mIsMeasured = isMeasured;
    }

    private double calcDist(Vec2 a, Vec2 b) {
        return Math.sqrt(Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2));
    }

    /**
     * Heron's formula: p is half the perimeter and the area is sqrt(p(p-a)(p-b)(p-c)). Example:
     * sides 3, 4 and 5 give p = 6 and an area of sqrt(6*3*2*1) = 6.
     */
    private double calcTriangleArea(Vec2 a, Vec2 b, Vec2 c) {
        final double a_b = calcDist(a, b);
        final double b_c = calcDist(b, c);
        final double c_a = calcDist(c, a);
        final double p = 0.5 * (a_b + b_c + c_a);
        final double s = Math.sqrt(p * (p - a_b) * (p - b_c) * (p - c_a));
        return s;
    }

    /**
     * Three-way comparison returning -1, 0 or 1; equal sums give 0, and because List.sort is
     * stable the two faces then keep their order.
     */
    private int cmp(final double a, final double b) {
        if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void draw(MeasurementView view) {
        // The tolerance grows with the view area: a 1080 by 1920 view gives 1080 * 1920 * 0.0001 =
        // 207.36.
        mMargin = view.getWidth() * view.getHeight() * 0.0001;

        final boolean needHidePin = isAnchored();
        // The loops below read indexes 0 to 7, so the point list must hold eight entries.
        final ArrayList<MyVec3> points = getPoints();
        final boolean[] pointsToDraw = new boolean[8];

        // Every corner starts marked and is cleared if any of the three nearer faces does not find
        // it in front.
        for (int i = 0; i < 8; ++i) pointsToDraw[i] = true;

        ArrayList<MeasurementView.ViewPoint> viewPoints = new ArrayList<>(8);
        for (int i = 0; i < 8; ++i) {
            viewPoints.add(view.createViewPoint(points.get(i)));
        }

        ArrayList<Quadrangle> quadrangles = new ArrayList<>(6);
        // Faces come in opposite pairs at indexes 0-1, 2-3 and 4-5; corners 0 to 3 form one face,
        // 4 to 7 the opposite one, and the other pairs join them.
        quadrangles.add(new Quadrangle(viewPoints, 0, 1, 2, 3));
        quadrangles.add(new Quadrangle(viewPoints, 4, 5, 6, 7));
        quadrangles.add(new Quadrangle(viewPoints, 0, 1, 5, 4));
        quadrangles.add(new Quadrangle(viewPoints, 3, 2, 6, 7));
        quadrangles.add(new Quadrangle(viewPoints, 1, 2, 6, 5));
        quadrangles.add(new Quadrangle(viewPoints, 0, 3, 7, 4));

        // Sorting each two-face sublist in place puts the nearer face of every pair at indexes 0,
        // 2 and 4, which the loop below reads.
        quadrangles.subList(0, 2).sort(mQuadrangleDistanceComparator);
        quadrangles.subList(2, 4).sort(mQuadrangleDistanceComparator);
        quadrangles.subList(4, 6).sort(mQuadrangleDistanceComparator);

        for (int i = 0; i < 8; ++i) {
            final MeasurementView.ViewPoint p = viewPoints.get(i);
            pointsToDraw[i] &= quadrangles.get(0).isFront(p);
            pointsToDraw[i] &= quadrangles.get(2).isFront(p);
            pointsToDraw[i] &= quadrangles.get(4).isFront(p);
        }

        // Add a pin at the best point of the box
        final Vec3 toPin = view.findBestPointForPin((List) points);
        // When the view returns null, no pin is created.
        if (toPin != null) {
            final Pinning pin = view.getPinning();
            final int pinId = pin.addPin();
            final MyVec2 coord = new MyVec2(toPin.getX(), toPin.getY());
            pin.setCoord(pinId, coord);
            // An anchored box gets its new pin marked DELETE, otherwise PINNED.
            pin.setState(pinId, needHidePin ? Pinning.PinState.DELETE : Pinning.PinState.PINNED);
        }
    }
}
