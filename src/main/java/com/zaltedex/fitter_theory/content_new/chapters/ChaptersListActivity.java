/*
 * Shows the chapter list in a single-column grid, first from a list cached in preferences and then
 * from a fresh download. onCreate binds the cached list at once if there is one, then observes
 * ChaptersViewModel. showChapters stores each non-null result under the same key and rebuilds the
 * adapter when the result has rows. The "position" extra, sent back by MCQListActivity, picks the
 * row scrolled to after each bind. Back and the Up button both restart MainActivity in a cleared
 * task, and the other menu items hand off to MyPersonalData helpers.
 */
package com.zaltedex.fitter_theory.content_new.chapters;

import android.annotation.SuppressLint;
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MainActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ChaptersListActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    ChaptersAdapter adapter;
    ProgressBar progressBar;
    /**
     * Replaced by the cached list in onCreate and by each fetched result in showChapters, so it
     * can be null after either one.
     */
    List chapters = new ArrayList<>();
    FrameLayout bannerLayout;
    /**
     * Row to scroll to after each bind; 0 when no "position" extra was given.
     */
    int initialPosition;
    MyPersonalData prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prefs = new MyPersonalData(this);

        Bundle extras = getIntent().getExtras();
        initialPosition = (extras != null && getIntent().hasExtra("position")) ? extras.getInt("position") : 0;
        bannerLayout = findViewById(R.id.my_banner_loc);
        prefs.showBannerAd(ChaptersListActivity.this, bannerLayout, getResources().getString(R.string.admob_banner_id));

        RelativeLayout relativeLayout = findViewById(R.id.mainlayout);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.chapter_rv);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ChaptersListActivity.this, 1));
        // Built with new rather than through a ViewModelProvider. Every onCreate, including one
        // after rotation, therefore gets a fresh instance, and its first getChapters call starts a
        // new download.
        ChaptersViewModel model = new ChaptersViewModel();

        // The key carries the app version code, so a list cached under another version is not
        // read. Null means nothing is cached, and the progress bar stays until the download
        // answers.
        chapters = prefs.getChapters("chaplist_" + prefs.getVersionCode());
        if (chapters != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new ChaptersAdapter(ChaptersListActivity.this, chapters);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(initialPosition);
        }

        // create an observer that watches the LiveData<List<ChaptersModel>objects
        final Observer<List<ChaptersModel>> contentObserver = this::showChapters;

        // observe the LiveData, passing in this activity as the LifecycleOwner and the observer
        model.getChapters().observe(this, contentObserver);
        // The offline notice appears only when there is also no cached list. An indefinite
        // Snackbar stays until it is dismissed or replaced.
        if (!prefs.isNetworkConnected()) {
            if(chapters == null) {
                Snackbar.make(relativeLayout, "Check Internet Connectivity and Refresh Page!", Snackbar.LENGTH_INDEFINITE).show();
            }
        }
    }

    /**
     * Receives the fetched list, stores it under the same version-keyed cache, and rebuilds the
     * adapter. An empty list leaves the cached rows in place; a failed fetch (null) keeps the cache
     * too.
     */
    private void showChapters(List chaptersDB) {
        chapters = chaptersDB;
        // The spinner is hidden for every result, including null. A failed first download
        // therefore leaves an empty list with no spinner.
        progressBar.setVisibility(View.GONE);
        if (chapters!= null) {
            prefs.saveChapters(chapters, "chaplist_" + prefs.getVersionCode());
            if (chapters.size()>0) {
                adapter = new ChaptersAdapter(this, chapters);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(initialPosition);
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the current task before
     * MainActivity starts, so pressing back from there does not return to this screen.
     */
    public Intent createHomeIntent() {
        Intent intentHome = new Intent(this, MainActivity.class);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intentHome;
    }

    public void goHome() {
        startActivity(createHomeIntent());
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen: it goes through the same home restart as the Up
        // button, and super is not called.
        goHome();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event. Any other id falls through to the
        // superclass.
        switch (item.getItemId()){
            case R.id.openMarket:
                prefs.openDeveloperPage(ChaptersListActivity.this);
                return true;
            case R.id.sendFeedback:
                prefs.sendFeedbackEmail(ChaptersListActivity.this);
                return true;
            case R.id.openAbout:
                prefs.openScreen(this, new AboutActivity(), false);
                return  true;
            case R.id.openAlerts:
                prefs.openScreen(this, new AlertListActivity(), false);
                return  true;
            case android.R.id.home:
                goHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
