/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes and renders them as
 * lowercase hexadecimal. Both digest methods feed bytes into a MessageDigest and pass the finished
 * 16-byte result to toHexString.
 */
package gallanix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String getFileMd5(File file) {
        String value = null;
        byte[] buffer = new byte[1024 * 100];
        // A directory or missing path skips hashing and yields null.
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream in;
            int length;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Reads up to 1024 bytes per pass; an open or read failure returns null rather
                // than a partial hash.
                while ((length = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, length);
                }
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return value;
            }
            value = toHexString(digest.digest());
        }
        return value;
    }

    public static String getStringMd5(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm ends the whole process instead of returning.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return toHexString(digest.digest());
    }

    public static String toHexString(byte b[]) {

        String value = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps signed bytes to 0 to 255, so byte -1 gives "ff"; single
            // digits are zero-padded, so 10 gives "0a" and each byte yields two characters.
            String str = Integer.toHexString(b[i] & 0xFF);
            if (str.length() == 1) {
                value = value + "0" + str;
            } else {
                value = value + str;
            }
        }

        return value.toLowerCase();

    }

}
