/*
 * Exercises GalleryActivity as a picker that must return exactly two images. setUp writes three
 * images into DCIM/Camera, one into Pictures and a text file into Docs. It then starts the
 * activity with extras for multi-select, a maximum of 2 and an exact count of 2. Tests tap the
 * frame views of the three RecyclerViews (albums, images of the open album, and the picked strip),
 * which frames() returns after idling the main looper. Messages are found by scanning every
 * TextView in the window, and Done is clicked by finding the action-bar view that shows the done
 * string.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Evnorex.BlendCollage.TestImages;
import com.example.gallery.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The image picker as the app starts it: multi-select of exactly two images. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private File a, b, c;
    private GalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        a = TestImages.writeImage(new File(root, "DCIM/Camera/a.jpg"), 20, 20, Color.RED);
        b = TestImages.writeImage(new File(root, "DCIM/Camera/b.png"), 20, 20, Color.GREEN);
        c = TestImages.writeImage(new File(root, "DCIM/Camera/c.jpg"), 20, 20, Color.BLUE);
        // The Pictures image gives a second album with one image; Docs holds only a text file.
        TestImages.writeImage(new File(root, "Pictures/p.png"), 20, 20, Color.WHITE);
        File notes = new File(root, "Docs/notes.txt");
        notes.getParentFile().mkdirs();
        assertTrue(notes.createNewFile());

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("is_multi_select", true).putExtra("file_type_selected", false)
                .putExtra("max_select_images", 2).putExtra("exact_select_images", 2);
        activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    @Test
    public void imageFoldersBecomeAlbumsAndTappingOneOpensItsImages() {
        List<View> albums = frames(R.id.recycler_albums);
        // Docs has no image, so only Camera and Pictures become albums, in this order.
        assertEquals(2, albums.size());
        assertEquals("Camera", text(albums.get(0), R.id.text));
        // The count label has a leading space and parentheses.
        assertEquals(" (3)", text(albums.get(0), R.id.textCount));
        assertEquals("Pictures", text(albums.get(1), R.id.text));
        assertEquals(" (1)", text(albums.get(1), R.id.textCount));

        albums.get(0).performClick();
        // Opening an album hides the album list and shows the image grid.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_albums).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_images).getVisibility());
        assertEquals(3, frames(R.id.recycler_images).size());
    }

    @Test
    public void pickingPastTheMaximumShowsMessageAndKeepsCount() {
        List<View> cells = openCamera();
        cells.get(0).performClick();
        cells.get(1).performClick();
        // This third tap goes past the maximum of 2.
        cells.get(2).performClick();

        String expected = String.format(activity.getString(R.string.you_cannot_select_more_than_this), 2);
        assertTrue(shownTexts().contains(expected));
        assertEquals(2, frames(R.id.recycler_selected).size());
        // view_alpha is the selection overlay: visible means picked, invisible means not picked.
        assertEquals(View.INVISIBLE, cells.get(2).findViewById(R.id.view_alpha).getVisibility());
    }

    @Test
    public void tappingAPickedImageInTheStripUnselectsIt() {
        List<View> cells = openCamera();
        cells.get(1).performClick();
        assertEquals(View.VISIBLE, cells.get(1).findViewById(R.id.view_alpha).getVisibility());

        // The strip's first cell is the only picked image; tapping it unpicks it.
        frames(R.id.recycler_selected).get(0).performClick();
        assertEquals(0, frames(R.id.recycler_selected).size());
        assertEquals(View.INVISIBLE, frames(R.id.recycler_images).get(1).findViewById(R.id.view_alpha).getVisibility());
    }

    @Test
    public void doneReturnsThePickedPaths() {
        List<View> cells = openCamera();
        cells.get(2).performClick();
        cells.get(0).performClick();

        ShadowActivity shadow = clickDone();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Paths come back in tap order (c, then a), not in folder order.
        assertEquals(Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath()),
                shadow.getResultIntent().getStringArrayListExtra("selected_images"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithTheWrongCountShowsMessageAndReturnsNothing() {
        // Only one image is picked while exactly 2 are required.
        openCamera().get(1).performClick();

        ShadowActivity shadow = clickDone();
        assertTrue(shownTexts().contains(String.format(activity.getString(R.string.select_exactly), 2)));
        // No result is set and the activity stays open, so the user can go on picking.
        assertNull(shadow.getResultIntent());
        assertFalse(activity.isFinishing());
    }

    private List<View> openCamera() {
        // Album 0 is Camera, with its three images.
        frames(R.id.recycler_albums).get(0).performClick();
        return frames(R.id.recycler_images);
    }

    /**
     * Taps Done in the action bar. ShadowActivity.getOptionsMenu() stays null because
     * GalleryActivity.onCreateOptionsMenu does not call super, so the real action view is clicked.
     */
    private ShadowActivity clickDone() {
        // AppCompat builds the action bar's menu on the next animation frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        View done = null;
        for (View v : views) {
            // If several views show the done text, the last one in tree order is clicked.
            if (v instanceof TextView && activity.getString(R.string.done).equals(((TextView) v).getText().toString())) done = v;
        }
        assertNotNull(done);
        assertTrue(done.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity);
    }

    /** The `frame` views of the list's laid-out cells, in adapter order. */
    private List<View> frames(int listId) {
        // Idles first so cells reflect the latest taps. Only attached children are read, so cells
        // not laid out are missing.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        List<View> frames = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            frames.add(list.getChildAt(i).findViewById(R.id.frame));
        }
        return frames;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Texts of every TextView in the window, where the Snackbar is added. */
    private List<String> shownTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /**
     * Pre-order walk that adds the view itself, then each child's subtree in child order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
