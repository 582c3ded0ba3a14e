// Stand-in for the sticker library's sticker base class (com.xiaopo.flying.sticker.g), written from
// its callers (BackgroundFragment and this package's StickerView).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker: something of a given width/height, placed in the view by its own matrix (which maps
 * sticker coordinates, 0..width x 0..height, to view coordinates).
 */
public abstract class g {

	private final Matrix matrix = new Matrix();

	/** The sticker's own matrix (position/scale), live: changes to it move the sticker. */
	public Matrix getMatrix() {
		return matrix;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/** Draws the sticker, with its matrix applied, onto the canvas (in view coordinates). */
	public abstract void draw(Canvas canvas);

	/** Whether the point (view coordinates) lies inside the sticker. */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = {x, y};
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] < getWidth() && point[1] >= 0 && point[1] < getHeight();
	}
}
