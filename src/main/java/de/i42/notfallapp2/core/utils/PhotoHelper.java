package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import de.i42.notfallapp2.documents.model.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of a document photo, named by its uuid: the photo itself ("uuid.jpg"), its thumbnail
 * ("uuid_thumbnail.jpg") and a downsized copy ("uuid_downsized.jpg") that is sent on submit.
 * New files are made in the temp directory and moved to the storage directory once the document
 * is stored.
 */
public class PhotoHelper {

    private static final String PHOTO_SUFFIX = ".jpg";
    private static final String THUMBNAIL_SUFFIX = "_thumbnail.jpg";
    private static final String DOWNSIZED_SUFFIX = "_downsized.jpg";
    private static final int THUMBNAIL_SIZE = 256;
    private static final int DOWNSIZED_SIZE = 1600;

    public static File getStorageDirectory(Context context) {
        return getDirectory(new File(context.getFilesDir(), "photos"));
    }

    public static File getTempStorageDirectory(Context context) {
        return getDirectory(new File(context.getCacheDir(), "photos"));
    }

    private static File getDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * A new, empty photo file in the temp directory, e.g. for the camera to write into.
     */
    public static File createTempPhotoFile(Context context, String uuid) throws IOException {
        File file = new File(getTempStorageDirectory(context), uuid + PHOTO_SUFFIX);
        file.createNewFile();
        return file;
    }

    public static File getPhotoFile(Context context, Photo photo) {
        return new File(getStorageDirectory(context), photo.uuid + PHOTO_SUFFIX);
    }

    public static File getThumbnailFile(Context context, Photo photo) {
        return new File(getStorageDirectory(context), photo.uuid + THUMBNAIL_SUFFIX);
    }

    public static File getDownsizedPhotoFile(Context context, Photo photo) {
        return new File(getStorageDirectory(context), photo.uuid + DOWNSIZED_SUFFIX);
    }

    /**
     * The thumbnail of a photo not yet stored.
     */
    public static File getTempThumbnailFile(Context context, Photo photo) {
        return tempFile(context, photo, THUMBNAIL_SUFFIX);
    }

    /**
     * Portrait when the image is at least as high as wide; an unreadable file counts as portrait.
     */
    public static boolean isPortraitPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight >= options.outWidth;
    }

    /**
     * From the photo file in the temp directory (camera).
     */
    public static void createThumbnailFile(Context context, Photo photo) throws IOException {
        writeScaledBitmap(decodeTempPhoto(context, photo), THUMBNAIL_SIZE, tempFile(context, photo, THUMBNAIL_SUFFIX));
    }

    public static void createDownsizedPhotoFile(Context context, Photo photo) throws IOException {
        writeScaledBitmap(decodeTempPhoto(context, photo), DOWNSIZED_SIZE, tempFile(context, photo, DOWNSIZED_SUFFIX));
    }

    /**
     * From an image picked in the gallery.
     */
    public static void createThumbnailFile(Context context, Photo photo, Uri uri) throws IOException {
        writeScaledBitmap(decodeUri(context, uri), THUMBNAIL_SIZE, tempFile(context, photo, THUMBNAIL_SUFFIX));
    }

    public static void createDownsizedPhotoFile(Context context, Photo photo, Uri uri) throws IOException {
        writeScaledBitmap(decodeUri(context, uri), DOWNSIZED_SIZE, tempFile(context, photo, DOWNSIZED_SUFFIX));
    }

    /**
     * Moves all files of the temp directory to the storage directory.
     */
    public static void moveTempPhotoFiles(Context context) {
        File storageDirectory = getStorageDirectory(context);
        File[] files = getTempStorageDirectory(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.renameTo(new File(storageDirectory, file.getName()));
            }
        }
    }

    /**
     * Deletes the photo's files from the temp directory (a photo not yet stored).
     */
    public static void deleteTempPhotoFiles(Context context, Photo photo) {
        for (String suffix : new String[]{PHOTO_SUFFIX, THUMBNAIL_SUFFIX, DOWNSIZED_SUFFIX}) {
            tempFile(context, photo, suffix).delete();
        }
    }

    public static void deletePhotoFiles(Context context, Photo photo) {
        getPhotoFile(context, photo).delete();
        getThumbnailFile(context, photo).delete();
        getDownsizedPhotoFile(context, photo).delete();
    }

    public static void writeBitmapToPath(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private static File tempFile(Context context, Photo photo, String suffix) {
        return new File(getTempStorageDirectory(context), photo.uuid + suffix);
    }

    private static Bitmap decodeTempPhoto(Context context, Photo photo) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(tempFile(context, photo, PHOTO_SUFFIX).getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode photo " + photo.uuid);
        }
        return bitmap;
    }

    private static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * Scales the bitmap so that its longer side is at most maxSize and writes it as JPEG.
     */
    private static void writeScaledBitmap(Bitmap bitmap, int maxSize, File file) throws IOException {
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide > maxSize) {
            float scale = (float) maxSize / longerSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        writeBitmapToPath(bitmap, file.getAbsolutePath());
    }
}
