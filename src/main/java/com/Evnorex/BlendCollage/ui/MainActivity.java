package com.Evnorex.BlendCollage.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;

import com.Evnorex.BlendCollage.R;
import com.Evnorex.BlendCollage.base.HostActivity;
import com.Evnorex.BlendCollage.util.ImageHelper;
import com.Evnorex.BlendCollage.util.PermissionHelper;
import com.yalantis.ucrop.UCrop;

/**
 * The launcher. Its home screen picks one photo, crops it and opens the cut-out screen with it.
 * The statics carry the screen size and the current cut-out between the screens.
 */
public class MainActivity extends HostActivity {

    public static Bitmap backgroundBitmap, previewBitmap;
    public static int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the gallery opens from onRequestPermissionsResult.
                if (PermissionHelper.getInstance().checkStoragePermission(MainActivity.this))
                    openGallery();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home screen has no toolbar items.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            String path = ImageHelper.getInstance().getPathFromUri(this, UCrop.getOutput(data), ".jpg");
            if (path == null)
                path = savedPath;
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putInt("action", 1);
            startSubActivity(BackgroundSelectorFragment.class.getName(), bundle);
        }
    }
}
