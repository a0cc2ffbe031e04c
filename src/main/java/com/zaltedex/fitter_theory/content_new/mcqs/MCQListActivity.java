/*
 * Lists the questions of one chapter, chosen by the "catid" extra, from the question set stored in
 * preferences, and marks each as answered or not from the chapter's saved answer list. onCreate
 * either loads the stored set at once or starts MyMCQService to refresh it. The service's
 * "data_action" broadcast, heard only between onResume and onPause, then triggers loadQuestions.
 * loadQuestions filters the stored set through CriteriaPage, pads and saves the matching answer
 * list, saves the filtered set and binds MCQAdapter. Back and Up return to the chapter screen with
 * this chapter's list position.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersListActivity;
import com.zaltedex.fitter_theory.services.MyMCQService;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MCQListActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    MCQAdapter adapter;
    ProgressBar progressBar;
    FrameLayout bannerLayout;
    /**
     * Every stored question across all chapters; null until something has been stored under the
     * version-keyed key.
     */
    List allMcqs;
    /**
     * Only the questions of catId, in stored order; rebuilt on each loadQuestions call.
     */
    List filteredMcqs;
    String catId;
    /**
     * This chapter's position in the chapter list, handed back to ChaptersListActivity by
     * openChapters.
     */
    int chapterPosition;
    /**
     * Row to scroll to after binding, taken from the "positiona" extra; 0 when absent.
     */
    int questionPosition;
    String lessonName;
    RelativeLayout rootLayout;
    MyPersonalData prefs;

    /**
     * MyMCQService is expected to send "data_action" once fresh data is stored, or a fetch failed.
     * The list is then rebuilt from what is stored.
     */
    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadQuestions();

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rootLayout = findViewById(R.id.mainlayout);
        prefs = new MyPersonalData(this);
        bannerLayout = findViewById(R.id.my_banner_loc);
        prefs.showBannerAd(this, bannerLayout, getResources().getString(R.string.admob_banner_id));

        Bundle extras = getIntent().getExtras();
        // A missing extra falls back to an empty string or 0.
        catId = (extras != null && getIntent().hasExtra("catid")) ? extras.getString("catid") : "";
        chapterPosition = (extras != null && getIntent().hasExtra("position")) ? extras.getInt("position") : 0;
        questionPosition = (extras != null && getIntent().hasExtra("positiona")) ? extras.getInt("positiona") : 0;
        lessonName = (extras != null && getIntent().hasExtra("lessonname")) ? extras.getString("lessonname") : "";

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(lessonName);
        }

        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.chapter_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // diff is the number of milliseconds since the time stored under "headerimgtime". A
        // missing or empty stored value counts as 0, which makes diff the whole current epoch
        // time.
        Long timeNow = new Date().getTime();
        final Long savedImageTime = ((prefs.getPref("headerimgtime") != null) && (!prefs.getPref("headerimgtime").equals(""))) ?
                Long.parseLong(prefs.getPref("headerimgtime")) : 0L;
        Long diff = timeNow - savedImageTime;

        // With nothing stored, the screen waits on the service. With stored data, it either shows
        // that data or refreshes first, depending on how old it is.
        allMcqs = prefs.getMcqs("s_MCQ_" + prefs.getVersionCode());

        if (allMcqs == null) {
            progressBar.setVisibility(View.VISIBLE);
            // Offline with nothing stored, onCreate returns here. The spinner stays visible, no
            // service starts, and the list stays empty, because loadQuestions runs only from the
            // branch below or from a broadcast.
            if (!prefs.isNetworkConnected()) {
                Snackbar.make(rootLayout, "Check Internet Connectivity and Refresh Page.", Snackbar.LENGTH_INDEFINITE).show();
                return;
            } else {
                Intent serviceIntent = new Intent(this, MyMCQService.class);
                startService(serviceIntent);
            }
        } else {
            // The threshold is read from a string resource and compared directly with the
            // millisecond difference. parseInt throws NumberFormatException if the resource is not
            // an integer.
            final long timeMulti = Integer.parseInt(getString(R.string.real_hours_per_day));
            if (diff < timeMulti) {
                // Load previously saved data
                loadQuestions();
            } else {
                // Stale stored data is not shown in the meantime; the list stays empty until the
                // broadcast arrives.
                Intent serviceIntent = new Intent(this, MyMCQService.class);
                startService(serviceIntent);
            }
        }
    }

    /**
     * Builds the list from the questions stored now, matching the saved answer list to the
     * filtered questions by index.
     */
    void loadQuestions() {
        // Runs on the main thread, whether called from onCreate or onReceive, because
        // LocalBroadcastManager delivers to registered receivers through the main looper.
        progressBar.setVisibility(View.GONE);
        // Re-reads the stored set, so a broadcast that follows a refresh picks up the new data.
        allMcqs = prefs.getMcqs("s_MCQ_" + prefs.getVersionCode());
        CriteriaPage criteria = new CriteriaPage();
        filteredMcqs = criteria.filter(catId, allMcqs);

        ArrayList<String> answerList = prefs.getStringList("youranswer_" + catId);
        ArrayList<String> mcqList = new ArrayList<String>();
        // For example, 10 filtered questions and no saved list give ten "0" entries, saved under
        // "youranswer_" plus catId. A saved list of 7 gets three "0" entries appended. A saved
        // list longer than the question count is kept as it is.
        if (answerList == null) {
            fillUnanswered(mcqList, filteredMcqs.size());
            answerList = mcqList;
        } else if (answerList.size() < filteredMcqs.size()) {
            // The chapter has gained questions since its list was saved: they start unanswered.
            fillUnanswered(answerList, filteredMcqs.size() - answerList.size());
        }
        // The filtered set is stored per chapter and per version code, alongside the answer list
        // whose indexes match it.
        prefs.saveMCQList(filteredMcqs, "filteredmcq_" + catId + "_" + prefs.getVersionCode());
        adapter = new MCQAdapter(MCQListActivity.this, filteredMcqs, answerList, lessonName);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(questionPosition);
    }

    /**
     * Appends size "0" entries to answers in place, then persists the whole list, so the caller's
     * reference also sees the padding.
     */
    private void fillUnanswered(ArrayList<String> answers, int size) {
        for (int i = 0; i < size; i++) {
            answers.add("0");
        }
        prefs.saveList(answers, "youranswer_" + catId);
    }

    @Override
    public void onBackPressed() {
        openChapters();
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
        switch (item.getItemId()){
            case R.id.openMarket:
                openMarket();
                return true;
            case R.id.sendFeedback:
                sendFeedback();
                return true;
            case R.id.openAbout:
                openAbout();
                return true;
            case R.id.openAlerts:
                openAlerts();
                return true;
            case android.R.id.home:
                openChapters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts the chapter screen with this chapter's list position, which ChaptersListActivity
     * reads as initialPosition. This activity is not finished here.
     */
    public void openChapters() {
        Intent chaptersIntent = new Intent(this, ChaptersListActivity.class);
        chaptersIntent.putExtra("position", chapterPosition);
        startActivity(chaptersIntent);
    }
    /**
     * ActivityNotFoundException is caught so that a device with no handler for the store link
     * shows a toast instead of crashing.
     */
    public void openMarket() {
        Intent openMarket = new Intent(Intent.ACTION_VIEW);
        String developerPage = "market://search?q=pub:example_publisher";
        openMarket.setData(Uri.parse(developerPage));
        try {
            startActivity(openMarket);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The chooser lists apps that accept the message/rfc822 type. The recipient address comes from
     * a string resource.
     */
    public void sendFeedback() {
        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.setType("message/rfc822");
        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { this.getString(R.string.theemail) });
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + this.getString(R.string.app_name));
        sendEmail.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(sendEmail, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void openAbout() {
        Intent intentAbout = new Intent(this, AboutActivity.class);
        intentAbout.putExtra("page", "about");
        startActivity(intentAbout);
    }
    public void openAlerts() {
        Intent alertsIntent = new Intent(this, AlertListActivity.class);
        startActivity(alertsIntent);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
        }
    }
    /**
     * The receiver is registered only while the screen is resumed. A "data_action" broadcast sent
     * while it is paused is not delivered and does not rebuild the list later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, new IntentFilter("data_action"));
        }
    }

    /**
     * Selects the questions that belong to one chapter from a full question list.
     */
    public interface Criteria {
        List filter(String chapterId, List mcqs);
    }

    /**
     * An inner class, so it can use the activity's prefs for decoding. It keeps list order and
     * keeps only MCQs whose decoded chapter id equals chapterId. Entries whose id decodes to null
     * are dropped. With nothing stored (a first fetch that failed) there are no questions.
     */
    public class CriteriaPage implements Criteria {
        @Override
        public List filter(String chapterId, List mcqs) {
            List filteredMcqs = new ArrayList<>();
            if (mcqs == null) return filteredMcqs;
            for (Object theObject : mcqs) {
                // Decodes each id twice, once for the null check and once for the comparison. Both
                // calls must return the same value for the check to hold.
                if (prefs.base64Decode(((MCQModel) theObject).getChapterId()) != null) {
                    if (prefs.base64Decode(((MCQModel) theObject).getChapterId()).equals(chapterId))
                        filteredMcqs.add((MCQModel) theObject);
                }
            }
            return filteredMcqs;
        }
    }
}
