package com.Evnorex.BlendCollage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.Evnorex.BlendCollage.R;

import java.io.File;

/**
 * Sends a saved image to the system chooser or to one app; getInstance hands out one instance.
 */
public class ShareUtils {

    private static ShareUtils instance;

    private ShareUtils(){

    }

    public static ShareUtils getInstance(){
        if(instance==null){
            instance = new ShareUtils();
        }
        return instance;
    }

    public int dpToPx(Context context, float dp){
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private Intent buildIntent(String path, String type){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    public void share(Activity activity, String path, View view, String type){
        activity.startActivity(Intent.createChooser(buildIntent(path, type), activity.getString(R.string.share)));
    }

    /**
     * Sends the image to packageName only; when that app is not installed a message on view says
     * so and nothing is started.
     */
    private void shareToApp(Activity activity, String path, View view, String type, String packageName, String appName){
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Snackbar.make(view, activity.getString(R.string.app_not_installed, appName), Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent intent = buildIntent(path, type);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    public void shareToFacebook(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.facebook.katana", "Facebook");
    }

    public void shareToTwitter(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.twitter.android", "Twitter");
    }

    public void shareToInstagram(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.instagram.android", "Instagram");
    }

    public void shareToGooglePlus(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.google.android.apps.plus", "Google+");
    }

    public void shareToMessenger(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.facebook.orca", "Messenger");
    }

    public void shareToAllo(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.google.android.apps.fireball", "Allo");
    }

    public void shareToWhatsApp(Activity activity, String path, View view, String type){
        shareToApp(activity, path, view, type, "com.whatsapp", "WhatsApp");
    }
}
