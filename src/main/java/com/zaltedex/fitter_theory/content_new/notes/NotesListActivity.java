/*
 * Shows the notes of one chapter with read or unread marks, using notes cached under "s_notes_"
 * plus the chapter id and app version code. When nothing is cached, or the "headerimgtime"
 * timestamp for the chapter is older than the data_refresh_time resource, it starts MyNotesService
 * with the chapter id. A local "data_action" broadcast received while the screen is resumed then
 * makes refreshNotes read the cache again. refreshNotes also loads the read flags and hands both
 * lists to NotesAdapter. Back and toolbar home open the chapters screen with the chapter row, so
 * it scrolls back there.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.zaltedex.fitter_theory.services.MyNotesService;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotesListActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;

    ProgressBar progressBar;
    FrameLayout containerLayout;
    RelativeLayout rootLayout;
    NotesAdapter adapter;
    MyPersonalData prefs;

    List notes;

    /**
     * Row of this chapter in the chapters list, carried to NoteActivity and back so that each
     * screen can restore its scroll.
     */
    int position;
    /**
     * Index of the note to scroll to; it is set when coming back from NoteActivity.
     */
    int listposition;
    String catid;
    String lessonname;
    ArrayList savednotes;

    /**
     * Registered in onResume and removed in onPause, so a broadcast that arrives while the screen
     * is paused is missed until the next onCreate or broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            refreshNotes();

        }
    };


    public void openChapters() {
        Intent intent = new Intent(this, ChaptersNotesListActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * catid must parse as an integer; an empty id from a missing extra makes parseInt throw
     * NumberFormatException.
     */
    public void startNotesService(String catid) {
        Intent intent = new Intent(this, MyNotesService.class);
        intent.putExtra("catid", Integer.parseInt(catid));
        startService(intent);
    }

    /**
     * The progress bar is hidden even if the cache is still empty; the adapter then gets a null
     * list and shows no rows.
     */
    void refreshNotes() {
        progressBar.setVisibility(View.GONE);

        notes = prefs.getNotes("s_notes_" + catid + "_" + prefs.getVersionCode());

        savednotes = new ArrayList<>();
        ArrayList savenotes = prefs.getStringList("savenotes_" + catid);

        // When no flags are stored, saveNotesPlaceholder receives the new local list and the full
        // note count for this chapter.
        if (savenotes == null) {
            if (notes != null) {
                prefs.saveNotesPlaceholder(savednotes, notes.size(), catid);
            }
        } else {
            savednotes = savenotes;
            // Notes added to the chapter since its read state was saved start unread.
            if (notes != null && savednotes.size() < notes.size()) {
                prefs.saveNotesPlaceholder(savednotes, notes.size() - savednotes.size(), catid);
            }
        }


        adapter = new NotesAdapter(this, notes, catid, position, savednotes, lessonname);
        recyclerView.setAdapter(adapter);
        // listposition comes from the extra, so coming back from NoteActivity lands on the last
        // note viewed.
        recyclerView.scrollToPosition(listposition);
    }

    @Override
    public void onBackPressed() {
        openChapters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaptersnotes);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rootLayout = findViewById(R.id.rellay);
        prefs = new MyPersonalData(this);
        containerLayout = this.findViewById(R.id.ad_container);
        prefs.showBannerAd(this, containerLayout, getResources().getString(R.string.admob_banner));

        Bundle extras = getIntent().getExtras();
        catid = extras != null && getIntent().hasExtra("catid") ? extras.getString("catid") : "";
        position = extras != null && getIntent().hasExtra("position") ? extras.getInt("position") : 0;
        listposition = extras != null && getIntent().hasExtra("listposition") ? extras.getInt("listposition") : 0;

        lessonname = extras != null && getIntent().hasExtra("lessonname") ? extras.getString("lessonname") : "";
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(lessonname);
        }

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.cardList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));


        Long currenttime = new Date().getTime();
        // A missing or empty timestamp counts as 0, which makes any cached list stale and starts
        // the service.
        long lastTime = prefs.getPref("headerimgtime" + catid) != null && !prefs.getPref("headerimgtime" + catid).equals("") ? Long.parseLong(prefs.getPref("headerimgtime" + catid)) : 0;

        long timeElapsed = currenttime - lastTime;
        notes = prefs.getNotes("s_notes_" + catid + "_" + prefs.getVersionCode());

        // There are three cases: nothing cached shows the spinner and then either the offline
        // message or the service; a stale cache starts the service only; a fresh cache is shown at
        // once.
        if (notes == null) {
            progressBar.setVisibility(View.VISIBLE);
            if (!prefs.isNetworkConnected()) {
                Snackbar snackbar = Snackbar
                        .make(rootLayout, "Check Internet Connectivity and Refresh Page.", Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
            } else {
                startNotesService(catid);
            }

        } else if (timeElapsed >= (Integer.parseInt(getString(R.string.data_refresh_time)))) {
            // In the stale case the cached notes are not bound here; the list appears only when
            // the broadcast triggers refreshNotes.
            startNotesService(catid);
        } else if (notes != null) {
            refreshNotes();
        }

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
                openChapters();
                return true;
            case R.id.action_alerts: {
                prefs.openScreen(this, new AlertListActivity(), false);
                return true;
            }
            case R.id.action_about: {
                prefs.openScreen(this, new AboutActivity(), false);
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


    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver); // stop listening for notes data updates
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                    new IntentFilter("data_action")); // listen for notes data updates
        }
    }
}
