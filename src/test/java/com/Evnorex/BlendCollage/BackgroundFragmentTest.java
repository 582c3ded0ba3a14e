package com.Evnorex.BlendCollage;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Evnorex.BlendCollage.ui.BackgroundFragment;
import com.Evnorex.BlendCollage.ui.BackgroundSelectorFragment;
import com.Evnorex.BlendCollage.ui.DoneFragment;
import com.Evnorex.BlendCollage.ui.MainActivity;
import com.Evnorex.BlendCollage.ui.SubActivity;
import com.example.gallery.ui.GalleryActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.d;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {

    private SubActivity activity;
    private ShadowActivity shadow;
    private ImageView image;
    private StickerView stickerView;

    @Before
    public void openBlendScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Bitmap cutOut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        MainActivity.backgroundBitmap = cutOut;
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(BackgroundFragment.class.getName());
        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
        image = activity.findViewById(R.id.image);
        stickerView = activity.findViewById(R.id.stickerView);
        TestImages.waitUntil(() -> image.getDrawable() != null);
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestImages.waitUntil(() -> true);
    }

    private void clickTile(int listId, int position) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        TestImages.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestImages.waitUntil(() -> true);
    }

    private static int shownPixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int resourcePixel(int resId) {
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(2, 2);
    }

    /**
     * Answers the gallery with a w x h photo of colour at path under external storage, then
     * answers the crop screen it leads to with a crop of the same size and colour.
     */
    private File pickAndCrop(Intent gallery, String path, int w, int h, int colour) throws Exception {
        File photo = TestImages.writeImage(new File(Environment.getExternalStorageDirectory(), path), w, h, colour);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_images", picked));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        TestImages.writeImage(new File(activity.savedPath), w, h, colour);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(activity.savedPath))));
        return photo;
    }

    private void tapStickerView(float x, float y) {
        long now = SystemClock.uptimeMillis();
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void presetTileSetsBackgroundAndBackClosesListThenScreen() throws Exception {
        assertEquals(resourcePixel(R.drawable.background1), shownPixel(image));
        click(R.id.change);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgroundrecycle).getVisibility());
        clickTile(R.id.backgroundrecycle, 3);
        assertEquals(resourcePixel(R.drawable.background2), shownPixel(image));

        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.backgroundrecycle).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourPickerAnswerSetsCanvasColour() throws Exception {
        click(R.id.change);
        clickTile(R.id.backgroundrecycle, 1);
        DialogFragment dialog = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments())
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        TestImages.waitUntil(() -> true);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(Color.CYAN, ((ColorDrawable) image.getBackground()).getColor());
    }

    @Test
    public void ownPhotoTileAsksPermissionThenGalleryCopyCropSetsBackground() throws Exception {
        click(R.id.change);
        clickTile(R.id.backgroundrecycle, 0);
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickTile(R.id.backgroundrecycle, 0);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // A mirrored photo is not loaded, so no copy is made and no crop starts.
        File mirrored = new File(Environment.getExternalStorageDirectory(), "DCIM/mirrored.jpg");
        mirrored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mirrored)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(mirrored.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(mirrored.getPath());
        shadow.clearNextStartedActivities();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_images", picked));
        assertNull(shadow.getNextStartedActivity());

        clickTile(R.id.backgroundrecycle, 0);
        pickAndCrop(shadow.getNextStartedActivityForResult().intent, "DCIM/own.png", 60, 90, Color.GREEN);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp_siva.jpg").exists());
        assertTrue(TestImages.near(Color.GREEN, shownPixel(image), 2));
        assertNull(activity.action);
    }

    @Test
    public void stickerFilterIsNotReappliedToOwnPhotoBackground() throws Exception {
        d sticker = (d) stickerView.getCurrentSticker();
        click(R.id.filter);
        clickTile(R.id.filterrecycler, 2);
        int strip = resourcePixel(R.drawable.ceremony);
        TestImages.waitUntil(() -> TestImages.near(strip, stickerPixel(sticker), 2));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.change);
        clickTile(R.id.backgroundrecycle, 0);
        pickAndCrop(shadow.getNextStartedActivityForResult().intent, "DCIM/own.png", 60, 90, Color.GREEN);
        TestImages.finishTasks();
        assertTrue(TestImages.near(Color.GREEN, shownPixel(image), 2));
    }

    @Test
    public void filterChangesBackgroundWithoutSelectionAndFilterZeroRestoresIt() throws Exception {
        tapStickerView(1, 1);
        assertNull(stickerView.getCurrentSticker());
        int original = shownPixel(image);
        click(R.id.filter);
        clickTile(R.id.filterrecycler, 1);
        int strip = resourcePixel(R.drawable.sexylib);
        TestImages.waitUntil(() -> TestImages.near(strip, shownPixel(image), 2));
        clickTile(R.id.filterrecycler, 0);
        assertEquals(original, shownPixel(image));
    }

    @Test
    public void filterChangesSelectedStickerInstead() throws Exception {
        int background = shownPixel(image);
        d sticker = (d) stickerView.getCurrentSticker();
        click(R.id.filter);
        clickTile(R.id.filterrecycler, 2);
        int strip = resourcePixel(R.drawable.ceremony);
        TestImages.waitUntil(() -> TestImages.near(strip, stickerPixel(sticker), 2));
        assertEquals(background, shownPixel(image));
        clickTile(R.id.filterrecycler, 0);
        assertEquals(Color.RED, stickerPixel(sticker));
    }

    /** The colour that the StickerView draws at the sticker's centre. */
    private int stickerPixel(d sticker) {
        Bitmap drawn = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new android.graphics.Canvas(drawn));
        float[] centre = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getMatrix().mapPoints(centre);
        return drawn.getPixel((int) centre[0], (int) centre[1]);
    }

    @Test
    public void collageCutOutBecomesSecondSticker() throws Exception {
        d first = (d) stickerView.getCurrentSticker();
        click(R.id.collage);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File photo = pickAndCrop(gallery.intent, "DCIM/more.png", 30, 30, Color.BLUE);
        ShadowActivity.IntentForResult cutOutScreen = shadow.getNextStartedActivityForResult();
        assertEquals(BackgroundSelectorFragment.class.getName(), cutOutScreen.intent.getAction());
        assertEquals(2, cutOutScreen.intent.getIntExtra("action", 0));
        assertEquals(1021, cutOutScreen.requestCode);

        MainActivity.backgroundBitmap = BitmapFactory.decodeFile(photo.getPath());
        shadow.receiveResult(cutOutScreen.intent, Activity.RESULT_OK, new Intent());
        d second = (d) stickerView.getCurrentSticker();
        assertNotSame(first, second);
        assertEquals(Color.BLUE, second.e().getPixel(5, 5));
    }

    @Test
    public void doneSavesJpegWithBackgroundAndStickerAndOpensDoneScreen() throws Exception {
        int background = shownPixel(image);
        float[] centre = {20, 20};
        stickerView.getCurrentSticker().getMatrix().mapPoints(centre);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Intent done = shadow.getNextStartedActivity();
        assertEquals(DoneFragment.class.getName(), done.getAction());
        String path = done.getStringExtra("path");
        assertTrue(path.startsWith(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blend Collage").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(TestImages.near(background, saved.getPixel(3, 3), 8));
        assertTrue(TestImages.near(Color.RED, saved.getPixel((int) centre[0], (int) centre[1]), 8));
    }
}
