/*
 * Provides file helpers on external storage. Constructing an instance creates an appLog folder
 * holding log.txt, and each writeLog call then appends one timestamped line to that file. Static
 * helpers derive a MIME type from a file's extension and save a bitmap as a JPEG named by the
 * current millisecond in an hzyPhotos folder.
 */
package com.hzy.dingyoupin.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class FileUtils {

    public FileUtils() {
        final File sdcard = Environment.getExternalStorageDirectory();

        final File myFolder = new File(sdcard, "appLog");

        if (!myFolder.exists()) {
            myFolder.mkdir();
        }

        logFile = new File(myFolder, "log.txt");
        if (!logFile.exists()) {
            // If creation fails, the exception is only printed, so the instance is still built and
            // later write errors are caught inside writeLog.
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private final File logFile;

    public void writeLog(String operate) {
        BufferedWriter bufferedWriter = null;
        try {
            String timeStamp = DateUtils.getCurrentTime();
            // A new stream in append mode is opened for each call, so earlier lines are kept; each
            // line is the timestamp, a colon, the text and a newline.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logFile, true)));
            bufferedWriter.write(timeStamp + ":" + operate + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getFileExtension(File file) {
        String extension = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            String name = file.getName();
            // A name ending in a dot would give an empty extension, so it yields null like a name
            // with no dot; for example "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and
            // "README" gives null.
            if (!name.equals("") && !name.endsWith(".")) {
                int index = name.lastIndexOf(".");
                if (index != -1) {
                    extension = name.substring(index + 1).toLowerCase(Locale.US);
                }
            }
        }
        return extension;
    }

    public static String getMimeType(File file) {
        String extension = getFileExtension(file);
        String type = null;
        if (extension == null) {
            type = "file/*";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(type)) {
                type = "file/*";
            }
        }

        return type;
    }

    public static File saveBitmap(Bitmap bitmap) {
        File file = createPhotoFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // Returns null when the file cannot be opened for writing; otherwise the file is
            // returned after compressing at JPEG quality 100.
            return null;
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static File createPhotoFile() {
        final File sdcard = Environment.getExternalStorageDirectory();
        final File myFolder = new File(sdcard, "hzyPhotos");
        if (!myFolder.exists()) {
            myFolder.mkdir();
        }
        final File myPhotoFile = new File(myFolder, System.currentTimeMillis() + ".jpg");
        try {
            // A same-named file exists when two photos are created in the same millisecond;
            // deleting it first makes the new photo start empty.
            if (myPhotoFile.exists()) {
                myPhotoFile.delete();
            }
            myPhotoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myPhotoFile;
    }
}
