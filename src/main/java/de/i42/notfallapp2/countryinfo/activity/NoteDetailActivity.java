/*
 * Loads the notes for the given ids from the country info database and pages through them in the
 * base class's view pager. The title stays in step with the selected page. The page adapter reads
 * the activity's notes list directly, so each new database result replaces the list and installs a
 * fresh adapter and circle indicator.
 */
package de.i42.notfallapp2.countryinfo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.DetailBaseActivity;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored notes whose ids come in EXTRA_NOTE_IDS, one page each; the title is the
 * headline of the page shown.
 */
public class NoteDetailActivity extends DetailBaseActivity {

    public static final String EXTRA_NOTE_IDS = "EXTRA_NOTE_IDS";

    TextView titleView;

    /**
     * The list starts empty so the pager shows no pages before the first database result arrives.
     */
    private List<Note> notes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.popup_title);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_country_info_detail;
    }

    @Override
    protected void setup() {
        // The extra must be an ArrayList of Integer put in as a Serializable; this cast is
        // unchecked.
        ArrayList<Integer> noteIds = (ArrayList<Integer>) getIntent().getSerializableExtra(EXTRA_NOTE_IDS);
        viewPager.addOnPageChangeListener(this);

        // The query is observed with the activity's lifecycle, and every change to the rows
        // rebuilds the pager.
        CountryInfoDatabase.getInstance(this).noteDao().findByIds(noteIds).observe(this, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> loadedNotes) {
                notes = loadedNotes;
                viewPager.setAdapter(new NotePagerAdapter());
                initializeCircleIndicator(notes);
                // An empty result leaves the title unchanged.
                if (notes.size() > 0) {
                    titleView.setText(notes.get(0).headline);
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The position indexes the same list the adapter shows.
        titleView.setText(notes.get(position).headline);
    }

    private class NotePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated without attaching it and then added by hand, because
            // instantiateItem must add the page to the container itself.
            View page = LayoutInflater.from(NoteDetailActivity.this).inflate(R.layout.view_note_detail, container, false);
            ((TextView) page.findViewById(R.id.note_detail_text)).setText(Html.fromHtml(notes.get(position).text));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
