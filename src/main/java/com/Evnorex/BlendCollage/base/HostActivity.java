/*
 * Base activity for the app's screens. It builds the toolbar menu and keeps the done and delete
 * items so they can later be shown, hidden or given new icons. It sends the done action and
 * colour-picker results to whichever BackgroundFragment or BackgroundSelectorFragment is attached.
 * It chains picking to cropping: openGallery's result feeds cropImage, which hands the image to
 * UCrop. It also swaps fragments into R.id.content_main by class-name tag, launches SubActivity
 * with an action string and checks connectivity; the menu items exist only after
 * onCreateOptionsMenu, so each method touching them checks for null first.
 */
package com.Evnorex.BlendCollage.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.ui.BackgroundFragment;
import com.Evnorex.BlendCollage.ui.BackgroundSelectorFragment;
import com.Evnorex.BlendCollage.ui.SubActivity;
import com.Evnorex.BlendCollage.util.FileUtils;
import com.Evnorex.BlendCollage.util.ImageHelper;
import com.example.gallery.ui.GalleryActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class HostActivity extends AppCompatActivity
        implements ColorPickerDialogListener {
    /**
     * Shared instance from ImageHelper.getInstance(), assigned in onCreate, so it is null before
     * that runs.
     */
    public ImageHelper imageHelper;
    /**
     * Absolute path of the file UCrop will write; cropImage sets it before the crop starts so the
     * crop output can be found there afterwards, and it is null until the first crop.
     */
    public String savedPath = null;
    /**
     * Both stay null until onCreateOptionsMenu runs, which is why the visibility and icon setters
     * below check for null.
     */
    protected MenuItem doneMenuItem,deleteMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        imageHelper = ImageHelper.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch(id){
            case R.id.action_done:
                // Fragments are found by their class name as tag, matching the tag replaceFragment
                // gives them; both lookups always run, so if both fragments are attached, both act
                // on one tap.
                BackgroundFragment bgFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
                if(bgFragment != null && bgFragment.isAdded())
                    bgFragment.saveCollage();
                BackgroundSelectorFragment bsFragment = (BackgroundSelectorFragment) getSupportFragmentManager().findFragmentByTag(BackgroundSelectorFragment.class.getName());
                if(bsFragment != null && bsFragment.isAdded())
                    bsFragment.applyCrop();
                break;
            // Consumed with no action, so the event is not passed on to the superclass.
            case R.id.action_delete:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Creates a fresh temp file under "Blend Collage/.temp" as the crop output and records its
     * path in savedPath before launching UCrop; sourcePath must be a local file path because both
     * ends use Uri.fromFile.
     */
    public void cropImage(Activity activity,String sourcePath){
        File originalImage = new File(sourcePath);

        Uri source = Uri.fromFile(originalImage);
        File croppedFile = FileUtils.getTempFile(activity,"Blend Collage/.temp");
        savedPath = croppedFile.getAbsolutePath();
        Uri destination = Uri.fromFile(croppedFile);

        startCrop(activity,source,destination);
    }

    private void startCrop(Activity activity,Uri source,Uri destination){
        // Output is PNG, and withMaxResultSize below caps the cropped result at 1000 by 1000
        // pixels.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.transparent));
        options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
        options.setToolbarTitle(getString(R.string.crop));
        // The crop result comes back to the activity with request code UCrop.REQUEST_CROP
        UCrop.of(source, destination)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(activity, UCrop.REQUEST_CROP);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // dialogId is passed through so BackgroundFragment can tell which of its colour dialogs
        // answered; nothing happens if that fragment is not attached.
        final FragmentManager fm = getSupportFragmentManager();
        BackgroundFragment fragment = (BackgroundFragment) fm.findFragmentByTag(BackgroundFragment.class.getName());
        if(fragment != null && fragment.isAdded())
            fragment.setCanvasColor(dialogId, color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Opens the gallery for one image; the pick comes back with request code 504.
     */
    public void openGallery(){
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("is_multi_select", true);
        intent.putExtra("file_type_selected", false);
        intent.putExtra("max_select_images", 1);
        intent.putExtra("exact_select_images", 1);
        startActivityForResult(intent, 504);
    }

    /**
     * The gallery's pick (request 504 from openGallery) goes on to cropImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, UCrop.REQUEST_CROP included, get only the superclass call here.
        // Only the first selected path is cropped; a cancelled pick, missing data or an empty list
        // does nothing.
        if(requestCode == 504 && resultCode == RESULT_OK && data != null){
            ArrayList<String> selectedImages = data.getStringArrayListExtra("selected_images");
            if(selectedImages != null && selectedImages.size() > 0)
                cropImage(this, selectedImages.get(0));
        }
    }

    /**
     * The action string tells SubActivity what to show; BackgroundSelectorFragment passes a
     * fragment class name here. A null bundle simply adds no extras.
     */
    public void startSubActivity(String action,Bundle bundle){
        Intent intent = new Intent(this,SubActivity.class);
        intent.setAction(action);
        if(bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startSubActivityForResult(String action, Bundle bundle, int requestCode){
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if(bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * tag must be a Fragment class name, since Fragment.instantiate builds the fragment from it
     * with bundle as its arguments. Any fragment already holding that tag is removed first, then
     * the new one replaces the content of R.id.content_main under the same tag.
     */
    public void replaceFragment(String tag, String prevFragTag, Bundle bundle){
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if(fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        fragment = Fragment.instantiate(this, tag, bundle);
        // With prevFragTag the replace goes on the back stack under that name, so Back returns to
        // the earlier fragment; with null the swap cannot be undone by Back.
        FragmentTransaction transaction = (prevFragTag != null ? manager.beginTransaction().replace(R.id.content_main, fragment, tag).addToBackStack(prevFragTag) : manager.beginTransaction().replace(R.id.content_main, fragment, tag));
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    public void setDoneVisible(boolean visible){
        if(doneMenuItem != null)
            doneMenuItem.setVisible(visible);
    }

    public void setDeleteVisible(boolean visible){
        if(deleteMenuItem != null)
            deleteMenuItem.setVisible(visible);
    }

    /**
     * Both icon methods swap the drawable on the same done item, so the button's look changes
     * while its action stays the one chosen in onOptionsItemSelected.
     */
    public void showDownloadIcon(){
        if(doneMenuItem != null)
            doneMenuItem.setIcon(getResources().getDrawable(R.drawable.selector_ic_download));
    }

    public void showDoneIcon(){
        if(doneMenuItem != null)
            doneMenuItem.setIcon(getResources().getDrawable(R.drawable.selector_ic_done));
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True when the mobile or the Wi-Fi network reports CONNECTED; each type's info is
        // null-checked first because a device may lack that network type, and other network types
        // are not checked.
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }
}
