package de.i42.notfallapp2.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Content received from outside the app (e.g. an imported user document as PDF), kept as a file
 * named by the document's uuid.
 */
public class ExternalContentHelper {

    public static File getExternalContentDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "external_content");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static File createExternalContentFile(Context context, String name, byte[] bytes) throws IOException {
        File file = new File(getExternalContentDirectory(context), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    public static boolean deleteExternalContentFile(Context context, String name) {
        return new File(getExternalContentDirectory(context), name).delete();
    }
}
