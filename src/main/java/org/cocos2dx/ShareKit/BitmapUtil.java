package org.cocos2dx.ShareKit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

final class BitmapUtil {

    /** The bitmap as PNG bytes; with recycle, the bitmap is freed afterwards. */
    static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress has written the bytes; the caller must not use the bitmap
        // afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
