/*
 * Hashes a file's contents with MD5; APKVersionUtils uses it to verify downloads.
 */
package com.gallevik.merchant.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the file's bytes.
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            // Reads 8 KB at a time, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // A negative byte is formatted as unsigned, so -1 becomes "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
