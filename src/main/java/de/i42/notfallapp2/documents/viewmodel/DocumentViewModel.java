/*
 * Reads categories and documents as LiveData straight from the DocumentDatabase singleton and
 * keeps the draft of a new document: its photo list, name and category id. createDocument turns
 * that draft into stored rows and expects to be called off the main thread. Rename, move and
 * delete queue their work on one shared background thread. Each of these batch operations loads
 * the documents by id, changes them in memory and writes them back in one update or delete.
 */
package de.i42.notfallapp2.documents.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.CategoryWithDocuments;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The document safe for the screens: categories with their documents, the document being added
 * (photos, name, category) and the changes to stored documents, which run off the main thread.
 */
public class DocumentViewModel extends AndroidViewModel {

    /**
     * Static and single-threaded, so batch changes from every instance of this view model run one
     * at a time in the order they were queued.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private final DocumentDatabase database;
    /**
     * Starts with an empty list rather than null, so addPhoto and deletePhoto can read and change
     * it right away.
     */
    private final MutableLiveData<List<Photo>> photos = new MutableLiveData<List<Photo>>(new ArrayList<Photo>());
    private String documentName;
    /**
     * Stays -1 until setCategoryId is called, and that value is what createDocument passes on.
     */
    private long categoryId = -1;

    public DocumentViewModel(@NonNull Application application) {
        super(application);
        database = DocumentDatabase.getInstance(application);
    }

    public LiveData<List<CategoryWithDocuments>> getCategoriesWithDocuments() {
        return database.categoryWithDocumentsDao().findAllCategoriesWithDocuments();
    }

    public LiveData<List<Category>> getCategories() {
        return database.categoryWithDocumentsDao().findAll();
    }

    public LiveData<List<DocumentWithCategoryAndPhotos>> getDocumentsByCategory(long categoryId) {
        return database.documentWithCategoryAndPhotosDao().findByCategory(categoryId);
    }

    public LiveData<List<Photo>> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        // The list is changed in place and then set again so observers are notified; setValue has
        // to be called on the main thread.
        List<Photo> list = photos.getValue();
        list.add(photo);
        photos.setValue(list);
    }

    /**
     * Removes the photo at index together with its files.
     */
    public void deletePhoto(Context context, int index) {
        List<Photo> list = photos.getValue();
        // remove returns the removed photo, whose temporary files are then deleted; an index
        // outside the list throws before any file is touched.
        PhotoHelper.deleteTempPhotoFiles(context, list.remove(index));
        photos.setValue(list);
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Moves the photo files to the storage directory, then stores the document being added with its
     * photos in the chosen category, so a stored document always finds its files. Not on the main
     * thread.
     */
    public long createDocument(Context context) {
        PhotoHelper.moveTempPhotoFiles(context);
        Document document = new Document();
        document.name = documentName;
        // Passes the draft's current photo list along with the name and the category id chosen for
        // it.
        return database.documentDao().insertDocumentWithCategoryAndPhotos(document, categoryId, photos.getValue());
    }

    public void renameDocuments(final List<Long> documentIds, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Loads all chosen documents in one call, sets the same name on each and writes
                // them back in one update.
                List<DocumentWithCategoryAndPhotos> documents = database.documentWithCategoryAndPhotosDao().getById(documentIds);
                for (DocumentWithCategoryAndPhotos document : documents) {
                    document.setName(name);
                }
                database.documentWithCategoryAndPhotosDao().update(documents);
            }
        });
    }

    public void moveDocuments(final List<Long> documentIds, final long toCategoryId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<DocumentWithCategoryAndPhotos> documents = database.documentWithCategoryAndPhotosDao().getById(documentIds);
                for (DocumentWithCategoryAndPhotos document : documents) {
                    // Only the category id of each document row changes; the photos are not
                    // changed here.
                    document.getDocument().categoryId = toCategoryId;
                }
                database.documentWithCategoryAndPhotosDao().update(documents);
            }
        });
    }

    /**
     * Deletes the documents with their photos and photo files.
     */
    public void deleteDocuments(final Context context, final List<Long> documentIds) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<DocumentWithCategoryAndPhotos> documents = database.documentWithCategoryAndPhotosDao().getById(documentIds);
                for (DocumentWithCategoryAndPhotos document : documents) {
                    for (Photo photo : document.getPhotos()) {
                        // Each photo row and its files go before the documents themselves are
                        // deleted.
                        database.photoDao().delete(photo);
                        PhotoHelper.deletePhotoFiles(context, photo);
                    }
                }
                database.documentWithCategoryAndPhotosDao().delete(documents);
            }
        });
    }
}
