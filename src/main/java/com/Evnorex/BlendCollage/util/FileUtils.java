package com.Evnorex.BlendCollage.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates a new empty file in folder under external storage, making the folder when it is
     * missing. Returns null if the file can't be created.
     */
    public static File getTempFile(Activity activity, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists())
            dir.mkdirs();
        try {
            return File.createTempFile("img_", ".png", dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
