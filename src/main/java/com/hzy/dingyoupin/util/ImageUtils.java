/*
 * Turns picked or stored pictures into bitmaps and file paths. compressImage decodes bounds first,
 * picks a power-of-two sample, scales the rest and then re-encodes as JPEG until the byte size
 * fits. The Uri methods try a real path from the provider and fall back to copying the stream into
 * the cache directory. The scaling helpers share scale, and no method keeps state between calls.
 */
package com.hzy.dingyoupin.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理：压缩、缩放、圆形裁剪、滤镜，以及从选图返回的 Uri 取得文件路径。
 */
public class ImageUtils {

    /**
     * Default size limit of compressBitmap, in KB.
     */
    private static final int DEFAULT_MAX_KB = 100;

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until it is at most
     * 100 KB (or the quality reaches 10), and returns the decoded result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        return compressToSize(bitmap, DEFAULT_MAX_KB);
    }

    /**
     * Decodes the file at path scaled down by a power of two so that it fits within maxWidth x
     * maxHeight, then compresses it as JPEG to at most maxKb KB. Returns null when the file cannot
     * be decoded.
     */
    public static Bitmap compressImage(String path, float maxWidth, float maxHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read: the sizes are filled in and no pixels
        // are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A missing or unreadable file leaves the sizes at -1, so null is returned before any
        // pixel memory is used.
        if (width <= 0 || height <= 0) return null;

        int sampleSize = 1;
        // Both limits must be above zero. The sample doubles while half the sampled size would
        // still reach either limit: 4000x3000 into 1000x1000 gives 2000 and 1000, which reach it,
        // then 500 and 375, which do not, so the sample is 4 and the decode is about 1000x750.
        while (width / (sampleSize * 2) >= maxWidth || height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        // Scale the rest of the way so that neither side is larger than its limit.
        float ratio = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        // A ratio of 1 or more means the bitmap already fits and is not enlarged; a 1200x900
        // decode into 1000x1000 gives 0.83 and becomes 1000x750.
        if (ratio < 1f) {
            // Each side is kept at least 1 px, because createScaledBitmap rejects a zero size.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        return compressToSize(bitmap, maxKb);
    }

    private static Bitmap compressToSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division lets anything under (maxKb+1)*1024 bytes pass: with 100, 103,423 bytes
        // counts as 100. Quality goes 100, 90 and on down to 10, and stops there even if the
        // output is still too large.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The decoded bitmap has the input's pixel size; only the encoded bytes shrink, and the
        // result carries JPEG loss and no transparency.
        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        return result != null ? result : bitmap;
    }

    /**
     * Returns a file path for a picked picture: the path of a file Uri, the MediaStore "_data"
     * column of a content Uri, or, when the provider gives no path, a copy of the content in the
     * app's cache directory. Returns null when the Uri cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, so "/sdcard/a.jpg" parsed as a Uri returns
        // that path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String path = queryDataColumn(context, uri, null, null);
            // A provider may report no path, or one where no file exists; then the content is
            // copied instead.
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        return null;
    }

    /**
     * Like getPathFromUri, and also resolves document Uris of the system picker (media, downloads
     * and external storage documents) to the file they stand for.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // "image:1234" splits into "image" and "1234"; an id without a colon gives one element
            // and skips the branches that need two.
            String[] split = docId.split(":");
            // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external storage
            // directory plus "/DCIM/a.jpg"; other volumes are copied.
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                String path = queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                if (path != null && new File(path).exists()) {
                    return path;
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids like "raw:/storage/a.jpg" already hold the path; substring(4) drops "raw:".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    String path = queryDataColumn(context, contentUri, null, null);
                    if (path != null && new File(path).exists()) {
                        return path;
                    }
                } catch (NumberFormatException e) {
                    // not a numeric id: fall through to copying the content
                }
            }
            // Every document Uri not resolved to an existing file is copied into the cache.
            return copyToCache(context, uri);
        }
        return getPathFromUri(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // An empty cursor gives null; only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // the provider has no "_data" column
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // Each call writes a new file named by the current milliseconds, with .jpg whatever
            // the content; copies stay until CacheUtils.clearCache empties the cache.
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is computed here and finally closes the output before it returns, so the
            // file is complete when the caller gets it.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stretches the bitmap to exactly width x height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Both sides are at least 1 and the aspect ratio is not kept: 400x200 to 100x100 is
        // squashed.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits within
     * maxWidth x maxHeight.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50; a smaller bitmap gets a
        // ratio above 1 and is enlarged.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return scale(bitmap, ratio);
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        return scaleToWidth(bitmap, width);
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return scale(bitmap, (float) width / bitmap.getWidth());
    }

    /**
     * Scales the bitmap so that it covers width x height, keeping its aspect ratio, and crops the
     * middle part of exactly width x height.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        // The larger ratio makes both sides at least the target: 400x200 into 100x100 gives 0.5,
        // so 200x100.
        float ratio = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = scale(bitmap, ratio);
        // Centers the crop: x = (200-100)/2 = 50 and y = 0.
        int x = Math.max(0, (scaled.getWidth() - width) / 2);
        int y = Math.max(0, (scaled.getHeight() - height) / 2);
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
    }

    private static Bitmap scale(Bitmap bitmap, float ratio) {
        // A ratio of 1, 0 or below returns the same bitmap object, not a copy.
        if (ratio <= 0 || ratio == 1f) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts the middle square of the bitmap into a circle; the corners are transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle already put alpha, so the circle
        // must be drawn first; outside it the output stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // For a 300x200 bitmap the square is 200, with left = 50 and top = 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * Box blur of the given strength (radius in pixels). A strength of 0 or less returns the
     * bitmap unchanged.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, int strength) {
        if (bitmap == null || strength <= 0) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // A box blur splits into rows and then columns: row averages go into tmp, and column
        // averages of tmp go back into src, which gives the average over the clipped (2r+1) square
        // apart from rounding.
        blurPass(src, tmp, w, h, strength, true);
        blurPass(tmp, src, w, h, strength, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(src, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so an edge averages fewer pixels instead of
                // counting missing ones as black: with r = 2, pixel 0 averages pixels 0 to 2 (n =
                // 3).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // >>> keeps the alpha byte from sign-extending, and the other channels are
                    // masked to 0..255; each sum stays at most 255*(2r+1).
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each average truncates, so 10 and 11 give 10, and the channels are packed back
                // into ARGB.
                int c = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) out[line * w + i] = c; else out[i * w + line] = c;
            }
        }
    }
}
