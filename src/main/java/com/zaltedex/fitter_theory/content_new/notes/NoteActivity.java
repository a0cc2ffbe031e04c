/*
 * Pages through the cached notes of one chapter in a ViewPager and marks each note the user
 * scrolls to as read. The chapter id, chapter row, lesson name and starting note index arrive as
 * extras from NotesAdapter. Notes are read from the cache key "s_notes_" plus the chapter id and
 * version code, and read flags from "savenotes_" plus the chapter id. Each scroll callback sets
 * the current note's flag to "1" and saves the whole list again. Back and the toolbar home button
 * return to NotesListActivity with the same extras, so it reopens scrolled to the last note
 * viewed.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends AppCompatActivity {


    ViewPager pager;
    FrameLayout containerLayout;
    ProgressBar progressBar;
    MyPersonalData prefs;
    /**
     * Raw list of notes; it is null when nothing is cached for this chapter, and then the pager
     * gets no adapter.
     */
    List notes;
    int position;
    /**
     * Read flags indexed like notes: "1" means read here, and the adapters treat any entry other
     * than null or "0" as read.
     */
    ArrayList savednotes;
    /**
     * Starts as the note to open and is then updated to the page last scrolled, so leaving the
     * screen returns to that note.
     */
    int listposition;
    String catid;
    String lessonname;
    Toolbar toolbar;

    /**
     * Writes to storage on every call under the current catid; index must be a valid position in
     * savednotes.
     */
    private void markNoteRead(ArrayList savednotes, int index) {
        savednotes.set(index, "1");
        MyPersonalData myPrefs = new MyPersonalData(this);

        myPrefs.saveList(savednotes, "savenotes_" + catid);
    }


    /**
     * An offscreen limit equal to the note count keeps up to that many built pages on each side of
     * the current one.
     */
    private void setupPager(List notes) {
        pager.setOffscreenPageLimit(notes.size());
        for (int i = 0; i < notes.size(); i++) {
            pager.setAdapter(new SlidingNotesAdapter(this, notes, catid));
        }
    }

    public void openNotesList() {
        Intent intent = new Intent(this, NotesListActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("catid", catid);
        intent.putExtra("lessonname", lessonname);
        intent.putExtra("listposition", listposition);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        openNotesList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = new MyPersonalData(this);

        Bundle extras = getIntent().getExtras();

        // Missing extras fall back to 0 for the indices and to an empty string for the id and the
        // name.
        position = (getIntent().hasExtra("position") && extras != null) ? extras.getInt("position") : 0;
        listposition = (getIntent().hasExtra("listposition") && extras != null) ? extras.getInt("listposition") : 0;

        catid = getIntent().hasExtra("catid") && extras != null ? extras.getString("catid") : "";
        lessonname = extras != null && getIntent().hasExtra("lessonname") ? extras.getString("lessonname") : "";
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(lessonname);
        }
        containerLayout = this.findViewById(R.id.ad_container);

        prefs.showBannerAd(this, containerLayout, getResources().getString(R.string.admob_banner));

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);


        // Same cache key that NotesListActivity reads, so both screens see the same notes.
        notes = prefs.getNotes("s_notes_" + catid + "_" + prefs.getVersionCode());


        savednotes = new ArrayList<>();
        ArrayList savenotes = prefs.getStringList("savenotes_" + catid);

        // With no stored read state, saveNotesPlaceholder gets the empty list and the note count,
        // once notes are cached; otherwise the stored list is used as is.
        if (savenotes == null) {
            if (notes != null) {
                prefs.saveNotesPlaceholder(savednotes, notes.size(), catid);
            }
        } else {
            savednotes = savenotes;
        }

        pager = findViewById(R.id.pager);

        // setCurrentItem runs only after the adapter is set; when there are no notes the pager
        // stays empty.
        if (notes != null && notes.size() > 0) {
            setupPager(notes);
            pager.setCurrentItem(listposition);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the first page currently displayed; it is saved and marked read on
                // every scroll callback, so a single swipe can write the list many times.
                listposition = position;
                markNoteRead(savednotes, position);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                openNotesList();
                return true;
            case R.id.action_alerts: {
                prefs.openAlerts(this);
                return true;
            }
            case R.id.action_about: {
                prefs.openAbout(this);
                return true;
            }
            case R.id.action_developer: {
                prefs.openDeveloperPage(this);
                return true;
            }
            case R.id.action_feedback: {
                prefs.sendFeedbackEmail(this);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
