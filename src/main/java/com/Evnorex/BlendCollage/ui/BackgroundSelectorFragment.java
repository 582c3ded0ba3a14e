/*
 * Screen for choosing the part of a picture to use as a background. onCreate decodes and scales
 * the image from the "path" argument into static fields, and onViewCreated waits for the first
 * layout to resize the image area to the picture's aspect ratio and add a CropView. A horizontal
 * shape list sets the static path data that buildShapePath strokes, and the two crop buttons
 * switch the CropView between finger drawing and shape masking. applyCrop, called from
 * HostActivity's done action, ends in the CropView listener, which opens BackgroundFragment or
 * returns RESULT_OK depending on the "action" argument.
 */
package com.Evnorex.BlendCollage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.PathParser;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.adapter.ShapeAdapter;
import com.Evnorex.BlendCollage.base.HostActivity;
import com.Evnorex.BlendCollage.shapes.ShapeSpec;
import com.Evnorex.BlendCollage.util.PointScaler;
import com.Evnorex.BlendCollage.util.ShareUtils;
import com.Evnorex.BlendCollage.views.CropView;
import com.example.gallery.listener.ImageClickListener;

@SuppressLint("ShowToast")
public class BackgroundSelectorFragment extends Fragment{

    @BindView(R.id.rv_shapes) RecyclerView rv_shapes;
    @BindView(R.id.free_crop) TextView free_crop;

    ShapeAdapter shapeAdapter;

    CropView cropView;
    /**
     * Stays 0 unless the "action" argument is present; 1 opens BackgroundFragment, 2 returns
     * RESULT_OK, and any other value leaves the activity open when the CropView listener fires.
     */
    int action = 0;
    int layoutHeight, layoutWidth;
    int scaledWidth, scaledHeight;
    public RelativeLayout imageLayout;
    /**
     * Static state, filled when onCreate runs and kept across fragment instances.
     */
    public static Bitmap sourceBitmap;
    public static int imageWidth, canvasWidth, imageHeight;
    public static float shapeHeight, shapeWidth;
    /**
     * SVG-style path data for the selected shape, sized shapeWidth by shapeHeight; set to shape 0
     * in onCreate and replaced on each shape-list tap.
     */
    static String shapePath;

    /**
     * Strokes the current shape on canvas, scaled uniformly to fit desiredWidth x desiredHeight
     * and centred, and returns the scaled path. Only Color.RED gets a 5 dp stroke; any
     * other colour draws with width 0.
     */
    public static Path buildShapePath(Context context, Canvas canvas, float desiredWidth, float desiredHeight, int color) {
        // Each call parses a fresh Path from the static shapePath, so transforming it here never
        // alters the stored path data.
        Path shapePath = new Path(PathParser.createPathFromPathData(BackgroundSelectorFragment.shapePath));
        int strokeWidthDp = 0;
        if(color == Color.RED)
            strokeWidthDp = ShareUtils.getInstance().dpToPx(context, 5.0F);
        // The stroke margin comes off both sides of each dimension so the stroke stays inside the
        // target box.
        desiredWidth -= 2 * strokeWidthDp;
        desiredHeight -= 2 * strokeWidthDp;

        float scaleX = desiredWidth / shapeWidth;
        float scaleY = desiredHeight / shapeHeight;
        // The smaller ratio is kept so the whole shape fits. For a 400 by 300 box and a 100 by 100
        // shape with no stroke, scaleX is 4 and scaleY is 3, so scale is 3, and the 300-wide
        // result is centred with an x offset of (400 - 300) / 2 = 50 and a y offset of 0.
        float scale = scaleX < scaleY ? scaleX : scaleY;

        canvas.save();
        // The canvas is shifted by the centring offset plus the stroke width, so the path drawn
        // below lands centred inside the margin.
        canvas.translate(0 + (desiredWidth - shapeWidth * scale) / 2 + strokeWidthDp, 0 + (desiredHeight - shapeHeight * scale) / 2 + strokeWidthDp);

        Matrix mMatrix = new Matrix();
        mMatrix.reset();
        mMatrix.setTranslate(0 + (desiredWidth - shapeWidth * scale) / 2 + strokeWidthDp, 0 + (desiredHeight - shapeHeight * scale) / 2 + strokeWidthDp);
        mMatrix.setScale(scale, scale);

        canvas.save();
        shapePath.transform(mMatrix);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeMiter(4.0f * scale);
        paint.setStrokeWidth(strokeWidthDp);
        canvas.drawPath(shapePath, paint);

        return shapePath;
    }

    /**
     * free_crop hides the shape list and puts the CropView into finger drawing. shape_crop shows
     * the list, reveals the done item and switches to mask mode. Any other id returns before the
     * redraw.
     */
    private void handleClick(View view){
        switch (view.getId()){
            case R.id.free_crop:
                rv_shapes.setVisibility(View.INVISIBLE);
                Snackbar.make(imageLayout,"Cut out the face with finger.", Snackbar.LENGTH_LONG).show();
                cropView.drawing = true;
                cropView.maskMode = false;
                break;
            case R.id.shape_crop:
                ((HostActivity) getActivity()).setDoneVisible(true);
                rv_shapes.setVisibility(View.VISIBLE);
                cropView.maskMode = true;
                cropView.drawing = false;
                break;
            default:
                return;
        }
        cropView.invalidate();
    }

