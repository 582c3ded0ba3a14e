package com.Evnorex.BlendCollage;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evnorex.BlendCollage.ui.DoneFragment;
import com.Evnorex.BlendCollage.ui.SubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The done screen as BackgroundFragment.saveCollage starts it: SubActivity with DoneFragment's
 * name as action and the saved image's path as "path".
 */
@RunWith(RobolectricTestRunner.class)
public class DoneFragmentTest {

    private static final int COLOR = Color.rgb(200, 40, 90);
    private File file;
    private SubActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startDoneScreen() throws Exception {
        file = TestImages.writeImage(new File(Environment.getExternalStorageDirectory(), "Pictures/Blend Collage/img.png"), 40, 30, COLOR);
        Intent intent = new Intent(DoneFragment.class.getName()).putExtra("path", file.getPath());
        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
        // Without this, anything started while the activity was being set up would be returned as
        // the first started activity in the share tests.
        shadow.clearNextStartedActivities();
    }

    @Test
    public void showsPathAndLoadsSavedImage() throws Exception {
        assertEquals("Saved at : " + file.getPath(), ((TextView) activity.findViewById(R.id.pathsave)).getText().toString());
        ImageView imageView = activity.findViewById(R.id.imageView);
        // Polls, idling the looper, until the image view holds a BitmapDrawable rather than no
        // drawable or a placeholder.
        TestImages.waitUntil(() -> imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // Exact match is expected because the file is a lossless PNG of one colour.
        assertEquals(COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void shareOpensChooserWithImage() {
        click(R.id.share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSendsFile(send);
    }

    @Test
    public void whatsAppMissingShowsMessageAndInstalledGetsImage() {
        click(R.id.sharewhatsapp);
        // With no WhatsApp package in Robolectric's package manager, the click shows this message
        // in the window and starts nothing.
        assertNotNull(findText(activity.getWindow().getDecorView(), "WhatsApp is not installed"));
        assertNull(shadow.getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp is enough for the second click to send straight
        // to it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        click(R.id.sharewhatsapp);
        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertSendsFile(send);
    }

    /**
     * Clicks and lets the main looper run, as a device would: ButterKnife's debouncing listener
     * keeps a static "enabled" flag that only its posted runnable sets again, so an unidled click
     * would swallow the next click, even in a later test.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private void assertSendsFile(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string.
     * Returns the first match in child order, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
