/*
 * Fetches a country's notes with a POST to the configured note URL and writes the parsed notes to
 * the database. It then reports the notes, or the failure, to a listener on the main thread. A
 * Handler on the main Looper carries both outcomes over from the thread that delivers the
 * response. The database comes from the process-wide CountryInfoDatabase.
 */
package de.i42.notfallapp2.countryinfo.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.countryinfo.api.CountryInfoPostRequest;
import de.i42.notfallapp2.countryinfo.api.CountryInfoResponse;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.model.dao.NoteDao;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;

import java.util.List;

/**
 * Loads the notes of a country from the backend and stores them in the database.
 */
public class NoteRepository {

    /**
     * Both methods are called on the main thread, through the repository's Handler.
     */
    public interface OnLoadListener {
        void onNoteLoadFinish(List<Note> notes);
        void onNoteLoadFailed(Exception exception);
    }

    private final NoteDao noteDao;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NoteRepository(Context context) {
        noteDao = CountryInfoDatabase.getInstance(context).noteDao();
    }

    /**
     * The listener is called on the main thread, after the notes are stored.
     */
    public void load(Config config, int countryId, final OnLoadListener listener) {
        // The request body is JSON with the country id as a number; for example, id 49 gives
        // {"countryId":49}.
        String body = "{\"countryId\":" + countryId + "}";
        new Api().post(new CountryInfoPostRequest(config.getUrlCountryInfoNote(), body),
                new CountryInfoResponse<>(Note[].class, new ApiResponseListener() {
                    @Override
                    public void onFinish(ApiResponse apiResponse) {
                        final List<Note> notes = ((CountryInfoResponse<Note>) apiResponse).getItems();
                        // Inserting before posting means a listener that reads the database
                        // already finds these notes.
                        noteDao.insertAll(notes);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNoteLoadFinish(notes);
                            }
                        });
                    }

                    @Override
                    public void onFail(final Exception exc) {
                        // Failures are posted as well, so listener methods never run on the
                        // response thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNoteLoadFailed(exc);
                            }
                        });
                    }
                }));
    }
}
