package com.Evnorex.BlendCollage.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;


public class PermissionHelper  {

    private static PermissionHelper instance;

    private PermissionHelper(){

    }

    public static PermissionHelper getInstance(){
        if(instance==null){
            instance = new PermissionHelper();
        }
        return instance;
    }


    /**
     * Before Android M, permissions are granted at install time, so the result there is always
     * true.
     */
    private boolean isPermissionGranted(Context context, String permission){
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * context must be an Activity or the cast throws. The result for request code 101 arrives
     * in that activity's permission callback. The method returns false while the request is
     * pending, so callers act only after a grant.
     */
    public boolean checkStoragePermission(Context context){
        boolean res=isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(!res){
            ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
        }

        return res;

    }

}
