/*
 * Shows the list of note chapters, first from a copy cached under "chaplista_" plus the app
 * version code and then, when needed, from the network through NotesChaptersViewModel. A fetch
 * starts when there is no cached list, or when the milliseconds since the "newdata_chap" timestamp
 * reach the data_refresh_time string resource. When the fetch returns, onChaptersLoaded rebinds
 * the adapter and rewrites both the cache and the timestamp. The "position" extra is the row to
 * scroll to; ChaptersNotesAdapter passes it onward and NotesListActivity hands it back. Back and
 * the toolbar home button both restart MainActivity in a cleared task.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MainActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;
import java.util.List;

public class ChaptersNotesListActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    ProgressBar progressBar;
    FrameLayout containerLayout;
    ChaptersNotesAdapter adapter;
    MyPersonalData prefs;

    int position;

    List chapters;
    Toolbar toolbar;

    /**
     * Called by the LiveData observer with the response body, which may be null; the adapter
     * treats a null list as having no rows.
     */
    private void onChaptersLoaded(List chapters) {
        this.chapters = chapters;
        adapter = new ChaptersNotesAdapter(this, chapters);
        recyclerView.setAdapter(adapter);
        // The cache key includes the version code, so after an app update nothing is cached and
        // the chapters are fetched again.
        prefs.saveChapters(chapters, "chaplista_" + prefs.getVersionCode());
        progressBar.setVisibility(View.GONE);
        // Stores the fetch time so that later launches within the refresh interval reuse the cache
        // instead of fetching.
        prefs.putPref("newdata_chap", "" + new Date().getTime());
        recyclerView.scrollToPosition(position);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it, so pressing
     * back in MainActivity does not return here.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void navigateHome() {
        openMainActivity();
    }


    @Override
    public void onBackPressed() {
        navigateHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaptersnotes);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        prefs = new MyPersonalData(this);
        Bundle extras = getIntent().getExtras();
        // Row 0 is the default when the screen is opened without a "position" extra.
        position = 0;
        if (extras != null && getIntent().hasExtra("position")) {
            position = extras.getInt("position");
        }


        containerLayout = this.findViewById(R.id.ad_container);

        prefs.showBannerAd(this, containerLayout, getResources().getString(R.string.admob_banner));

        RelativeLayout rootLayout = findViewById(R.id.rellay);

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.cardList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Created directly with new, so each onCreate gets its own instance and its own request.
        NotesChaptersViewModel chaptersViewModel = new NotesChaptersViewModel();

        chapters = prefs.getChapters("chaplista_" + prefs.getVersionCode());


        // Cached chapters are shown at once; a fetch started below may replace them when it
        // returns.
        if (chapters != null) {
            adapter = new ChaptersNotesAdapter(this, chapters);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.scrollToPosition(position);
        }


        Long currenttime = new Date().getTime();
        // A missing or empty timestamp counts as 0, which makes the elapsed time large enough to
        // trigger a fetch.
        long lastTime = prefs.getPref("newdata_chap") != null && !prefs.getPref("newdata_chap").equals("") ? Long.parseLong(prefs.getPref("newdata_chap")) : 0;
        long timeElapsed = currenttime - lastTime;

        // Either condition alone starts the fetch; the resource string must parse as an int.
        if (chapters == null || timeElapsed >= (Integer.parseInt(getString(R.string.data_refresh_time)))) {
            chaptersViewModel.getChapters().observe(this, this::onChaptersLoaded);

        }

        // The message appears only when nothing is cached and there is no connection; with a
        // cached list the screen still works offline.
        if (!prefs.isNetworkConnected() && chapters == null) {
            Snackbar snackbar = Snackbar
                    .make(rootLayout, "Check Internet Connectivity and Refresh Page!", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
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
                navigateHome();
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


}
