/*
 * Room database holding the category, document and photo tables, with dates converted through
 * DateConverter. getInstance builds one shared instance on first use. When Room creates the
 * database file, the category table is seeded with getDefaultCategories, so a fresh install starts
 * with those categories. The DAOs are obtained from that instance.
 */
package de.i42.notfallapp2.documents.model.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.customization.Config;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.dao.CategoryDao;
import de.i42.notfallapp2.documents.model.dao.CategoryWithDocumentsDao;
import de.i42.notfallapp2.documents.model.dao.DocumentDao;
import de.i42.notfallapp2.documents.model.dao.DocumentWithCategoryAndPhotosDao;
import de.i42.notfallapp2.documents.model.dao.DocumentWithPhotosDao;
import de.i42.notfallapp2.documents.model.dao.PhotoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The document safe: categories, documents and their photos. A new database starts with the
 * default categories.
 */
@Database(entities = {Category.class, Document.class, Photo.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class DocumentDatabase extends RoomDatabase {

    // volatile so a thread that sees a non-null instance also sees it fully built, which the
    // double-checked locking in getInstance relies on.
    private static volatile DocumentDatabase instance;

    public abstract CategoryDao categoryDao();

    public abstract DocumentDao documentDao();

    public abstract PhotoDao photoDao();

    public abstract DocumentWithPhotosDao documentWithPhotosDao();

    public abstract CategoryWithDocumentsDao categoryWithDocumentsDao();

    public abstract DocumentWithCategoryAndPhotosDao documentWithCategoryAndPhotosDao();

    public static DocumentDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DocumentDatabase.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // build only one database.
                if (instance == null) {
                    // The application context is used so the database never keeps the passed-in
                    // activity or other short-lived context.
                    instance = Room.databaseBuilder(context.getApplicationContext(), DocumentDatabase.class,
                            "documents")
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    for (Category category : getDefaultCategories()) {
                                        db.execSQL("INSERT INTO category (name, uuid, sort, read_only, created, updated) VALUES (?, ?, ?, ?, ?, ?)",
                                                new Object[]{category.getName(), category.uuid, category.sort, category.readOnly,
                                                        category.created.getTime(), category.updated.getTime()});
                                    }
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * The categories the app starts with; names are string resource identifiers.
     */
    static List<Category> getDefaultCategories() {
        List<Category> categories = new ArrayList<>();
        categories.add(new Category("documents_category_medical", 1, 0));
        categories.add(new Category("documents_category_invoices", 2, 0));
        categories.add(new Category("documents_category_travel", 3, 0));
        categories.add(new Category("documents_category_other", 4, 0));
        // With user documents configured, a fifth category follows with read_only 1, its name and
        // sort taken from Config.
        if (Config.HasUserDocuments) {
            categories.add(new Category(Config.UserDocuments.categoryNameResourceIdentifier, Config.UserDocuments.categorySort, 1));
        }
        return categories;
    }
}