    /**
     * Fits to the screen height less 200 px only when the image is not wider than the screen but
     * taller than that height; every other image, smaller ones included, is fitted to the screen
     * width. On a 1080 by 1920 screen an 800 by 2000 image becomes 688 by 1720, while a 2000 by
     * 1000 image becomes 1080 by 540; scaling uses no filtering.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap) {
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();
        float desiredWidth = MainActivity.screenWidth;
        float desiredHeight = MainActivity.screenHeight - 200;
        float widthAspect = width / height;
        float heightAspect = height / width;

        if (!(width > desiredWidth) && height > desiredHeight) {
            width = desiredHeight * widthAspect;
            height = desiredHeight;
        }
        else{
            width = desiredWidth;
            height = desiredWidth * heightAspect;
        }

        return Bitmap.createScaledBitmap(originalBitmap, (int) width, (int) height, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SubActivity)getActivity()).setBannerVisible(false);
        View rootView = inflater.inflate(R.layout.nextactivity,container,false);
        ButterKnife.bind(this, rootView);
        imageLayout = rootView.findViewById(R.id.imagelayout);
        return rootView;
    }

    /**
     * Uses the size measured in the first layout pass; PointScaler turns it and the ratio into the
     * new size, which is written into the image area's layout params and applied by requestLayout.
     */
    public void resizeLayout(float widthHeightRatio) {
        Point source = new Point(layoutWidth, layoutHeight);
        Point desired = PointScaler.scalePoint(widthHeightRatio, source);
        scaledWidth = desired.x;
        scaledHeight = desired.y;

        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        layoutParams.height = scaledHeight;
        layoutParams.width = scaledWidth;

        imageLayout.requestLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver vto = imageLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so resizing and adding the
                // CropView happen once; the two removal methods are the older and newer names of
                // the same call, picked by API level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The layout's real size is known only after this first layout pass, which is why
                // the CropView is built here rather than in onCreateView.
                layoutHeight = imageLayout.getHeight();
                layoutWidth = imageLayout.getWidth();

                // The float cast avoids integer division. imageWidth and imageHeight come from the
                // bitmap loaded in onCreate.
                resizeLayout((float) imageWidth / imageHeight);

                cropView = new CropView(getActivity(), new ImageClickListener() {
                    @Override
                    public void onImageClick(Object object) {
                        // Action 1 opens BackgroundFragment in a new SubActivity, and action 2
                        // hands RESULT_OK with an empty intent back to the caller; both then
                        // finish this activity, while any other action returns first and keeps it
                        // open.
                        if (action == 1) {
                            ((HostActivity) getActivity()).startSubActivity(BackgroundFragment.class.getName(), null);
                        } else if (action == 2) {
                            Intent resultIntent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        } else {
                            return;
                        }
                        getActivity().finish();
                    }
                });
                imageLayout.addView(cropView);
                imageLayout.invalidate();
            }
        });

        rv_shapes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        shapeAdapter = new ShapeAdapter(getActivity(), 0, ShapeSpec.createShapes(), new ImageClickListener() {
            @Override
            public void onImageClick(Object object) {
                // A tap turns off finger drawing and, for an index inside the shape list, replaces
                // the static shape data that buildShapePath reads, so the redraw shows the new
                // shape. An out-of-range index changes nothing but still redraws.
                cropView.drawing = false;
                int pos = (int) object;
                if (pos < ShapeSpec.createShapes().size()) {
                    BackgroundSelectorFragment.shapePath = ShapeSpec.createShapes().get(pos).getPathData();
                    shapeWidth = ShapeSpec.createShapes().get(pos).getWidth();
                    shapeHeight = ShapeSpec.createShapes().get(pos).getHeight();
                }
                cropView.invalidate();
            }
        });
        rv_shapes.setAdapter(shapeAdapter);
    }

    /**
     * In mask mode the CropView confirms the shape crop itself. Otherwise the whole scaled source
     * bitmap becomes MainActivity.backgroundBitmap and the listener is fired directly with an
     * argument it does not read.
     */
    public void applyCrop() {
        if (cropView.maskMode) {
            cropView.confirmCrop();
        } else {
            MainActivity.backgroundBitmap = BackgroundSelectorFragment.sourceBitmap;
            cropView.listener.onImageClick(new Object());
        }
    }

    @Override
    @SuppressLint("ShowToast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set. Without a "path" key, the static sourceBitmap kept from an
        // earlier instance is used, so the copy below needs either a path now or a previous run.
        if (getArguments().containsKey("path"))
            sourceBitmap = scaleBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
        // getInt's default of 1 applies only if the key holds no int, because this line runs only
        // when the key exists.
        if (getArguments().containsKey("action"))
            action = getArguments().getInt("action", 1);
        // An immutable copy of the scaled bitmap, taken before any cropping, becomes
        // MainActivity.previewBitmap.
        MainActivity.previewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), false);
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        // Shape 0 is the default, so buildShapePath has data before the user taps any shape.
        shapePath = ShapeSpec.createShapes().get(0).getPathData();
        shapeWidth = ShapeSpec.createShapes().get(0).getWidth();
        shapeHeight = ShapeSpec.createShapes().get(0).getHeight();
    }

    /**
     * The binding class routes free_crop and shape_crop clicks here, and handleClick picks the
     * mode by view id.
     */
    @OnClick
    void onClick(View view){
        handleClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
