/*
 * Thin wrappers over Apache Commons IO and Commons Lang for closing streams quietly, deleting
 * folders recursively, removing array elements or taking slices of arrays, and reading a file or
 * stream fully into bytes or text. Wrappers whose library call can throw IOException print it and
 * return null or do nothing, so callers check for null instead of catching.
 */
package com.fenvezo.era.util.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;

public class IoUtils {
    /**
     * closeQuietly ignores a null argument and swallows any IOException from close, so these
     * overloads suit cleanup paths where a failed close does not matter.
     */
    public static void close(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    public static void close(InputStream is) {
        IOUtils.closeQuietly(is);
    }

    public static void close(OutputStream os) {
        IOUtils.closeQuietly(os);
    }

    public static void close(Reader reader) {
        IOUtils.closeQuietly(reader);
    }

    public static void close(Writer writer) {
        IOUtils.closeQuietly(writer);
    }

    public static void deleteDirectory(String directory) {
        deleteDirectory(new File(directory));
    }

    /**
     * Deletes the folder and all its contents recursively, and skips a null or missing folder. A
     * failure partway through can leave some files behind.
     */
    public static void deleteDirectory(File directory) {
        try {
            if (directory != null && directory.exists()) {
                FileUtils.deleteDirectory(directory);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array one element shorter, without the element at index. The index must lie
     * within the array, otherwise ArrayUtils throws IndexOutOfBoundsException.
     */
    public static <T> T[] remove(T[] array, int index) {
        return ArrayUtils.remove(array, index);
    }

    /**
     * Copies from the start index up to, but not including, the end index. Out-of-range indexes
     * are clamped, so (array of five, 2, 99) gives the last three elements.
     */
    public static int[] subarray(int[] array, int startIndexInclusive, int endIndexExclusive) {
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static <T> T[] subarray(T[] array, int startIndexInclusive, int endIndexExclusive) {
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    /**
     * Reads the whole file into memory and returns null if it cannot be read.
     */
    public static byte[] toByteArray(File file) {
        byte[] bytes = null;

        try {
            bytes = FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static byte[] toByteArray(InputStream is) {
        byte[] bytes = null;

        try {
            bytes = IOUtils.toByteArray(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static byte[] toByteArray(String filename) {
        return toByteArray(new File(filename));
    }

    /**
     * Reads the stream to its end and decodes it with the platform default charset. The stream is
     * not closed here.
     */
    public static String toString(InputStream is) {
        String string = null;

        try {
            string = IOUtils.toString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return string;
    }
}
