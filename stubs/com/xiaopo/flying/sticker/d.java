// Stand-in for the sticker library's drawable sticker (com.xiaopo.flying.sticker.d), written from
// its callers (BackgroundFragment and this package's StickerView).
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker that shows a Drawable, sized by the drawable's intrinsic size. */
public class d extends g {

	private Drawable drawable;
	private Bitmap bitmap;

	public d(Drawable drawable) {
		a(drawable);
	}

	/** Sets the sticker's bitmap, the one {@link #e()} returns. The drawable is left as it is. */
	public void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Replaces the drawable that is drawn (the matrix is kept); the sticker's bitmap is left as it is. */
	public void a(Drawable drawable) {
		this.drawable = drawable;
	}

	/** The sticker's bitmap, the one given to a(Bitmap); null until then. */
	public Bitmap e() {
		return bitmap;
	}

	@Override
	public int getWidth() {
		if (drawable == null) {
			return 0;
		}
		int width = drawable.getIntrinsicWidth();
		return width > 0 ? width : drawable.getBounds().width();
	}

	@Override
	public int getHeight() {
		if (drawable == null) {
			return 0;
		}
		int height = drawable.getIntrinsicHeight();
		return height > 0 ? height : drawable.getBounds().height();
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.concat(getMatrix());
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
