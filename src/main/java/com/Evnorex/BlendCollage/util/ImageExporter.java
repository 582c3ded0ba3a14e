package com.Evnorex.BlendCollage.util;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageExporter {

    /**
     * Writes src to dest as a quality-100 JPEG, turned upright by its EXIF rotation.
     */
    public static void saveRotatedCopy(String src,String dest) throws FileNotFoundException {

        Bitmap bit= ImageHelper.getInstance().loadOrientedBitmap(src);

        FileOutputStream fos = new FileOutputStream(dest);
        bit.compress(Bitmap.CompressFormat.JPEG,100,fos);

    }

}
