/*
 * Lists stored alerts and fills the table from the server when it is nearly empty. onCreate opens
 * the database, runs SELECT * FROM alerts into an AlertCursorAdapter, and shows a banner ad when
 * there are more than one row. Otherwise it shows the no-data panel and calls loadAlerts. When the
 * device is online, loadAlerts asks AlertsListViewModel for the remote list, and importAlerts
 * base64-decodes each entry, inserts it, sets the "alertsadded" preference and starts this
 * activity again so the new rows get queried. The database and cursor opened in onCreate stay open
 * for the adapter and are closed in onDestroy.
 */
package com.zaltedex.fitter_theory.alerts;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MainActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class AlertListActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Row count of the first query, set in onCreate before loadAlerts reads it.
     */
    int alertCount;
    /**
     * Kept open from onCreate to onDestroy because the adapter's cursor reads from it.
     */
    SQLiteDatabase database;
    MyPersonalData personalData;
    FrameLayout adContainer;
    ProgressBar progressBar;
    ListView listView;

    /**
     * Saves the raw list under a key that includes the version code, then inserts each entry. With
     * a null or empty list nothing is inserted, the progress bar is left as it is and no restart
     * happens.
     */
    private void importAlerts(List<AlertsListModel> model) {
        personalData.saveList(model, "alertsdata_" + personalData.getVersionCode());
        if (model != null && model.size() > 0) {
            for (int i = 0; i < model.size(); i++) {
                // The server's _id is not passed, so SQLite assigns a new id to each inserted row.
                insertAlert(personalData.base64Decode(model.get(i).getTitle()), personalData.base64Decode(model.get(i).getMessage()), personalData.base64Decode(model.get(i).getLink()), personalData.base64Decode(model.get(i).getDated()));
            }
            progressBar.setVisibility(View.GONE);
            personalData.putPref("alertsadded", "yes");
            Intent i = new Intent(this, AlertListActivity.class);
            startActivity(i);
        }
    }

    public void openAbout() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    public void openAlertList() {
        Intent i = new Intent(this, AlertListActivity.class);
        startActivity(i);
    }

    public void rateApp() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=pub:example_publisher"));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the whole task, so MainActivity becomes the only
     * activity left.
     */
    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Fetches only when there are no rows or the "alertsadded" preference is not "yes". onCreate
     * calls this only for 0 or 1 rows. Example: with 1 row and the flag "yes", nothing happens;
     * with 1 row and the flag unset, a fetch starts when online. When offline, an indefinite
     * snackbar stays until it is dismissed.
     */
    public void loadAlerts() {

        if (alertCount < 1 || !(personalData.getPref("alertsadded").equals("yes"))) {
            boolean isConnected = personalData.isNetworkConnected();
            if (isConnected) {
                progressBar.setVisibility(View.VISIBLE);
                String appPackageName;
                // Fallback package name for the case where getPackageName returns null.
                if (getApplication().getPackageName() != null) {
                     appPackageName = getApplication().getPackageName();
                } else {
                    appPackageName = "com.example.science_questions_answers";
                }
                // The ViewModel is built directly rather than through a ViewModelProvider, so it
                // does not survive configuration changes and each call sends a new request.
                AlertsListViewModel model = new AlertsListViewModel();
                // The package name is base64-encoded and sent as the app id; the access key is
                // passed as the literal.
                String encodedPackageName = personalData.base64Encode(appPackageName);
                // Delivery is tied to this activity's lifecycle, so importAlerts runs on the main
                // thread only while the activity is at least started.
                model.getAlerts("c2FoaW1l", encodedPackageName).observe(this, alertsListModels -> {

                    importAlerts(alertsListModels);
                });
            } else {
                Snackbar.make(listView, "Connect your Internet to add Content!", Snackbar.LENGTH_INDEFINITE).show();
            }
        }
    }

    /**
     * Status "0" makes the new rows show the adapter's new marker. title and message are NOT NULL,
     * so a null value makes insert fail and return -1, and the row is skipped without notice;
     * exceptions are swallowed as well.
     */
    public void insertAlert(String atitle, String amessage, String alink, String adated) {

        SqliteHelperClass sqliteHelperClass = new SqliteHelperClass(AlertListActivity.this);
        SQLiteDatabase database = sqliteHelperClass.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", atitle);
        values.put("message", amessage);
        values.put("link", alink);
        values.put("dated", adated);
        values.put("status", "0");
        try {
            database.insert("alerts", null, values);

        } catch (Exception ex) {

        }
        sqliteHelperClass.close();
    }

    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.myemail)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to a fresh MainActivity task, not to the previous screen.
        goHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)   // to show back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        personalData = new MyPersonalData(this);
        // Clears this preference each time the list opens.
        personalData.putPref("catnewdata100", "");
        SqliteHelperClass sqliteHelperClass = new SqliteHelperClass(AlertListActivity.this);
        database = sqliteHelperClass.getReadableDatabase();
        listView = findViewById(R.id.list);
        // The cursor's rows include _id, which CursorAdapter needs. Without ORDER BY, rows come in
        // whatever order SQLite returns them.
        Cursor cursor = database.rawQuery("SELECT * FROM alerts", null);
        AlertCursorAdapter adapter = new AlertCursorAdapter(this, R.layout.alert_item, cursor, 0);
        listView.setAdapter(adapter);
        // Stacking from the bottom keeps the end of the list in view when it first appears.
        listView.setStackFromBottom(true);

        alertCount = cursor.getCount();
        LinearLayout llnodata = findViewById(R.id.no_data_container);
        // More than one row hides the no-data panel and shows the ad; 0 or 1 row shows the panel
        // and tries to fetch.
        if (alertCount > 1) {
            adContainer = findViewById(R.id.adView);
            llnodata.setVisibility(View.GONE);
            personalData.showBannerAd(this, adContainer, getResources().getString(R.string.ad_banner_id));

        } else {
            llnodata.setVisibility(View.VISIBLE);
            loadAlerts();
            TextView tv_nodata = findViewById(R.id.nodata_text);
            tv_nodata.setText(R.string.no_active_alerts);
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the adapter's cursor before the database it came from.
        super.onDestroy();
        ((AlertCursorAdapter) listView.getAdapter()).getCursor().close();
        database.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles the same menu as AlertActivity, except that the up arrow goes to goHome instead
        // of finishing.
        switch (item.getItemId()) {
            case R.id.menu_about:
                openAbout();
                return true;

            case R.id.menu_rateapp:
                rateApp();
                return true;
            case R.id.menu_feedback:
                sendFeedback();
                return true;
            case R.id.menu_alerts:
                openAlertList();
                return true;
            case android.R.id.home:
                goHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

}
