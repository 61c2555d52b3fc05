/*
 * Gives the UI a stored country by ISO code and the most recently loaded note list, using
 * repositories built from the application context. getCountryByIso hands back Room LiveData
 * directly. loadNotes pushes each successful result into the single MutableLiveData that getNotes
 * exposes.
 */
package de.i42.notfallapp2.countryinfo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.repository.CountryRepository;
import de.i42.notfallapp2.countryinfo.repository.NoteRepository;

import java.util.List;

/**
 * A country by its ISO code, and the notes last loaded for a country.
 */
public class CountryInfoViewModel extends AndroidViewModel {

    private final CountryRepository countryRepository;
    private final NoteRepository noteRepository;
    private final MutableLiveData<List<Note>> notes = new MutableLiveData<>();

    public CountryInfoViewModel(@NonNull Application application) {
        super(application);
        countryRepository = new CountryRepository(application);
        noteRepository = new NoteRepository(application);
    }

    /**
     * Each call starts a new backend refresh of the country list with the default configuration
     * and returns a new LiveData.
     */
    public LiveData<Country> getCountryByIso(String iso) {
        return countryRepository.getCountryByIso(DefaultConfig.getInstance(getApplication()), iso);
    }

    /**
     * A failed load leaves the notes as they were.
     */
    public void loadNotes(Config config, int countryId) {
        noteRepository.load(config, countryId, new NoteRepository.OnLoadListener() {
            @Override
            public void onNoteLoadFinish(List<Note> loadedNotes) {
                // setValue is allowed here because NoteRepository delivers results on the main
                // thread; each later successful load replaces the list.
                notes.setValue(loadedNotes);
            }

            @Override
            public void onNoteLoadFailed(Exception exception) {
            }
        });
    }

    public LiveData<List<Note>> getNotes() {
        return notes;
    }
}
