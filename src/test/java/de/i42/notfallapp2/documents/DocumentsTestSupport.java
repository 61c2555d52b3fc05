/*
 * Static helpers for the Robolectric document tests. writeJpeg produces a small real JPEG on any
 * stream. waitUntil polls a condition while draining the main looper. resetDatabase clears the
 * DocumentDatabase singleton so the next getInstance builds a new object. inBackground runs Room
 * work off the test thread. category and documentsIn both go through inBackground: the first reads
 * one user category by name, the second reads all documents of one category id.
 */
package de.i42.notfallapp2.documents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the document tests share: a real JPEG as a camera or gallery would give it, waiting for the
 * database and LiveData threads, and a fresh database per test (Robolectric closes the previous
 * test's connections).
 */
public class DocumentsTestSupport {

    /**
     * Fills the top-left quarter so the image is not one flat colour; for 800x600 the filled
     * rectangle is 400x300. The stream is closed here, so the caller hands it over and must not
     * write to it afterwards.
     */
    public static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, width / 2, height / 2);
        ImageIO.write(image, "jpg", out);
        out.close();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper
        // each round so posted LiveData callbacks run; the final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void resetDatabase() throws Exception {
        // Sets the static field named instance to null by reflection, so a later getInstance does
        // not reuse the object from the previous test; call it before the test's first database
        // access.
        Field instance = DocumentDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Room refuses queries on the main thread, which is the test's thread.
     */
    public static <T> T inBackground(Callable<T> callable) throws Exception {
        // Each call makes a new single-thread executor and blocks on get; an exception thrown by
        // the callable comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(callable).get();
    }

    public static Category category(Context context, String name) throws Exception {
        // get(0) throws if no user category has that name.
        return inBackground(() -> DocumentDatabase.getInstance(context).categoryDao().findUserCategoryByName(name).get(0));
    }

    public static List<DocumentWithCategoryAndPhotos> documentsIn(Context context, long categoryId) {
        try {
            return inBackground(() -> {
                DocumentDatabase database = DocumentDatabase.getInstance(context);
                List<Long> ids = new ArrayList<>();
                // Reads the ids with a raw query, then loads all their documents in one getById
                // call; an empty id list is passed on unchanged.
                try (Cursor cursor = database.query("SELECT id FROM document WHERE category_id = ?", new Object[]{categoryId})) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getLong(0));
                    }
                }
                return database.documentWithCategoryAndPhotosDao().getById(ids);
            });
        } catch (Exception e) {
            // Turns the checked exception into an unchecked one, so the method can be called where
            // checked exceptions are not allowed, such as inside a BooleanSupplier.
            throw new RuntimeException(e);
        }
    }
}
