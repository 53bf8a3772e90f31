/*
 * Manages screen-space pins, each with a coordinate, a PinState and an id. Callers add a pin,
 * which starts IDLE with no coordinate, then set its coordinate and state by id. draw paints the
 * cube bitmap for MEASURE and the pin bitmap for PINNED pins. processClick returns the state of
 * the nearest non-IDLE pin within the click threshold. init must run before draw; until then the
 * bitmaps are null and nothing is painted.
 */
package com.samsung.android.ruler.measure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Trace;
import android.text.TextPaint;
import android.util.Log;

import com.samsung.android.ruler.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Pinning {
    private static final String TAG = Pinning.class.getSimpleName();

    public enum PinState { IDLE, MEASURE, PINNED, DELETE };

	private static class Pin {
		private Vec2 mP;
		private PinState mS;
		private int mId;

		public Pin(Vec2 p, PinState s){
			mP = p;
			mS = s;
			// Ids come from a static counter, so they are unique across all Pinning instances and
			// are not reset by clear.
			mId = pinCount.getAndIncrement();
		}

		public Pin(){
			this(null, PinState.IDLE);
		}

		public boolean isValidCoord(){
			return mP != null;
		}

		public Vec2 getCoord(){
			return mP;
		}

		public void setCoord(Vec2 P){
			mP = P;
		}

		public int getId(){
			return mId;
		}

		public PinState getState(){
			return mS;
		}

		public void setState(PinState s){
			mS = s;
		}

		/**
		 * Returns the squared distance, so callers compare it against squared thresholds; the pin
		 * must have a coordinate.
		 */
		public float dist(Vec2 p) {
			float dx = p.getX() - mP.getX();
			float dy = p.getY() - mP.getY();
			return dx * dx + dy * dy;
		}
	}

	private List<Pin> pins = new ArrayList<Pin>();
	/**
	 * This is a squared distance: 25000 ≈ 158², so a click within about 158 units of a pin counts.
	 */
	private final float CLICK_THRESHOLD = 25000.0f;

	private static AtomicInteger pinCount = new AtomicInteger();

	private Pin findId(int id){
		Pin result = null;
		for(Pin p : pins){
			if(p.mId == id) {
				result = p;
				break;
		    }
		}
		return result;
	}

	public Pinning(){
	}

	private Bitmap bCube;
	private Bitmap bPin;
	private Bitmap bDelete;

	public void init(Resources res) {
        bCube = BitmapFactory.decodeResource(res, R.drawable.vision_measure_cube);
        bPin = BitmapFactory.decodeResource(res, R.drawable.vision_measure_pin);
        bDelete = BitmapFactory.decodeResource(res, R.drawable.vision_measure_delete);
	}

	public int addPin(){
		Pin p = new Pin();
		pins.add(p);
		return p.getId();
	}

	/**
	 * An unknown id removes nothing.
	 */
	public void delPin(int id){
		Pin p = findId(id);
		pins.remove(p);
	}

	public void clear() {
		pins.clear();
	}

	public boolean exists(int id){
		return findId(id) != null;
	}

	public void setCoord(int id, Vec2 p){
		Pin pin = findId(id);
		if(pin != null) {
			pin.setCoord(p);
		}
	}

	/**
	 * The s argument is ignored; an unknown id returns null.
	 */
	public PinState getState(int id, PinState s){
		Pin p = findId(id);
		return p != null ? p.getState() : null;
	}

	public void setState(int id, PinState s){
		Pin pin = findId(id);
		if(pin != null) {
			pin.setState(s);
		}
	}

	public void draw(Canvas canvas, TextPaint p, MeasurementView v){
		Trace.beginSection("Pinning.draw");
        Bitmap bitmapToDraw;
		for(Pin pin : pins) {
			if (!pin.isValidCoord()) continue;
	        Vec2 P = pin.getCoord();

			if (!PinState.IDLE.equals(pin.mS)) {
				float cx  = P.getX();
				float cy  = P.getY();
				bitmapToDraw = null;

				switch(pin.mS){
					case MEASURE:
						bitmapToDraw = bCube;
						break;
					case PINNED:
						bitmapToDraw = bPin;
						break;
					case DELETE:
						// The continue skips straight to the next pin, so DELETE pins are never
						// painted.
						continue;
				}

				if (bitmapToDraw != null) {
					// Offsetting by half the bitmap size centres it on the pin coordinate.
					canvas.drawBitmap(bitmapToDraw, cx - bitmapToDraw.getWidth()/2.0f, cy - bitmapToDraw.getHeight()/2.0f, p);
				}
			}
		}
		Trace.endSection();
	}

	/**
	 * Ignores IDLE pins and pins without a coordinate. On equal distances the first pin in list
	 * order wins, and null is returned when no pin qualifies.
	 */
	public Pin findClosest(Vec2 p) {
		float mind = Float.MAX_VALUE;
		int id = -1;
		for(Pin pin : pins){
			if(!PinState.IDLE.equals(pin.mS) && pin.mP != null) {
				float d = pin.dist(p);
				if ( d < mind ){
					mind = d;
					id = pin.getId();
				}
			}
		}
		return id == -1 ? null : findId(id);
	}

	/**
	 * Only p's x and y are used. A null point, no candidate pin, or a distance at or beyond the
	 * threshold all give IDLE.
	 */
	public PinState processClick(Vec3 p) {
		synchronized(this) {
			if ( p == null ) return PinState.IDLE;
			Pin pClosest = findClosest(p);
			if ( pClosest == null ) return PinState.IDLE;
			float d = pClosest.dist(p);

			Log.d(TAG, String.format("P1: %s, P2: %s, click distance: %f", pClosest.getCoord().toString(), p.toString(), d));
			if( d < CLICK_THRESHOLD ){
				return pClosest.getState();
			}
			return PinState.IDLE;
		}
	}
}
