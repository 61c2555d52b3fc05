/*
 * Packs files into a flat zip archive and builds the archive's name and location from a document.
 * zipFiles writes the archive, getZipFile places a given name inside the directory returned by
 * PhotoHelper.getTempStorageDirectory, and getZipFileName derives "name-seconds.zip" from the
 * document's name and creation time. getURLEncodedZipFileName passes that same name through
 * UrlEncoder.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;

import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

public class ZipHelper {

    /**
     * Each non-directory file becomes a flat entry named only by its file name; directories are
     * skipped, not recursed. Two files with the same name make putNextEntry fail. Any I/O error
     * closes the streams, returns false and may leave a partial zip behind.
     */
    public static boolean zipFiles(List<File> files, File zipFile) {
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {

            // Each read copies at most 128 bytes, so a 1000-byte file takes eight reads that
            // return data before read returns -1.
            byte[] buffer = new byte[128];
            for (File f : files) {
                if (!f.isDirectory()) {
                    ZipEntry ze = new ZipEntry(f.getName());
                    // The per-file input stream is closed after each entry, even when writing that
                    // entry fails.
                    try (FileInputStream in = new FileInputStream(f)) {
                        zipOut.putNextEntry(ze);
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            zipOut.write(buffer, 0, len);
                        }
                        zipOut.closeEntry();
                    }
                }
            }
            // Closing the zip stream writes the archive's central directory, so the file is
            // complete before true is returned.
            zipOut.close();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getZipFile(Context context, String fileName) throws IOException {
        // FilenameUtils.concat only joins the directory path and the name; no file is created
        // here.
        return new File(FilenameUtils.concat(PhotoHelper.getTempStorageDirectory(context).getAbsolutePath(), fileName));
    }

    public static String getZipFileName(DocumentWithCategoryAndPhotos document) {
        // Milliseconds become whole seconds; a creation time of 1700000000123 ms gives 1700000000,
        // so a document named Report yields Report-1700000000.zip. The default locale may change
        // the digits %d prints.
        long timestamp = document.getCreated().getTime() / 1000;
        return String.format(Locale.getDefault(), "%s-%d.zip", document.getName(), timestamp);
    }

    public static String getURLEncodedZipFileName(DocumentWithCategoryAndPhotos document) {
        String fileName = getZipFileName(document);
        try {
            fileName = UrlEncoder.encode(fileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
