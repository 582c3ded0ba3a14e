/*
 * Singleton of image helpers built around JPEG files in the public Pictures folder under "Blend
 * Collage". loadOrientedBitmap reads the EXIF orientation, maps it to an angle and hands it to
 * decodeRotated, which returns an upright mutable ARGB_8888 bitmap. createOutputFile picks the
 * target file that saveBitmapToGallery writes to. getPathFromUri uses it too, when a content Uri
 * has no file path and its image must be copied out through saveBitmap. cropToContent is static
 * and stands apart, trimming transparent borders.
 */
package com.Evnorex.BlendCollage.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageHelper {

    private static ImageHelper instance;
    public final String imageExtension=".jpg";
    public final String videoExtension=".mp4";

    private ImageHelper(){

    }


    public static ImageHelper getInstance(){

        if(instance==null){
            instance=new ImageHelper();
        }

        return instance;
    }

    /**
     * Scans columns from the left and right edges and rows from the top and bottom edges for the
     * first pixel that is not Color.TRANSPARENT, then cuts out that box. Example: a 10x10 bitmap
     * whose only opaque pixels sit at (2,3) and (5,7) gives left=2, right=5, top=3, bottom=7. That
     * is a 4x5 crop.
     */
    public static Bitmap cropToContent(Bitmap bmp) {

        int height=bmp.getHeight();
        int width=bmp.getWidth();

        int left=-1;
        int right=0;
        int top=-1;
        int bottom=0;

        // left==-1 in the loop condition ends the outer scan once a column with content is found.
        // The inner break ends that column early.
        for(int i=0;i<width&&left==-1;i++){

            for(int j=0;j<height;j++){
                if(bmp.getPixel(i,j)!=Color.TRANSPARENT){
                    left=i;
                    break;
                }
            }
        }

        // Works inward from the last column, stopping at the first one that holds any
        // non-transparent pixel.
        for(int i=width-1;i>=0&&right==0;i--){

            for(int j=0;j<height;j++){
                if(bmp.getPixel(i,j)!=Color.TRANSPARENT){
                    right=i;
                    break;
                }
            }
        }

        for(int i=0;i<height&&top==-1;i++){

            for(int j=0;j<width;j++){
                if(bmp.getPixel(j,i)!=Color.TRANSPARENT){
                    top=i;
                    break;
                }
            }
        }

        for(int i=height-1;i>=0&&bottom==0;i--){
            for(int j=0;j<width;j++){
                if(bmp.getPixel(j,i)!=Color.TRANSPARENT){

                    bottom=i;
                    break;
                }
            }
        }

        int w=right-left+1;
        int h=bottom-top+1;

        // createBitmap returns the sub-rectangle as a new bitmap. The input is not recycled here.
        bmp=Bitmap.createBitmap(bmp,left,top,w,h);

        return bmp;

    }

    /**
     * Decodes the whole file at full size, with inSampleSize 1, then rotates it by rotation
     * degrees. Returns null when the stream cannot be decoded.
     */
    private Bitmap decodeRotated(String imagePath, int rotation) throws IOException {

        File f = new File(imagePath);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize=1;
        option.inPurgeable=true;

        FileInputStream in = new FileInputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(in,null,option);
        in.close();
        if(bitmap!=null) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            Bitmap adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // createBitmap may hand back the source itself, for example when rotation is 0.
            // Recycling in that case would destroy the result, so the check guards it.
            if (adjustedBitmap != bitmap) {

                bitmap.recycle();

            }
            // copy yields a mutable ARGB_8888 bitmap, letting callers draw on it. The intermediate
            // is then recycled.
            bitmap = adjustedBitmap.copy(Bitmap.Config.ARGB_8888, true);

            adjustedBitmap.recycle();
        }

        return bitmap;

    }

    /**
     * Returns null for a null path, on an IOException, or for orientations that are neither a
     * plain rotation nor normal. Example: ORIENTATION_ROTATE_90 becomes 90, which decodeRotated
     * applies with postRotate.
     */
    public Bitmap loadOrientedBitmap(String imagePath) {

        Bitmap bitmap = null;
        if(imagePath==null){
            return null;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);

            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotation;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                default:
                    // Mirror and transpose orientations land here. The -1 skips decoding, so the
                    // method returns null for them.
                    rotation = -1;
                    break;
            }

            Log.i("Exif", "Exif:rotation " + rotation);
            if (rotation != -1) {
                bitmap = decodeRotated(imagePath, rotation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * albumName picks a subfolder of Pictures/Blend Collage, or the folder itself when null.
     * Missing directories are created, and null is returned if that fails. The file itself is not
     * created, only its path.
     */
    public File createOutputFile(String fileName, String albumName, String extension){

        File mediaStorageDir=null;
        File media;
        if(albumName!=null){
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Blend Collage" + File.separator+albumName);
        }
        else {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Blend Collage");
        }
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // A given name gets the extension appended. Otherwise the name is img_ plus a
        // yyyyMMdd_HHmmss timestamp, with _1, _2, ... added while that file already exists.
        if(fileName!=null){
            // A caller-supplied name gets the extension and is used even if such a file already
            // exists.
            fileName=fileName+extension;
        }
        else{
            fileName = "img_"+ timeStamp + extension;
            for(int i=1; new File(mediaStorageDir, fileName).exists(); i++)
                fileName = "img_"+ timeStamp + "_" + i + extension;
        }
        media = new File(mediaStorageDir.getPath() + File.separator + fileName);

        return media;
    }

    /**
     * Asks the media store for the file path behind uri. If that column is null, the image is
     * decoded through a read file descriptor and copied as JPEG into Pictures/Blend
     * Collage/Images. Exceptions are printed and swallowed. The result is null unless it names an
     * existing file.
     */
    public String getPathFromUri(Context context,Uri uri, String extension) {
        String path=null;
        Cursor cursor = null;
        try {
            File imageFile;
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Get the cursor
            cursor = context.getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            // Move to first row

            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);

            if(path==null) {

                // extension only names the copy. saveBitmap always writes JPEG data.
                imageFile = createOutputFile(null,"Images",extension);
                if(imageFile!=null) {
                    path = imageFile.getAbsolutePath();
                    ParcelFileDescriptor parcelFileDescriptor =
                            context.getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

                    parcelFileDescriptor.close();
                    saveBitmap(image, path);
                }
            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The cursor is closed whether the lookup succeeded, copied or threw.
            if(cursor!=null) cursor.close();
        }

        // A path the media store reports for a file that no longer exists is turned into null
        // here.
        if(path!=null){

            File f = new File(path);
            if(!f.exists()){
                path=null;
            }
        }
        return path;
    }

    /**
     * Writes bmp as quality-100 JPEG to filePath. Returns that path, or null after printing any
     * exception.
     */
    public String saveBitmap(Bitmap bmp, String filePath) {
        try {
            File file = new File(filePath);
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Broadcasts a media-scanner request for the file so it shows up in gallery apps.
     */
    public void scanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    /**
     * Writes bmp as quality-100 JPEG to a new timestamped .jpg in the given album. A null from
     * createOutputFile ends in the catch, so the method returns null.
     */
    public String saveBitmapToGallery(Bitmap bmp,String dir) {
        String path;
        try {
            File f=createOutputFile(null,dir,".jpg");
            FileOutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            path= f.toString();

            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
