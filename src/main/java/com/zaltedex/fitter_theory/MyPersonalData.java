/*
 * Wraps one private SharedPreferences file and a Gson instance so screens can store strings and
 * whole model lists, as JSON, under keys they choose, then read them back as ChaptersModel,
 * MCQModel, NotesModel or String lists. Every instance opens the same file, so a value written
 * through one is seen through all others. The remaining methods are shared helpers for Base64 and
 * HTML text, dates, connectivity, banners, and the intents for the store page, feedback mail and
 * screen changes. A saver and its getter must agree on key and element type, since the stored JSON
 * names no type.
 */
package com.zaltedex.fitter_theory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQModel;
import com.zaltedex.fitter_theory.content_new.notes.NotesModel;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.BannerStandIn;

/**
 * The app's preferences, its cached lists (stored as JSON) and the helpers the screens share.
 */
public class MyPersonalData {

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public MyPersonalData(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("fitter_theory", Context.MODE_PRIVATE);
    }

    public void putPref(String key, String value) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // getPref right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        putPref(key, value);
    }

    /**
     * An unset key gives "", so callers can call equals on the result.
     */
    public String getPref(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBooleanPref(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveList(List list, String key) {
        putPref(key, gson.toJson(list));
    }

    public ArrayList<String> getStringList(String key) {
        return read(key, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * Fills list with size "0" entries (nothing read yet) and saves it as "savenotes_" + catid.
     */
    public void saveNotesPlaceholder(ArrayList list, int size, String catid) {
        // Entries are appended, so anything already in list is kept and saved too. For example, an
        // empty list, size 3 and catid "5" store ["0","0","0"] under savenotes_5. The caller's
        // list is changed in place.
        for (int i = 0; i < size; i++) {
            list.add("0");
        }
        saveList(list, "savenotes_" + catid);
    }

    /**
     * All the list savers store one list as JSON; the getters say which model it is read back as.
     */
    public void saveChapters(List list, String key) {
        putPref(key, gson.toJson(list));
    }

    public void saveMCQList(List list, String key) {
        saveChapters(list, key);
    }

    public void saveNotesList(List list, String key) {
        saveChapters(list, key);
    }

    public List<ChaptersModel> getChapters(String key) {
        return read(key, new TypeToken<List<ChaptersModel>>() {}.getType());
    }

    public List<MCQModel> getMcqs(String key) {
        return read(key, new TypeToken<List<MCQModel>>() {}.getType());
    }

    public List<NotesModel> getNotes(String key) {
        return read(key, new TypeToken<List<NotesModel>>() {}.getType());
    }

    /**
     * Null when the key is unset.
     */
    private <T> T read(String key, Type type) {
        // Unlike getPref, the default here is null, so every list getter returns null for an unset
        // key and callers must check for it.
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public int getVersionCode() {
        try {
            // Reads the versionCode of the app's own package, and the catch turns a missing
            // package into 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The services save under this suffix and the screens read under getVersionCode().
     */
    public int getStorageSuffix() {
        // Both methods give the same number, so lists a service saves are found by the screens of
        // the same app version.
        return getVersionCode();
    }

    public String base64Decode(String coded) {
        // A null argument comes back as null instead of reaching the decoder. DEFAULT decoding
        // also accepts input broken into lines.
        if (coded == null) return null;
        return new String(Base64.decode(coded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public String base64Encode(String text) {
        // NO_WRAP keeps the output on one line with no trailing newline, and base64Decode turns it
        // back into the same UTF-8 text.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A notes field from the server as plain text.
     */
    public String prepareText(String coded) {
        return base64Decode(coded);
    }

    public Spanned toSpanned(String text) {
        return HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public Spanned toDisplayText(String text) {
        return toSpanned(text);
    }

    public String formatCurrentDate(String pattern) {
        // Building a new formatter on each call means no SimpleDateFormat, which holds mutable
        // state, is shared between threads. The pattern "dd.MM.yyyy" gives day, month and
        // four-digit year joined by dots.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the NetworkInfo is null, and that counts as offline just like a
        // network that is not yet connected.
        return info != null && info.isConnected();
    }

    public void showBannerAd(Activity activity, FrameLayout container, String adUnitId) {
        BannerStandIn.show(activity, container, adUnitId);
    }

    public void openDeveloperPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:example_publisher"));
        // The view intent goes to whichever app handles the store URI. If none is installed,
        // startActivity throws and the user sees a short toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendFeedbackEmail(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to mail apps. The recipient comes from a
        // string resource, and the subject is the app name after "Feedback from ".
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.myemail)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + activity.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openScreen(Activity activity, Activity screen, boolean finish) {
        // Only the runtime class of screen is used to build the Intent, and the passed instance
        // itself is never started. finish runs after startActivity, so the current screen leaves
        // the back stack once the new one is requested.
        activity.startActivity(new Intent(activity, screen.getClass()));
        if (finish) {
            activity.finish();
        }
    }

    public void openAlerts(Activity activity) {
        activity.startActivity(new Intent(activity, AlertListActivity.class));
    }

    public void openAbout(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
