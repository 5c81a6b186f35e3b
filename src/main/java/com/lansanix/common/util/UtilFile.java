/*
 * Stores and loads small byte blobs in a private directory under the app's data path, transforming
 * the bytes on the way in and out so that read undoes save. Both call getHomePath, which builds
 * the directory path and creates the directory. getSize and delFn take any path and recurse
 * through directories to sum sizes or delete contents.
 */
package com.lansanix.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Files under the home path are stored with every byte XORed with XOR_KEY
public class UtilFile {

    public static final String BASEFILENAME = "mpls";

    /**
     * The compound XOR narrows to byte, so only this value's low eight bits change the data.
     */
    public static final int XOR_KEY = 552;

    /**
     * Creates the directory tree when needed and returns the path even if creation fails.
     */
    public static String getHomePath(Context context) {
        String path = "/data/data/" + context.getPackageName();
        path += ("/" + BASEFILENAME);
        File hf = new File(path);

        if (!hf.exists() || hf.isFile()) {
            hf.mkdirs();
        }

        return path;
    }

    public static byte[] read(Context context, String fname) {

        String homePath = getHomePath(context);
        fname = homePath + "/" + fname;
        MyLog.d("fn=" + fname);
        // A missing file gives null, while an existing empty file gives an empty array.
        if (!new File(fname).exists()) {
            MyLog.d("fn=" + fname + ">>>NO");
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[512];
            is = new FileInputStream(fname);
            int len = is.read(buf);
            while (len > 0) {
                if (len < 512) {
                    bos.write(buf, 0, len);
                } else {
                    bos.write(buf);
                }
                len = is.read(buf);
            }
        } catch (Exception e) {

        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        // Read errors above are swallowed, so this transforms whatever was gathered, possibly a
        // partial file. XOR is its own inverse, which is why the same step used in save restores
        // the bytes.
        byte[] bToken = bos.toByteArray();
        for (int i = 0; i < bToken.length; i++) {
            bToken[i] ^= XOR_KEY;
        }
        return bToken;
    }

    public static boolean save(Context context, String fname, byte[] data) {

        OutputStream os = null;
        String homePath = getHomePath(context);
        fname = homePath + "/" + fname;
        boolean ok = true;
        // Null or empty data deletes the stored file and returns true whether or not a file
        // existed.
        if (data == null || data.length <= 0) {
            try {

                new File(fname).delete();
                return true;
            } catch (Exception e) {
            }
        } else {
            try {

                os = new FileOutputStream(fname);
                for (int i = 0; i < data.length; i++) {
                    // The caller's array is changed in place, so after save it holds the stored
                    // form rather than the original bytes.
                    data[i] ^= XOR_KEY;

                }
                os.write(data);
            } catch (Exception e) {
                ok = false;
                MyLog.d("save:" + e.getMessage());
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                // A failed close also makes the result false.
                ok = false;
            }
        }
        MyLog.d("save:" + fname + ">>" + ok);
        return ok;
    }

    /**
     * Returns a non-directory's length, which is 0 for a path that does not exist, or the
     * recursive total for a directory; an unreadable directory ends the sum with what was counted.
     */
    public static long getSize(String fname) {
        long size = 0;
        try {

            File fp = new File(fname);
            if (!fp.isDirectory()) {
                return fp.length();
            }

            String[] subNames = fp.list();
            for (String name : subNames) {
                long sl = getSize(fname + "/" + name);
                size += sl;
            }
        } catch (Exception e0) {
        }
        return size;
    }

    /**
     * Children are deleted before the directory, as File.delete only removes empty directories;
     * any error ends the walk silently.
     */
    public static void delFn(String fname) {
        try {
            File fp = new File(fname);
            if (fp.isFile()) {
                fp.delete();
                return;
            }
            String[] sl = fp.list();
            for (String name : sl) {
                delFn(fname + "/" + name);
            }
            fp.delete();
        } catch (Exception e) {
        }
    }
}
