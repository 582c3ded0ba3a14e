package com.Evnorex.BlendCollage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.base.HostActivity;
import com.yalantis.ucrop.UCrop;

/**
 * Hosts the fragment named by the intent's action, with the intent's extras as its arguments,
 * above a banner.
 */
public class SubActivity extends HostActivity {

    /**
     * Starts as the intent's action; handleAction and BackgroundFragment change it.
     */
    public String action;
    private View banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        banner = findViewById(R.id.banner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action = getIntent().getAction();
        if (savedInstanceState == null)
            replaceFragment(action, null, getIntent().getExtras());
    }

    private boolean isBlendScreen() {
        return BackgroundFragment.class.getName().equals(getIntent().getAction());
    }

    private BackgroundFragment getBackgroundFragment() {
        return (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Done saves on the blend screen; the cut-out screen shows it once Shape is tapped.
        setDoneVisible(isBlendScreen());
        if (isBlendScreen())
            showDownloadIcon();
        else
            showDoneIcon();
        return true;
    }

    public void handleAction(String action) {
        this.action = action;
        if ("EDITGALLERY".equals(action))
            openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests that a fragment started are handed back to it here, the gallery's pick goes on
        // to the crop.
        super.onActivityResult(requestCode, resultCode, data);
        BackgroundFragment fragment = getBackgroundFragment();
        if (requestCode == UCrop.REQUEST_CROP && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1021 && resultCode == RESULT_OK && fragment != null) {
            fragment.addStickerCopy(MainActivity.backgroundBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        BackgroundFragment fragment = getBackgroundFragment();
        if (fragment != null)
            fragment.hideOptionsPanel();
        else
            super.onBackPressed();
    }

    public void setBannerVisible(boolean visible) {
        banner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAdVisible(boolean visible) {
        setBannerVisible(visible);
    }

    /**
     * The banner shows only while a network is connected.
     */
    public void updateAdVisibility() {
        setBannerVisible(isNetworkConnected());
    }
}
