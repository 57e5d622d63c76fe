/*
 * Draws a view into a bitmap and writes bitmaps out, either to a given file or as a JPEG in the
 * shared Pictures collection through MediaStore. Failures are logged and returned as false instead
 * of thrown.
 */
package com.q1.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a screen as an image, so a new account's password is kept in the gallery.
 */
public class ScreenShotUtil {
    /**
     * Sizes are raised to at least 1 because Bitmap.createBitmap rejects zero. A view that is not
     * yet laid out therefore gives a 1x1 bitmap instead of an exception.
     */
    public static Bitmap screenShot(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Quality 90 applies only to lossy formats. With recycle set, the bitmap is recycled in
     * finally after success or failure alike, and it must not be used again.
     */
    public static boolean saveFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            Q1LogUtils.e("save image failed:" + e);
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The file name is the current time in milliseconds followed by reg.jpg. A null insert uri or
     * a null output stream gives false. The bitmap is not recycled here.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "reg.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Q1LogUtils.e("save image failed:" + e);
            return false;
        }
    }
}
