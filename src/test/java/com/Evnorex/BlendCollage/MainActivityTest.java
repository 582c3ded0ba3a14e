/*
 * Runs the home screen in Robolectric. One test checks that starting MainActivity stores the
 * display size in its static fields and shows the pick button. The other follows the whole pick
 * path: the permission request with code 101, the grant, GalleryActivity for a single image, and
 * the real UCropActivity built from the intent MainActivity started. The crop result is then fed
 * back, and MainActivity must start SubActivity on the cut-out screen with the cropped file.
 * Results are handed back with ShadowActivity.receiveResult, using the intent that was started.
 */
package com.Evnorex.BlendCollage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.Evnorex.BlendCollage.ui.BackgroundFragment;
import com.Evnorex.BlendCollage.ui.BackgroundSelectorFragment;
import com.Evnorex.BlendCollage.ui.MainActivity;
import com.Evnorex.BlendCollage.ui.SubActivity;
import com.example.gallery.ui.GalleryActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeScreenAndRecordsScreenSize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MainActivity.screenWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, MainActivity.screenHeight);
        assertTrue(MainActivity.screenWidth > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pick_photo).getVisibility());
    }

    @Test
    public void pickedAndCroppedPhotoOpensCutOutScreen() throws Exception {
        // A real file on external storage, because the gallery result carries only paths.
        File photo = TestImages.writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), 80, 60, Color.BLUE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Without the permission the button asks for it; the grant opens the gallery.
        activity.findViewById(R.id.pick_photo).performClick();
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // max_select_images of 1: only one photo is picked for the cut-out.
        assertEquals(1, gallery.intent.getIntExtra("max_select_images", 0));

        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_images", picked));

        // The real uCrop screen crops the picked photo.
        Intent cropIntent = shadow.getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop intent is run in a real UCropActivity, so the cropped file is actually written
        // to disk.
        ActivityController<UCropActivity> crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        final ShadowActivity cropShadow = shadowOf(crop.get());
        // Crop only after uCrop has put the picture into its crop view; the next wait polls until
        // the crop sets a result intent.
        TestImages.waitUntil(() -> ((ImageView) crop.get().findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null);
        crop.get().onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        TestImages.waitUntil(() -> cropShadow.getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The crop output path is MainActivity's savedPath, so the later checks can use that
        // field.
        assertEquals(activity.savedPath, UCrop.getOutput(cropShadow.getResultIntent()).getPath());

        shadow.receiveResult(cropIntent, Activity.RESULT_OK, cropShadow.getResultIntent());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackgroundSelectorFragment.class.getName(), next.getAction());
        assertEquals(activity.savedPath, next.getStringExtra("path"));
        // Action 1 is the mode whose cut-out leads on to the blend screen.
        assertEquals(1, next.getIntExtra("action", 0));
        assertTrue(new File(activity.savedPath).length() > 0);
    }
}
