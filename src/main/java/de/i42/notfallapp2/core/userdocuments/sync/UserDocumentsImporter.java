/*
 * Starts a full re-import of the user's server documents. scheduleUserDocumentWork asks
 * UserDocumentsClient for the document list, with this object as listener. On success, one
 * UserDocumentsImportWorker request is built per listed document, carrying its server id, name and
 * the local user category id. All of these are chained behind a single
 * UserDocumentsImportCleanUpWorker request, so the category is emptied before any import runs. A
 * failed list request is ignored and nothing is queued.
 */
package de.i42.notfallapp2.core.userdocuments.sync;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.userdocuments.api.UserDocumentsClient;
import de.i42.notfallapp2.core.userdocuments.api.model.Document;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;
import de.i42.notfallapp2.userdocuments.UserDocumentsClientConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UserDocumentsImporter implements UserDocumentsClient.ListDocumentsListener{

    /**
     * Kept because onListDocumentsSuccess runs later, in the client's callback, and needs it for
     * the database and WorkManager.
     */
    Context context;

    public UserDocumentsImporter(Context context) {
        this.context = context;
    }

    public void scheduleUserDocumentWork(){
        User user = User.getInstance(context);
        UserDocumentsClientConfiguration configuration = new UserDocumentsClientConfiguration(user, context);
        UserDocumentsClient userDocumentsClient = new UserDocumentsClient(configuration);
        userDocumentsClient.listDocuments(this);
    }

    /**
     * Sync documents if request to endpoint was successful
     * @param documents Documents existing on server side
     */
    @Override
    public void onListDocumentsSuccess(List<Document> documents) {
        // Looked up once, before the clean-up runs. Every import request carries this same value,
        // which is -1 when no category exists.
        long userCategoryId = getUserCategoryId();
        // Collect work requests
        List<OneTimeWorkRequest> workRequestList = new ArrayList<OneTimeWorkRequest>();
        // Build request for every document existing on server side
        for (Document document : documents) {
            // These keys are read back in UserDocumentsImportWorker.startWork, so renaming one on
            // either side breaks the hand-over.
            Data inputData = new Data.Builder()
                    .putInt("UserDocuments.List.Item.Id", document.serverId)
                    .putString("UserDocuments.List.Item.Name", document.name)
                    .putLong("UserDocuments.UserCategoryId", userCategoryId)
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UserDocumentsImportWorker.class)
                    .setInputData(inputData)
                    .build();
            // Once the loop ends, the collected list runs via then() after the clean-up request,
            // which beginWith places first in the chain.
            workRequestList.add(workRequest);
        }
        // Clean old user documents work
        OneTimeWorkRequest cleanUpRequest = new OneTimeWorkRequest.Builder(UserDocumentsImportCleanUpWorker.class).build();
        // Queue work and start
        WorkManager.getInstance(context)
                .beginWith(cleanUpRequest)
                .then(workRequestList)
                .enqueue();
    }

    /**
     * Returns the id of the first category matching the user-documents name, or -1 when none
     * exists.
     */
    private long getUserCategoryId() {
        DocumentDatabase database = DocumentDatabase.getInstance(context);
        List<Category> categoryList = database.categoryDao().findUserCategoryByName("documents_category_user_documents");
        if (categoryList.size() > 0){
            Category category = categoryList.get(0);
            return category.id;
        }
        return -1;
    }

    /**
     * Errors from the list request are dropped. No clean-up or import is queued, so local
     * documents stay as they were.
     */
    @Override
    public void onFail(Exception e) {
        // Not used at the moment
        // Do nothing
    }
}
