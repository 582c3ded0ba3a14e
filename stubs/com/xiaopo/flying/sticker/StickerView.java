// Stand-in for the sticker library's StickerView (com.xiaopo.flying.sticker.StickerView), written
// from its callers (BackgroundFragment and the cropactivity layout).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer that draws stickers over whatever lies below it. A tap selects the topmost
 * sticker under the finger (or clears the selection); a drag that starts on the selected sticker
 * moves it. The selected sticker gets a thin border when the border is switched on with
 * b(true) and the selection marks are not hidden with a(true).
 */
public class StickerView extends FrameLayout {

	private final List<g> stickers = new ArrayList<>();
	/** Stickers added before the view had a size; they are centred once it has one. */
	private final List<g> unplaced = new ArrayList<>();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private g current;
	private boolean showBorder;
	private boolean marksHidden;

	// Touch state of the gesture in progress.
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private boolean dragging;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
	}

	/**
	 * Adds the sticker centred in the view (scaled down to fit if larger than the view; centred
	 * at the first layout if the view has no size yet), makes it the current one and redraws.
	 */
	public void e(g sticker) {
		stickers.add(sticker);
		if (getWidth() > 0 && getHeight() > 0) {
			place(sticker);
		} else {
			unplaced.add(sticker);
		}
		current = sticker;
		invalidate();
	}

	/** The selected sticker, or null if none is selected. */
	public g getCurrentSticker() {
		return current;
	}

	/** Called after the sticker's drawable was replaced: the sticker keeps its matrix; redraws. */
	public void c(g sticker) {
		invalidate();
	}

	/** Show-border flag: whether a border is drawn around the selected sticker (off until set). */
	public void b(boolean showBorder) {
		this.showBorder = showBorder;
		invalidate();
	}

	/** a(true) hides the selection marks (for capturing the picture), a(false) shows them again. */
	public void a(boolean hideMarks) {
		this.marksHidden = hideMarks;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeUnplaced();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		placeUnplaced();
		for (g sticker : stickers) {
			sticker.draw(canvas);
		}
		if (current != null && showBorder && !marksHidden) {
			float w = current.getWidth();
			float h = current.getHeight();
			float[] corners = {0, 0, w, 0, w, h, 0, h};
			current.getMatrix().mapPoints(corners);
			for (int i = 0; i < 4; i++) {
				int j = (i + 1) % 4;
				canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1],
				                borderPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				moved = false;
				dragging = current != null && current.contains(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				follow(x, y);
				break;
			case MotionEvent.ACTION_UP:
				follow(x, y);
				if (!moved) {
					current = topmostAt(x, y);
					invalidate();
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}

	/** Marks the gesture as moved once past the touch slop, then drags the sticker if dragging. */
	private void follow(float x, float y) {
		if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
			moved = true;
		}
		if (moved) {
			if (dragging && current != null) {
				current.getMatrix().postTranslate(x - lastX, y - lastY);
				invalidate();
			}
			lastX = x;
			lastY = y;
		}
	}

	private g topmostAt(float x, float y) {
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (stickers.get(i).contains(x, y)) {
				return stickers.get(i);
			}
		}
		return null;
	}

	private void placeUnplaced() {
		if (unplaced.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		for (g sticker : unplaced) {
			place(sticker);
		}
		unplaced.clear();
	}

	/** Centres the sticker in the view, scaled down (keeping its ratio) if it is larger. */
	private void place(g sticker) {
		float viewW = getWidth();
		float viewH = getHeight();
		float w = sticker.getWidth();
		float h = sticker.getHeight();
		float scale = 1f;
		if (w > 0 && h > 0) {
			scale = Math.min(1f, Math.min(viewW / w, viewH / h));
		}
		sticker.getMatrix().setScale(scale, scale);
		sticker.getMatrix().postTranslate((viewW - w * scale) / 2f, (viewH - h * scale) / 2f);
	}
}
