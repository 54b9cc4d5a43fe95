package com.solvenix.dogefut18.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * One or more combining marks, the form that NFD splits accents into.
     */
    private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Strips accents, e.g. "Müller" gives "Muller".
     */
    public static String deAccent(String text) {
        // Decomposing first separates each accent from its letter; letters without a
        // decomposition, such as ø, stay as they are.
        return DIACRITICS.matcher(Normalizer.normalize(text, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * Splits at every occurrence of the literal separator; trailing empty parts are dropped.
     */
    public static List<String> splitBySep(String text, String separator) {
        // Pattern.quote makes '.' or '|' literal; the returned list is fixed-size, so add and
        // remove throw.
        return Arrays.asList(text.split(Pattern.quote(separator)));
    }

    /**
     * Reads the stream to its end; a read failure is rethrown unchecked.
     */
    public static byte[] inputSteamToBytes(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
