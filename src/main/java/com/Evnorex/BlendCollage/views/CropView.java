/*
 * A touch-driven view that lets the user trace a freehand outline over the background image and
 * crop the image to it. In mask mode it crops to a shape path from BackgroundSelectorFragment
 * instead. Each touch event appends to the static points list, and onDraw rescales the image and
 * strokes those points as a dashed curve. Once the outline closes, drawing stops and a dialog
 * appears; Crop runs confirmCrop, which stores the result in MainActivity.backgroundBitmap and
 * notifies listener, while Cancel resets.
 */
package com.Evnorex.BlendCollage.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.util.ImageHelper;
import com.Evnorex.BlendCollage.util.PointScaler;
import com.Evnorex.BlendCollage.ui.BackgroundSelectorFragment;
import com.Evnorex.BlendCollage.ui.MainActivity;
import com.example.gallery.listener.ImageClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class CropView extends View implements View.OnTouchListener {
	int mode = 2;
	public boolean drawing = true;
	public boolean maskMode = false;
	Point firstPoint = null;
	boolean hasFirstPoint = false;
	Point lastPoint = null;
	Bitmap image = BackgroundSelectorFragment.sourceBitmap;
	int scale = 1;
	Context context;
	public ImageClickListener listener;
	/**
	 * Static, so it is shared by every CropView and replaced by each constructor; confirmCrop
	 * reads it through the class name.
	 */
	public static List<Point> points;
	private Paint linePaint;
	public CropView(Context c, ImageClickListener listener) {
		super(c);
		context = c;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{10,20}, 0));
		linePaint.setStrokeWidth(5);
		linePaint.setColor(Color.BLACK);
		setOnTouchListener(this);
		points = new ArrayList<Point>();
		this.listener = listener;
		hasFirstPoint = false;
	}
	
	/**
	 * Integer coordinates pass only within 2 pixels of first on both axes, for example first
	 * (100,100) accepts (102,98) but not (103,100). At least 10 points are required, so the
	 * stroke's own start does not close it at once.
	 */
	private boolean isClosingPoint(Point first, Point p){
		if((p.x > first.x - 3 && p.x < first.x + 3) && (p.y > first.y - 3 && p.y < first.y +3)){
			if(points.size() >= 10)
				return true;
		}
		return false;
	}
	
	public Bitmap cropToShape(){
		Bitmap bitmap, bitmap2;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		
		// The square side is the shorter image edge, so a 300x200 image gives 200x200 and left
		// becomes -50, centring the image and clipping its excess.
		int width = image.getWidth() < image.getHeight() ? image.getWidth() : image.getHeight();
		bitmap = Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The new bitmap is fully transparent, so SRC_OUT leaves the shape painted opaque black.
		canvas.drawPath(BackgroundSelectorFragment.buildShapePath(getContext(), canvas, bitmap.getWidth(), bitmap.getHeight(), 0), paint);
		bitmap2 = bitmap.copy(bitmap.getConfig(), true);
		bitmap.recycle();

		Canvas c = new Canvas(bitmap2);
		paint = new Paint();
		// Hides the dashed trace on later draws until reset restores black.
		linePaint.setColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
		// SRC_IN keeps image pixels only where the shape is opaque, leaving everything outside it
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		float left = (bitmap2.getWidth() - image.getWidth())/2f;
		float top = (bitmap2.getHeight() - image.getHeight())/2f;
		c.drawBitmap(image, left, top, paint);
		
		return bitmap2;
	}
	
	public void drawSelection(Canvas c){
		Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float left = (getWidth()-image.getWidth())/2f;
		float top = (getHeight()-image.getHeight())/2f;
		
		// draw the backGround with the shape at the center
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// XOR clears pixels where both layers are opaque, so the shape punches a hole through the
		// black layer.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		
		Paint paint1 = new Paint();
		paint1.setColor(Color.BLACK);
		paint1.setAntiAlias(true);
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		
		Bitmap bit2 = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canv = new Canvas(bit2);
		canv.drawPath(BackgroundSelectorFragment.buildShapePath(getContext(), canv, image.getWidth(), image.getHeight(), 0), paint1);
		canvas.drawBitmap(bit2, left, top, paint);
		c.drawBitmap(bitmap, 0, 0, paint);
	}

	public void reset(){
		points.clear();
		hasFirstPoint = false;
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		// In mask mode drawing stays off, so tracing cannot restart there.
		if(!maskMode)
			drawing = true;
		invalidate();
	}

	public void confirmCrop(){
		BackgroundSelectorFragment.canvasWidth = 1;
		Bitmap cropped;
		
		if(maskMode)
			cropped = ImageHelper.cropToContent(cropToShape());
		else{
			Bitmap image = this.image;
			// Scaling to the view size puts touch coordinates, which are view coordinates, on the
			// same pixel grid as the image.
			image = Bitmap.createScaledBitmap(image, this.getWidth(), this.getHeight(), false);
			Bitmap bitmapWithBorder = Bitmap.createBitmap(this.getWidth(), this.getHeight(), image.getConfig());
			Canvas canvasWithBorder = new Canvas(bitmapWithBorder);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Path p = new Path();

			// Points are joined with straight segments, unlike the quadratic curves drawn in
			// onDraw.
			for(int i=0;i<CropView.points.size();i++){
				p.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
			}

			paint.setAlpha(180);
			paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));

			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));

			// A blurred fill with the default opaque colour makes a mask whose alpha fades over
			// the 30 pixel radius. SRC_IN then draws the image only through that alpha, which
			// gives the crop a soft edge.
			canvasWithBorder.drawPath(p, mPaint);

			Paint pcenter = new Paint();
			pcenter.setAntiAlias(true);
			pcenter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvasWithBorder.drawBitmap(image, 0, 0, pcenter);
			
			// Clears the points once they are consumed, so the next trace starts empty.
			reset();
			cropped = ImageHelper.cropToContent(bitmapWithBorder);
		}
		
		MainActivity.backgroundBitmap = cropped;
		// The payload is a bare Object, so receivers must read the bitmap from
		// MainActivity.backgroundBitmap.
		listener.onImageClick(new Object());
	}
	
	public void showCropDialog(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					confirmCrop();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.cancel();
					reset();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(this.getResources().getString(R.string.crop2));
		// Without cancel-on-outside, only a button can dismiss the dialog, so drawing stays false
		// until Crop or Cancel is chosen.
		builder.setPositiveButton("Crop", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).setCancelable(false).show();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// The scaled bitmap replaces image, so each frame scales from the previous frame's result.
		// A zero width falls back to the fragment's stored size.
		if(this.getWidth() == 0)
			image = Bitmap.createScaledBitmap(image, BackgroundSelectorFragment.imageWidth, BackgroundSelectorFragment.imageHeight, false);
		else {
			Point size = PointScaler.scalePoint(((float)image.getWidth())/image.getHeight(),
					new Point(this.getWidth(), this.getHeight()));
			image = Bitmap.createScaledBitmap(image, size.x, size.y, false);
		}
		canvas.drawBitmap(image, 0, 0, null);

		Path linePath = new Path();

		boolean first = true;
		// Index 0 starts the path, each later even index is the control point of a quadTo ending
		// at the next index, and a final unpaired index becomes a lineTo. With 5 points: 0 moveTo,
		// 2 and 3 quadTo, 4 lineTo, and index 1 is skipped.
		for(int i=0; i< points.size(); i+= 2){
			Point point = points.get(i);
			if (first){
				first = false;
				linePath.moveTo(point.x, point.y);
			} else if (i < points.size() - 1)
			{
				Point next = points.get(i + 1);
				linePath.quadTo(point.x, point.y, next.x, next.y);
			} else
			{
				lastPoint = points.get(i);
				linePath.lineTo(point.x, point.y);
			}
		}
		canvas.drawPath(linePath, linePaint);
		// draw the backGround with the shape at the center
		if(maskMode){
			drawSelection(canvas);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();

		if (drawing){
			// The exact firstPoint is appended instead of the touch, so the outline closes without
			// a gap.
			if(hasFirstPoint && isClosingPoint(firstPoint, point)){
				points.add(firstPoint);
				drawing = false;
				showCropDialog();
			}else
				points.add(point);
				
			// This runs after the add, so the first recorded point is also the anchor.
			if (!hasFirstPoint){
				firstPoint = point;
				hasFirstPoint = true;
			}
		}
		invalidate();
		Log.e("Hi  ==>","Size: "+point.x+" "+point.y);

		if (event.getAction() == MotionEvent.ACTION_UP){
			lastPoint = point;
			// On lift, an outline of more than 12 points that is not already at its start is
			// closed by appending firstPoint. If it was already closed during the move, drawing is
			// false, so no second dialog appears.
			if(drawing && points.size() > 12 && !isClosingPoint(firstPoint, lastPoint)){
				drawing = false;
				points.add(firstPoint);
				showCropDialog();
			}
		}
		return true;
	}
}
