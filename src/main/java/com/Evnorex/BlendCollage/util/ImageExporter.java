package com.Evnorex.BlendCollage.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageExporter {

    /**
     * Writes src to dest as a quality-100 JPEG, turned upright by its EXIF rotation. Throws, and
     * leaves dest alone, when src isn't loaded (see loadOrientedBitmap).
     */
    public static void saveRotatedCopy(String src,String dest) throws IOException {

        Bitmap bit= ImageHelper.getInstance().loadOrientedBitmap(src);
        if(bit==null)
            throw new IOException("Could not load "+src);

        FileOutputStream fos = new FileOutputStream(dest);
        bit.compress(Bitmap.CompressFormat.JPEG,100,fos);
        fos.close();

    }

}
