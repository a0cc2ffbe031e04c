/*
 * Shows one stored alert and marks it as read. onCreate takes title, message, dated, link and _id
 * from the launching Intent's extras, or placeholder values when there are none. It fills the text
 * views and loads the link as an image only when it is non-empty, then calls markAsRead for that
 * row. The menu items and the share icon each call a small helper that fires an Intent. shareAlert
 * reads the title, message and link fields set in onCreate, so sharing depends on onCreate having
 * run.
 */
package com.zaltedex.fitter_theory.alerts;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.util.LinkifyCompat;

import com.bumptech.glide.Glide;
import com.zaltedex.fitter_theory.AboutActivity;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

public class AlertActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used there for the banner ad, the network check and turning message
     * markup into styled text.
     */
    MyPersonalData personalData;
    Toolbar toolbar;
    /**
     * Assigned once in onCreate from the extras or the fallback values; shareAlert later reads
     * title, message and link.
     */
    String title, type, link, message, dated;
    /**
     * Row id from the "_id" extra. It stays 0 when there are no extras, and AUTOINCREMENT ids
     * start at 1, so markAsRead then matches no row.
     */
    int alertId;
    Boolean isConnected = false;

    /**
     * Wired to the share icon in onCreate; the clicked view is ignored because the share text
     * comes from the fields.
     */
    private void onShareClick(View v) {
        shareAlert();
    }


    public void openAbout() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }
    public void openAlertList() {
        Intent i = new Intent(this, AlertListActivity.class);
        startActivity(i);

    }
    /**
     * If no installed app handles the market: scheme, startActivity throws
     * ActivityNotFoundException, which is shown as a short toast instead of crashing.
     */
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
     * Both the back key and the toolbar up arrow end here, which finishes this screen and returns
     * to whatever launched it.
     */
    public void goBack() {
        finish();

    }
    /**
     * The message/rfc822 type narrows the chooser to mail-capable apps; the recipient comes from
     * the myemail string resource.
     */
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
    /**
     * The body joins the message, the app name, the link and a store listing URL built from
     * getPackageName(), so the URL follows the package of the running build.
     */
    public void shareAlert() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message + "  \n " + getString(R.string.app_name)+"\n"+link+" एप से - \n https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share with friends!"));

    }

    /**
     * Sets status to "1" on the row whose _id equals alertid. The list adapter shows its new
     * marker only for "0" or "live", so this hides that marker. Any exception from update is
     * swallowed, and a failed update leaves the alert unread without notice.
     */
    public void markAsRead(Integer alertid){
        SqliteHelperClass sqliteHelperClass = new SqliteHelperClass(AlertActivity.this);
        SQLiteDatabase database = sqliteHelperClass.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "1");
        try {
            database.update("alerts",contentValues, "_id="+String.valueOf(alertid), null);
        }catch (Exception ex){

        }
        // Closing the helper also closes the database it opened.
        sqliteHelperClass.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_alert layout must provide toolbar, adView, image_view, title, message_text,
        // dated and share_icon, because the lookups below are used without null checks.
        setContentView(R.layout.activity_alert);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        personalData = new MyPersonalData(this);
        TextView tv_title, tv_message, tv_dated;
        FrameLayout frameLayout = findViewById(R.id.adView);
        personalData.showBannerAd(this, frameLayout, getResources().getString(R.string.ad_banner_id));
        isConnected = personalData.isNetworkConnected();
        // A key that is missing from the extras makes getString return null, which then goes to
        // setText or toSpanned unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
            message = getIntent().getExtras().getString("message");
            type = getIntent().getExtras().getString("type");
            dated = getIntent().getExtras().getString("dated");
            link = getIntent().getExtras().getString("link");
            alertId = getIntent().getExtras().getInt("_id");
        }else{
            // Fallback for a launch without extras: placeholder title, empty message and link (so
            // the image is hidden) and a fixed date, with alertId left at 0.
            title = "......";
            message = "";
            type = "alert";
            dated = "01.11.2017";
            link = "";
        }

        ImageView iv = findViewById(R.id.image_view);
        tv_title = findViewById(R.id.title);
        tv_title.setText(title);

        tv_message = findViewById(R.id.message_text);
        // The markup is converted first and Linkify runs afterwards, because addLinks works on the
        // text already set in the view and makes bare web URLs clickable.
        tv_message.setText(personalData.toSpanned(message));
        LinkifyCompat.addLinks(tv_message, Linkify.WEB_URLS);

        tv_dated = findViewById(R.id.dated);
        tv_dated.setText(dated);
        // The link is used as an image URL. When it is non-empty, Glide shows a placeholder
        // drawable until the image loads; when it is null or empty, the view is set to GONE so it
        // takes no space.
        if (link != null && !link.equals("")) {
            Glide.with(this).load(link).placeholder(getResources().getDrawable(R.drawable.fa_rectangle_picture)).into(iv);

            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }

        // onCreate runs again after a configuration change such as rotation, so the update
        // repeats, which is harmless because it sets the same value.
        markAsRead(alertId);

        final ImageView share_icon = findViewById(R.id.share_icon);
        share_icon.setOnClickListener(v -> onShareClick(v));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item ids come from menu_article. Each case that is handled returns true, and
        // android.R.id.home is the up arrow enabled above.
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
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

}
