/*
 * Runs the home screen: two buttons open the MCQ and notes chapter lists, and the toolbar menu
 * hands the store, feedback, about and alerts actions to MyPersonalData. The helper is created in
 * onCreate, before any click or menu selection can reach this activity, so the handlers use it
 * without a null check.
 */
package com.zaltedex.fitter_theory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersListActivity;
import com.zaltedex.fitter_theory.content_new.notes.ChaptersNotesListActivity;

/**
 * The home screen: MCQ practice and chapter notes.
 */
public class MainActivity extends AppCompatActivity {

    MyPersonalData prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = new MyPersonalData(this);

        findViewById(R.id.mcq_button).setOnClickListener(v -> startActivity(new Intent(this, ChaptersListActivity.class)));
        findViewById(R.id.notes_button).setOnClickListener(v -> startActivity(new Intent(this, ChaptersNotesListActivity.class)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The lint suppression covers switching on R.id values, which lint does not treat as
     * constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.openMarket:
                prefs.openDeveloperPage(this);
                return true;
            case R.id.sendFeedback:
                prefs.sendFeedbackEmail(this);
                return true;
            // About and alerts are opened with finish set to false, so the home screen stays on
            // the back stack and Back returns here.
            case R.id.openAbout:
                prefs.openScreen(this, new AboutActivity(), false);
                return true;
            case R.id.openAlerts:
                prefs.openScreen(this, new AlertListActivity(), false);
                return true;
            // Handled items return true to consume the selection, and anything else goes to the
            // framework's handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
