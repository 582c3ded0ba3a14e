package com.example.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.gallery.R;
import com.example.gallery.adapter.ImageAdapter;
import com.example.gallery.adapter.ImageNamePreloadAdapter;
import com.example.gallery.adapter.ImagePreloadSelectAdapter;
import com.example.gallery.model.Album;
import com.example.gallery.model.GalleryImage;
import com.example.gallery.util.DisplayHelper;
import com.example.gallery.util.ImageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Image picker. Shows the folders of external storage that hold images as albums; tapping an
 * album shows its images, and the picked ones gather in a strip below. Done returns the picked
 * paths as the ArrayList extra "selected_images".
 *
 * Extras read: "is_multi_select" (boolean), "max_select_images" (int), "exact_select_images"
 * (int, checked on Done when above 0); "file_type_selected" false means images, the only kind here.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final int MENU_DONE = 1;

    /** Read by the select adapters through a cast of their context. */
    public int maxSelection;

    private boolean multiSelect;
    private int exactSelection;

    private RecyclerView albumsView;
    private RecyclerView imagesView;
    private RecyclerView selectedView;

    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<GalleryImage> images = new ArrayList<>();
    /** The one selection, shared by the grid adapter of every album and by the strip. */
    private ArrayList<GalleryImage> selectedImages = new ArrayList<>();

    private ImageNamePreloadAdapter albumAdapter;
    private ImagePreloadSelectAdapter imageAdapter;
    private ImageAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Intent intent = getIntent();
        multiSelect = intent.getBooleanExtra("is_multi_select", false);
        maxSelection = intent.getIntExtra("max_select_images", Integer.MAX_VALUE);
        if (maxSelection <= 0) maxSelection = Integer.MAX_VALUE;
        exactSelection = intent.getIntExtra("exact_select_images", 0);

        albumsView = findViewById(R.id.recycler_albums);
        imagesView = findViewById(R.id.recycler_images);
        selectedView = findViewById(R.id.recycler_selected);

        albumsView.setLayoutManager(new GridLayoutManager(this, 2));
        imagesView.setLayoutManager(new GridLayoutManager(this, 4));
        selectedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        loadAlbums(Environment.getExternalStorageDirectory());

        albumAdapter = new ImageNamePreloadAdapter(this, albums, new ImageClickListener() {
            @Override
            public void onItemClick(Object item) {
                openAlbum((Album) item);
            }
        });
        albumsView.setAdapter(albumAdapter);

        selectedAdapter = new ImageAdapter(this, selectedImages, new ImageClickListener() {
            @Override
            public void onItemClick(Object item) {
                unselect((GalleryImage) item);
            }
        });
        selectedView.setAdapter(selectedAdapter);
    }

    /* ---------------------------------------------------------------------------------------------
									ALBUMS
	--------------------------------------------------------------------------------------------- */

    /**
     * Fills the album list with every folder under root that directly holds images, sorted by
     * folder path.
     */
    private void loadAlbums(File root) {
        albums.clear();
        ArrayList<File> folders = new ArrayList<>();
        collectFolders(root, folders);

        for (File folder : folders) {
            File[] files = listImages(folder);
            if (files.length == 0) continue;

            Album album = new Album();
            album.name = folder.getName();
            album.coverPath = files[0].getAbsolutePath();
            album.count = files.length;
            albums.add(album);
        }
    }

    private void collectFolders(File folder, ArrayList<File> folders) {
        if (folder == null || !folder.isDirectory()) return;
        folders.add(folder);

        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);

        for (File child : children) {
            if (child.isDirectory()) collectFolders(child, folders);
        }
    }

    /**
     * The image files directly in folder, sorted by path.
     */
    private File[] listImages(File folder) {
        ArrayList<File> found = new ArrayList<>();
        File[] files = folder.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) found.add(file);
            }
        }

        File[] result = found.toArray(new File[0]);
        Arrays.sort(result);
        return result;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    /* ---------------------------------------------------------------------------------------------
									IMAGES
	--------------------------------------------------------------------------------------------- */

    /**
     * Shows the images of the album's folder. An image already selected keeps its selected
     * instance, so unselecting it here removes it from the shared selection.
     */
    private void openAlbum(Album album) {
        HashMap<String, GalleryImage> picked = new HashMap<>();
        for (GalleryImage image : selectedImages) picked.put(image.path, image);

        images = new ArrayList<>();
        for (File file : listImages(new File(album.coverPath).getParentFile())) {
            String path = file.getAbsolutePath();
            GalleryImage image = picked.get(path);

            if (image == null) {
                image = new GalleryImage();
                image.path = path;
            }
            image.selected = picked.containsKey(path);
            images.add(image);
        }

        imageAdapter = new ImagePreloadSelectAdapter(this, images, new ImageClickListener() {
            @Override
            public void onItemClick(Object item) {
                onImageClick((GalleryImage) item);
            }
        }, multiSelect);
        imageAdapter.selectedImages = selectedImages;
        imagesView.setAdapter(imageAdapter);

        albumsView.setVisibility(View.GONE);
        imagesView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after the grid adapter has toggled the image. With single selection, the tapped
     * image is returned at once.
     */
    private void onImageClick(GalleryImage image) {
        if (!multiSelect) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(image.path);
            finishWithResult(paths);
            return;
        }

        selectedAdapter.notifyDataSetChanged();
        if (image.selected) selectedView.scrollToPosition(selectedImages.size() - 1);
    }

    private void unselect(GalleryImage image) {
        image.selected = false;
        selectedImages.remove(image);

        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    private void showAlbums() {
        imagesView.setVisibility(View.GONE);
        albumsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (imagesView.getVisibility() == View.VISIBLE) showAlbums();
        else super.onBackPressed();
    }

    /* ---------------------------------------------------------------------------------------------
									DONE
	--------------------------------------------------------------------------------------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            if (exactSelection > 0 && selectedImages.size() != exactSelection) {
                DisplayHelper.getInstance().showMessage(selectedView,
                        String.format(getString(R.string.select_exactly), exactSelection));
                return true;
            }

            ArrayList<String> paths = new ArrayList<>();
            for (GalleryImage image : selectedImages) paths.add(image.path);
            finishWithResult(paths);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selected_images", paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
