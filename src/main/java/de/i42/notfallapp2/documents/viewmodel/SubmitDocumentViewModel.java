/*
 * Returns the documents for a list of ids, each with its category and photos, as LiveData; the
 * DocumentDatabase singleton is looked up on each call instead of being held in a field.
 */
package de.i42.notfallapp2.documents.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;

import java.util.List;

public class SubmitDocumentViewModel extends AndroidViewModel {

    public SubmitDocumentViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<DocumentWithCategoryAndPhotos>> getDocumentById(List<Long> documentIds) {
        return DocumentDatabase.getInstance(getApplication()).documentWithCategoryAndPhotosDao().findById(documentIds);
    }
}
