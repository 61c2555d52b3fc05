/*
 * Opens the note a push notification points to. handle shows a loading dialog, resolves the
 * configured country's id from the database, then asks NoteRepository to load that country's notes
 * with this object as listener. When loading finishes, the dialog is dismissed, and only if the
 * note id is among the loaded notes does NoteDetailActivity start with that single id; otherwise,
 * or on failure, nothing further happens. handle must run before either callback, since both
 * dismiss the dialog it creates.
 */
package de.i42.notfallapp2.pushnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.countryinfo.activity.NoteDetailActivity;
import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;
import de.i42.notfallapp2.countryinfo.repository.NoteRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushNotificationOnClickHandler implements NoteRepository.OnLoadListener {

    private Activity activeActivity;
    private Config config;
    private int noteId;
    private NoteRepository noteRepository;
    private Dialog loadIndicatorDialog;
    private LiveData<Country> countryLiveData;
    private int countryId = 1;


    public PushNotificationOnClickHandler(Activity activeActivity, Config config, int noteId) {
        this.activeActivity = activeActivity;
        this.config = config;
        this.noteId = noteId;
        noteRepository = new NoteRepository(activeActivity);

        String iso = config.getCountryNamesIso();
        // The query result is consumed only once handle observes it.
        countryLiveData = CountryInfoDatabase.getInstance(activeActivity).countryDao().findByIso(iso);
    }

    public void handle() {
        loadIndicatorDialog = createDialog();
        loadIndicatorDialog.show();
        // The notes load once the country query has answered. When it finds no country,
        // countryId stays 1.
        countryLiveData.observeForever(new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                // Removing the observer at the first value keeps the notes loading once; later
                // changes to the country would otherwise start another load and dismissal.
                countryLiveData.removeObserver(this);
                if (country != null) {
                    countryId = country.id;
                }
                noteRepository.load(config, countryId, PushNotificationOnClickHandler.this);
            }
        });
    }

    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activeActivity);
        builder.setView(R.layout.dialog_loading);
        return builder.create();
    }

    // OnLoadListener Interface
    // -----------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onNoteLoadFinish(List<Note> notes) {
        loadIndicatorDialog.dismiss();

        boolean openNote = false;
        // Linear scan; a list without noteId, including an empty one, leaves openNote false so no
        // activity starts.
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).id == noteId) {
                openNote = true;
                break;
            }
        }
        if (openNote) {
            Intent intent = new Intent(activeActivity, NoteDetailActivity.class);
            // ArrayList is Serializable, so putExtra stores it through the Serializable overload.
            ArrayList<Integer> noteIds = new ArrayList<>(Arrays.asList(noteId));
            intent.putExtra(NoteDetailActivity.EXTRA_NOTE_IDS, noteIds);
            activeActivity.startActivity(intent);
        }
    }

    @Override
    public void onNoteLoadFailed(Exception exception) {
        loadIndicatorDialog.dismiss();
    }
}
