/*
 * Shows one chapter's multiple-choice questions as swipeable pages and sends the toolbar menu and
 * back navigation to other screens. onCreate reads the chapter, lesson and starting page from the
 * launching intent and loads the question list stored for that chapter and app version code. It
 * then loads or creates the saved answer list and hands both lists to SlidingQuestion_Adapter in
 * the ViewPager. The answer list is the same object the adapter writes picks into, and both sides
 * save it under "youranswer_" plus the chapter id. The back key and the up arrow both open
 * MCQListActivity with the chapter and the page index this screen was opened at.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    List mcqs;
    ArrayList answers;
    String chapterId, testTitle, lessonName;
    MyPersonalData personalData;
    FrameLayout frameLayout;
    int position;
    ProgressBar progressBar;

    /**
     * Adds one "0" per question, the marker for an unanswered question, and saves the list at
     * once; for 3 questions the stored list becomes ["0","0","0"] under "youranswer_" plus the
     * chapter id.
     */
    private void initAnswers(ArrayList list, int mcqsSize) {
        for (int i = 0; i < mcqsSize; i++) {
            list.add("0");
        }
        MyPersonalData myPersonalData = new MyPersonalData(QuestionActivity.this);
        myPersonalData.saveList(list, "youranswer_" + chapterId);
    }

    private void setupPager(List mcqs, ArrayList answers) {
        // Keeps every page alive offscreen, so a page's card colours and locked cards stay as they
        // were left while the user swipes away and back.
        viewPager.setOffscreenPageLimit(mcqs.size());
        for (int i = 0; i < mcqs.size(); i++) {
            SlidingQuestion_Adapter slidingQuestion_adapter = new SlidingQuestion_Adapter(QuestionActivity.this, mcqs, answers, chapterId);
            viewPager.setAdapter(slidingQuestion_adapter);
        }
    }

    public void openAbout() {
        Intent aboutIntent = new Intent(QuestionActivity.this, AboutActivity.class);
        aboutIntent.putExtra("page", "about");
        startActivity(aboutIntent);
    }

    public void openAlertList() {
        Intent alertListIntent = new Intent(QuestionActivity.this, AlertListActivity.class);
        startActivity(alertListIntent);
    }

    public void openMarketPage() {
        Intent marketIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:example_publisher"));
        try {
            startActivity(marketIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(QuestionActivity.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the chapter id under "catid", together with the page index this screen was opened
     * with rather than the page now shown.
     */
    public void openMcqList() {
        Intent intent = new Intent(QuestionActivity.this, MCQListActivity.class);
        intent.putExtra("positiona", position);
        intent.putExtra("catid", chapterId);
        intent.putExtra("lessonname", lessonName);
        startActivity(intent);
    }

    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(QuestionActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        openMcqList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_slide);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        personalData = new MyPersonalData(QuestionActivity.this);

        // get intent data
        Intent i = getIntent();
        Bundle extras = i.getExtras();

        // Each extra falls back to an empty string or page 0 when it is missing or the intent
        // carries no extras.
        testTitle = getIntent().hasExtra("testtitle") && extras != null
                ? extras.getString("testtitle") : "";
        position = getIntent().hasExtra("positiona") && extras != null
                ? extras.getInt("positiona") : 0;
        chapterId = getIntent().hasExtra("chapterid") && extras != null ? extras.getString("chapterid") : "";
        lessonName = extras != null && getIntent().hasExtra("lessonname") ? extras.getString("lessonname") : "";

        // back button on actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(lessonName);
        }
        frameLayout = findViewById(R.id.banner_container);
        //Banner
        personalData.showBannerAd(QuestionActivity.this, frameLayout,
                getResources().getString(R.string.banner_id));

        // progress bar
        progressBar = findViewById(R.id.progress_qlist);
        progressBar.setVisibility(View.GONE);

        // Questions are cached per chapter and version code; with chapter "7" and version 12 the
        // key is "filteredmcq_7_12".
        mcqs = personalData.getMcqs("filteredmcq_"+chapterId+"_"+personalData.getVersionCode());
        viewPager = findViewById(R.id.pager);

        /*
         *initialise your answers
         */
        answers = new ArrayList<>();
        // A saved list keeps earlier picks and is passed to the adapter; only when none exists is
        // a fresh all-"0" list built and stored.
        ArrayList myAnswers = personalData.getStringList("youranswer_" + chapterId);
        if (myAnswers == null) initAnswers(answers, mcqs.size());
        else answers = myAnswers;
        setupPager(mcqs, answers);
        // This must come after setupPager, since the pager has no pages to move to until an
        // adapter is set.
        viewPager.setCurrentItem(position);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home, the up arrow, behaves like back; unknown items fall through to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                openMcqList();
                return true;
            case R.id.openAlerts:
                openAlertList();
                return true;
            case R.id.openMarket:
                openMarketPage();
                return true;
            case R.id.sendFeedback:
                sendFeedback();
                return true;
            case R.id.openAbout:
                openAbout();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
