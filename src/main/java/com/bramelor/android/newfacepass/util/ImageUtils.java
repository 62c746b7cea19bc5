/*
 * Shrinks a bitmap in two passes: first it downsamples so the longer side nears lengthLimit, then
 * it re-encodes as JPEG at falling quality until the bytes fit sizeLimit and decodes the result
 * back. Each pass JPEG-encodes its input, so transparency is lost.
 */
package com.bramelor.android.newfacepass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static Bitmap compress(Bitmap bitmap, int lengthLimit, int sizeLimit) {
        bitmap = compressByLength(bitmap, lengthLimit);
        return compressByQuality(bitmap, sizeLimit);
    }

    private static Bitmap compressByLength(Bitmap bitmap, int lengthLimit) {
        byte[] bitmapBytes = bitmapToBytes(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        int max = Math.max(options.outWidth, options.outHeight);
        // Integer quotient as sample size: a 3000-pixel side with limit 1000 gives 3; the decoder
        // may round this down to a power of two.
        options.inSampleSize = (max > lengthLimit ? (max / lengthLimit) : 1);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }

    private static Bitmap compressByQuality(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Quality steps 100, 90 and on down to 0; the loop stops once the bytes fit or after the
        // quality-0 pass, whose output is kept even if still too large.
        while (baos.toByteArray().length > maxSize && options >= 0) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }

        byte[] bytes = baos.toByteArray();
        return bytesToBitmap(bytes);
    }

    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    private static Bitmap bytesToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
