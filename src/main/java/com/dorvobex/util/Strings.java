/*
 * Static string helpers: a blank check, an MD5 hex digest, English plural and list phrasing,
 * reading a whole file as text, and locale-aware integer formatting.
 */
package com.dorvobex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.List;

public class Strings {
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] digest = md.digest(string.getBytes());
            return hex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to generate MD5 of string: " + string);
        }
    }

    public static String hex(byte[] bytes) {
        String hexString = "";
        for (byte aByte : bytes) {
            // Masking with 0xff turns a negative byte into the range 0–255 before formatting, so
            // the byte -1 becomes "ff" rather than a sign-extended value.
            hexString += String.format("%02x", aByte & 0xff);
        }
        return hexString;
    }

    public static String pluralize(String word, int count) {
        return count == 1 ? word : word + "s";
    }

    /**
     * Example: ["a"] gives "a", ["a", "b"] gives "a and b", and ["a", "b", "c"] gives "a, b and
     * c"; the list must hold at least one fragment.
     */
    public static String toSentence(List<String> fragments) {
        String s;
        if (fragments.size() == 2){
            s = Join.join(" and ",fragments);
        }
        else if (fragments.size() >= 3) {
            List<String> commaSeparate = fragments.subList(0, fragments.size() - 1);
            s = Join.join(", ",commaSeparate) + " and " +  fragments.get(fragments.size()-1);
        }
        else {
            s = fragments.get(0);
        }
        return s;
    }

    public static String fromFile(String filePath) {
        FileInputStream fis = null;

        String result = "";

        try {
            fis = new FileInputStream(new File(filePath));

            // Map the whole file and decode it in the default charset
            FileChannel fc = fis.getChannel();
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            result = Charset.defaultCharset().decode(bb).toString();
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            // Any failure above is rethrown as a RuntimeException, and the stream is closed here
            // either way; a failure to close is ignored.
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public static String format(int value) {
        return NumberFormat.getInstance().format(value);
    }

    /**
     * Example: "1234" gives "1,234" in a locale with comma grouping; a blank string, or one
     * Integer.parseInt rejects such as "12.5", gives "0".
     */
    public static String formatNumberString(String numberString) {
        String formattedString = "0";
        if (!Strings.isBlank(numberString)) {
            try {
                formattedString = format(Integer.parseInt(numberString));
            } catch (Exception e) {
                //do nothing
            }
        }
        return formattedString;
    }
}
