/*
 * Reads a whole UTF-8 stream into one String.
 */
package com.lansanix.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;


public class RawTextHelper {
    /**
     * Every line, the last included, gets a trailing newline, so "a\r\nb" becomes "a\nb\n". An
     * IOException stops reading and returns the text read so far; the stream is not closed here.
     */
    public static String getString(InputStream in) {
        InputStreamReader is = new InputStreamReader(in, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(is);
        StringBuffer strBuffer = new StringBuffer("");
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuffer.toString();
    }
}
