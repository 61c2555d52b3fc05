/*
 * Runs DocumentViewModel.createDocument on AsyncTask's background thread, which that method
 * requires because it moves files and writes the database; the task's result is the long the
 * insert returns.
 */
package de.i42.notfallapp2.documents.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

/**
 * Stores the document the user has put together in the view model.
 */
public class CreateDocumentAsyncTask extends AsyncTask<Void, Void, Long> {

    private final Context context;
    private final DocumentViewModel viewModel;

    public CreateDocumentAsyncTask(Context context, DocumentViewModel viewModel) {
        // The application context is kept, so the task does not hold the caller's activity.
        this.context = context.getApplicationContext();
        this.viewModel = viewModel;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        return viewModel.createDocument(context);
    }
}
