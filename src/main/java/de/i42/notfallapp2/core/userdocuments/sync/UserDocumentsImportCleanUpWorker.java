/*
 * Deletes every stored document in the user-documents category as a synchronous WorkManager job,
 * along with each document's photos and files. It finds the category by its name string and uses
 * the first match. For each document it removes the external content file, then each photo row
 * with its files, then the document row. If no such category exists, nothing is deleted and the
 * worker still reports success. UserDocumentsImporter queues it ahead of the per-document import
 * workers, so the category is emptied before fresh copies are written.
 */
package de.i42.notfallapp2.core.userdocuments.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.i42.notfallapp2.core.utils.ExternalContentHelper;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithPhotos;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;

import java.util.List;

public class UserDocumentsImportCleanUpWorker extends Worker {

    public UserDocumentsImportCleanUpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        DocumentDatabase documentDatabase = DocumentDatabase.getInstance(context);
        // Several categories may match the name. Only the first is used, the same choice
        // UserDocumentsImporter.getUserCategoryId makes when it hands the category id to the
        // import workers.
        List<Category>  userDocumentsCategories =  documentDatabase.categoryDao()
                .findUserCategoryByName("documents_category_user_documents");

        // Found category containing the user documents
        if (userDocumentsCategories.size() > 0){
            // Get all user documents
            Category category = userDocumentsCategories.get(0);
            // The category row itself is kept. Only its documents, their photos and their files
            // are removed, so the category id passed to the following import workers stays valid.
            List<Document> userDocuments = documentDatabase.documentDao().findByCategoryId(category.id);
            // Delete all user documents found
            for (Document document : userDocuments) {
                // Get relation to photo
                DocumentWithPhotos documentWithPhotos = documentDatabase.documentWithPhotosDao().getDocumentWithPhotos(document.id);
                // Delete external user documents file
                ExternalContentHelper.deleteExternalContentFile(context, document.uuid);
                // Delete all photos
                for (Photo photo : documentWithPhotos.photos) {
                    // Delete photo from DB
                    documentDatabase.photoDao().delete(photo);
                    // Delete photo files
                    PhotoHelper.deletePhotoFiles(context, photo);
                }
                // Finally delete document
                documentDatabase.documentDao().delete(document);
            }
        }

        // Success is returned whether or not anything was deleted. An exception thrown by a DAO or
        // helper call leaves doWork instead of reaching this line.
        return Result.success();
    }
}
