/*
 * Drives the cut-out screen in Robolectric. Each test writes a solid-colour 160x120 PNG and starts
 * SubActivity with BackgroundSelectorFragment's name as action, the file as "path" and an "action"
 * extra of 1 or 2. It then waits until the fragment's first CropView child has a width. Touches go
 * to that CropView, and dialog buttons and toolbar items are clicked with the main looper idled
 * after each. Results are read from the static MainActivity.backgroundBitmap, the next started
 * activity and the activity's result code. setUp resets those statics, so one test's cut-out
 * cannot satisfy a later test.
 */
package com.Evnorex.BlendCollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.Evnorex.BlendCollage.ui.BackgroundFragment;
import com.Evnorex.BlendCollage.ui.BackgroundSelectorFragment;
import com.Evnorex.BlendCollage.ui.MainActivity;
import com.Evnorex.BlendCollage.ui.SubActivity;
import com.Evnorex.BlendCollage.views.CropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cut-out screen: free-hand outline with its Crop/Cancel dialog, shape crop and plain Done.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSelectorFragmentTest {

    /**
     * Fill colour of the test photo; cut pixels are compared to it with TestImages.near, which
     * allows a difference of 2 per channel.
     */
    private static final int COLOR = Color.rgb(200, 40, 60);
    private SubActivity activity;
    private BackgroundSelectorFragment fragment;
    private CropView cropView;

    @Before
    public void setUp() {
        // Only SubActivity is launched, so MainActivity's screen-size statics are set here from
        // the display metrics. The whole-image test expects the source bitmap to be as wide as
        // screenWidth.
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        MainActivity.screenWidth = dm.widthPixels;
        MainActivity.screenHeight = dm.heightPixels;
        // The field is static and outlives a test; the cancel test relies on it being null until a
        // crop happens.
        MainActivity.backgroundBitmap = null;
    }

    /**
     * With action 1 the screen ends by starting the blend screen; with action 2 Done returns
     * RESULT_OK and finishes. Setup returns only once the CropView has a width, because
     * drawOutline derives its touch coordinates from that size.
     */
    private void start(int action) throws Exception {
        File photo = TestImages.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png"), 160, 120, COLOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(BackgroundSelectorFragment.class.getName())
                .putExtra("path", photo.getPath()).putExtra("action", action);
        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        fragment = (BackgroundSelectorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BackgroundSelectorFragment.class.getName());
        // waitUntil idles the main looper and polls for up to 10 s until the CropView is added and
        // laid out.
        TestImages.waitUntil(() -> fragment.imageLayout.getChildCount() > 0
                && fragment.imageLayout.getChildAt(0).getWidth() > 0);
        cropView = (CropView) fragment.imageLayout.getChildAt(0);
    }

    /** Clicks a view, then idles so the debounced click listeners accept the next click. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws a rectangle over the middle half of the CropView, moved by off px, and ends within 1 px
     * of the start.
     */
    private AlertDialog drawOutline(int off) {
        int w = cropView.getWidth(), h = cropView.getHeight();
        // Worked example: a 400x300 view with off 0 gives l=100, t=75, r=300, b=225. A positive
        // off moves only the start corner inward.
        int l = w / 4 + off, t = h / 4 + off, r = 3 * w / 4, b = 3 * h / 4;
        // Every event shares one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, l, t);
        for (int x = l + 10; x < r; x += 10) touch(down, MotionEvent.ACTION_MOVE, x, t);
        for (int y = t; y < b; y += 10) touch(down, MotionEvent.ACTION_MOVE, r, y);
        for (int x = r; x > l; x -= 10) touch(down, MotionEvent.ACTION_MOVE, x, b);
        // Stops short of the start so that the final move below closes the outline within 1 px of
        // its first point.
        for (int y = b; y > t + 5; y -= 10) touch(down, MotionEvent.ACTION_MOVE, l, y);
        // This closing point is one pixel off the start, yet the cancel test expects the stored
        // last point to equal (l, t) exactly.
        touch(down, MotionEvent.ACTION_MOVE, l + 1, t + 1);
        touch(down, MotionEvent.ACTION_UP, l + 1, t + 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("closing the outline opens the crop dialog", dialog != null && dialog.isShowing());
        // drawing is false while the crop dialog is open; cancelling sets it back to true.
        assertFalse(cropView.drawing);
        return dialog;
    }

    private void touch(long down, int action, int x, int y) {
        // The event comes from MotionEvent's pool with metaState 0, so it is recycled right after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        cropView.dispatchTouchEvent(e);
        e.recycle();
    }

    private void done() {
        // The Done item must be reported as handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeHandOutlineCropCutsItOutAndOpensBlendScreen() throws Exception {
        start(1);
        click(R.id.free_crop);
        // The positive button is Crop; clicking it cuts the outline out of the image.
        drawOutline(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap cut = MainActivity.backgroundBitmap;
        // The cut-out is the outline's box plus the soft edge, well inside the whole view.
        assertTrue(cut.getWidth() < cropView.getWidth() && cut.getHeight() < cropView.getHeight());
        // The lower bound shows the cut follows the outline, which spans half the view on each
        // axis, rather than some tiny region.
        assertTrue(cut.getWidth() > cropView.getWidth() / 2 && cut.getHeight() > cropView.getHeight() / 2);
        assertTrue(TestImages.near(COLOR, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2), 2));
        // The bounding-box corners lie outside the drawn rectangle's edge, so masking must leave
        // them fully transparent.
        int[][] corners = {{0, 0}, {cut.getWidth() - 1, 0}, {0, cut.getHeight() - 1}, {cut.getWidth() - 1, cut.getHeight() - 1}};
        for (int[] c : corners)
            assertEquals("corner " + c[0] + "," + c[1], 0, Color.alpha(cut.getPixel(c[0], c[1])));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackgroundFragment.class.getName(), next.getAction());
        // Action 1 finishes this screen after handing the cut-out over in the static field.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClearsOutlineAndDrawingStartsAgain() throws Exception {
        start(1);
        click(R.id.free_crop);
        AlertDialog dialog = drawOutline(0);
        // The negative button is Cancel, which must discard the outline without cropping.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // points is static on CropView, so an outline that was not cleared would carry over into
        // the next one.
        assertTrue(CropView.points.isEmpty());
        assertTrue(cropView.drawing);
        assertNull(MainActivity.backgroundBitmap);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // A new outline starts afresh and closes at its own start.
        drawOutline(20);
        // With off 20 the outline starts at (w/4+20, h/4+20), and the last stored point must be
        // that start, not the first outline's corner.
        android.graphics.Point last = CropView.points.get(CropView.points.size() - 1);
        assertEquals(cropView.getWidth() / 4 + 20, last.x);
        assertEquals(cropView.getHeight() / 4 + 20, last.y);
    }

    @Test
    public void shapeCropCutsHeartAndReturnsResult() throws Exception {
        start(2);
        View hidden = activity.findViewById(R.id.action_done);
        // Before a mode is picked, Done is either not inflated or not shown.
        assertTrue(hidden == null || !hidden.isShown());
        click(R.id.shape_crop);
        // The toolbar shows Done once Shape is tapped.
        assertNotNull(activity.findViewById(R.id.action_done));
        assertTrue(activity.findViewById(R.id.action_done).isShown());
        RecyclerView shapes = activity.findViewById(R.id.rv_shapes);
        // Adapter position 1 is the heart shape, as the pixel checks below show; the click target
        // is the cell's cont view.
        shapes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cont).performClick();
        done();

        Bitmap cut = MainActivity.backgroundBitmap;
        int w = cut.getWidth(), h = cut.getHeight();
        // sourceBitmap is the fragment's static copy of the loaded photo. The heart's box must be
        // its shorter side, within 2 px.
        int side = Math.min(BackgroundSelectorFragment.sourceBitmap.getWidth(), BackgroundSelectorFragment.sourceBitmap.getHeight());
        assertTrue("heart's box is the image's shorter side", Math.abs(w - side) <= 2 && Math.abs(h - side) <= 2);
        assertTrue(TestImages.near(COLOR, cut.getPixel(w / 2, h / 2), 2));
        // (0.3w, 0.1h) lies in the left lobe of the heart, so it keeps the photo colour.
        assertTrue(TestImages.near(COLOR, cut.getPixel(w * 3 / 10, h / 10), 2));
        // The notch at the top middle and the bottom corners lie outside the heart (a circle
        // would cover the notch).
        assertEquals(0, Color.alpha(cut.getPixel(w / 2, h / 20)));
        assertEquals(0, Color.alpha(cut.getPixel(2, h - 3)));
        assertEquals(0, Color.alpha(cut.getPixel(w - 3, h - 3)));
        // Action 2 returns RESULT_OK and finishes instead of starting the blend screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void squareShapeKeepsContentThatTouchesTheEdges() throws Exception {
        start(2);
        click(R.id.shape_crop);
        RecyclerView shapes = activity.findViewById(R.id.rv_shapes);
        // Position 3 is the square shape. Its cut must be exactly side by side, so no edge row or
        // column is lost.
        shapes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cont).performClick();
        done();

        int side = Math.min(BackgroundSelectorFragment.sourceBitmap.getWidth(), BackgroundSelectorFragment.sourceBitmap.getHeight());
        assertEquals(side, MainActivity.backgroundBitmap.getWidth());
        assertEquals(side, MainActivity.backgroundBitmap.getHeight());
    }

    @Test
    public void doneAfterSwitchingBackToFreeHandPassesWholeImage() throws Exception {
        start(2);
        click(R.id.shape_crop);
        // Switching back to free-hand before Done drops the shape choice, so Done passes the uncut
        // photo.
        click(R.id.free_crop);
        done();

        Bitmap whole = MainActivity.backgroundBitmap;
        // Same object, not a copy; its width matching screenWidth shows the photo was scaled to
        // the screen width.
        assertSame(BackgroundSelectorFragment.sourceBitmap, whole);  // scaled to screen width
        assertEquals(MainActivity.screenWidth, whole.getWidth());
        // Exact colour at the corners and centre: nothing is masked or blended.
        for (int[] p : new int[][]{{0, 0}, {whole.getWidth() - 1, whole.getHeight() - 1}, {whole.getWidth() / 2, whole.getHeight() / 2}})
            assertEquals(COLOR, whole.getPixel(p[0], p[1]));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
