/*
 * Exercises the alerts feature under Robolectric, using the alerts SQLite table and the content
 * server that TestSupport starts. The helpers open a SqliteHelperClass on each call to count or
 * insert rows directly, lay out a ListView so its rows exist, and walk through the first open,
 * where the list screen fetches alerts and then starts another screen that imported() builds as a
 * new AlertListActivity. The tests cover the import and its alertsadded flag, the offline
 * snackbar, the detail screen marking an alert read, deleting and sharing, push messages turned
 * into rows and notifications, the NEW badge for each status, and skipping the fetch after an
 * import.
 */
package com.zaltedex.fitter_theory.alerts;

import static com.zaltedex.fitter_theory.TestSupport.texts;
import static com.zaltedex.fitter_theory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends TestSupport {

    /**
     * A null where counts every row. The try block closes the helper, so each call opens and
     * releases its own database connection.
     */
    static long stored(String where, String... args) {
        try (SqliteHelperClass helper = new SqliteHelperClass(context())) {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "alerts", where, args);
        }
    }

    static void store(String title, String link, String status) {
        try (SqliteHelperClass helper = new SqliteHelperClass(context())) {
            // Bound arguments let title, link and status be null or empty. Every row gets the same
            // fixed date and a message made of "Message of " plus the title.
            helper.getWritableDatabase().execSQL("INSERT INTO alerts (title, message, link, dated, status) VALUES (?, ?, ?, '01.12.2026', ?)",
                    new Object[]{title, "Message of " + title, link, status});
        }
    }

    static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        // A ListView creates row views only during layout, so it is measured and laid out here.
        // The 4000 pixel height leaves room for the few rows these tests use, so getChildCount
        // equals the number of alerts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static AlertListActivity imported() throws Exception {
        AlertListActivity empty = Robolectric.setupActivity(AlertListActivity.class);
        // peekNextStartedActivity leaves the Intent in place, so the loop only waits until the
        // first screen's fetch starts its successor. getNextStartedActivity then takes that Intent
        // to build the screen that shows the imported rows.
        waitFor(() -> shadowOf(empty).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(AlertListActivity.class, shadowOf(empty).getNextStartedActivity()).setup().get();
    }

    @Test
    public void alertsListImportsThisAppsAlertsFromTheServer() throws Exception {
        AlertListActivity empty = Robolectric.setupActivity(AlertListActivity.class);
        assertTrue(texts(empty.getWindow().getDecorView()).startsWith("Fitter Theory\nNo active alerts\n"));
        AlertListActivity alerts = imported();
        // The import stores the server's two alerts as unread, with status "0", and sets
        // alertsadded to "yes".
        assertEquals(2, stored("status = ?", "0"));
        assertEquals("yes", new MyPersonalData(alerts).getPref("alertsadded"));
        ListView list = list(alerts);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // texts(first) also holds text after the message, so it is cut just past "details.".
        // indexOf points at the d, and adding 9 covers the eight characters of "details." plus the
        // newline.
        assertEquals("NEW\nExam dates announced\n01.12.2026\nThe fitter theory exam dates are out, see https://example.com/exams for details.\n", texts(first).substring(0, texts(first).indexOf("details.") + 9));
        // The first alert carries an image and shows image_view, while the second has none and
        // hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_view).getVisibility());
        assertEquals("NEW\nNew chapter notes\n05.12.2026\nNotes for Files and Filing have been added.\n", texts(list.getChildAt(1)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image_view).getVisibility());
        assertEquals("Ad: banner-alerts\n", texts(alerts.findViewById(R.id.adView)));
    }

    @Test
    public void offlineAlertsListShowsTheSnackbar() throws Exception {
        TestSupport.offline();
        AlertListActivity alerts = Robolectric.setupActivity(AlertListActivity.class);
        // With no active network the screen shows the snackbar, and waitFor keeps the main Looper
        // running until that text appears.
        waitFor(() -> texts(alerts.getWindow().getDecorView()).contains("Connect your Internet to add Content!"));
    }

    @Test
    public void oneAlertShowsItsLinksAndImageAndIsMarkedRead() throws Exception {
        AlertListActivity alerts = imported();
        // Tapping lay_details opens AlertActivity for that row, and opening it sets that alert's
        // status to "1".
        list(alerts).getChildAt(0).findViewById(R.id.lay_details).performClick();
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(alerts).getNextStartedActivity()).setup().get();
        assertEquals("Exam dates announced", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        assertEquals("01.12.2026", ((TextView) alert.findViewById(R.id.dated)).getText().toString());
        Spanned message = (Spanned) ((TextView) alert.findViewById(R.id.message_text)).getText();
        assertEquals("https://example.com/exams", message.getSpans(0, message.length(), URLSpan.class)[0].getURL());
        ImageView image = alert.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(1, stored("status = ?", "1"));

        alert.findViewById(R.id.share_icon).performClick();
        String text = shadowOf(alert).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the message, two spaces, a newline and the app name, followed by the
        // content server's address. That address holds a port that changes between runs, hence
        // startsWith.
        assertTrue(text.startsWith("The fitter theory exam dates are out, see https://example.com/exams for details.  \n Fitter Theory\nhttp://127.0.0.1:"));

        // A fresh list reads the stored statuses again: the opened alert has lost its NEW badge
        // and the other one keeps it.
        ListView again = list(Robolectric.setupActivity(AlertListActivity.class));
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.new_status).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.new_status).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndShareSendsTheAlert() throws Exception {
        store("First", "", "1");
        store("Second", null, "1");
        AlertListActivity alerts = Robolectric.setupActivity(AlertListActivity.class);
        View row = list(alerts).getChildAt(1);
        row.findViewById(R.id.delete_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this entry?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog, so both rows remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(2, stored(null));

        // A long press on the details area offers the same delete. Confirming removes the row,
        // shows a DELETED toast and restarts the list screen.
        row.findViewById(R.id.lay_details).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "DELETED".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored("title = ?", "Second"));
        assertEquals(AlertListActivity.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());

        list(alerts).getChildAt(0).findViewById(R.id.share_icon).performClick();
        String text = shadowOf(alerts).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // A shared row gives the title, the message and a From line, and with an empty link
        // nothing follows "From - ".
        assertTrue(text.startsWith("First\nMessage of First\n\n From - \n"));
    }

    @Test
    public void pushesAreStoredAndNotified() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("title", "Holiday");
        data.putString("message", "The institute is closed on Monday.");
        data.putString("link", "https://example.com/holiday");
        data.putString("dated", "20.12.2026");
        // Each Bundle becomes a data-only RemoteMessage, and the push is saved unread with the
        // title, message, link and date it carries.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, stored("title = ? AND dated = ? AND status = ?", "Holiday", "20.12.2026", "0"));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification is posted on the fitter_theory_alerts channel with the push's title and
        // message, and tapping it opens the alerts list.
        assertEquals("fitter_theory_alerts", posted.getChannelId());
        assertEquals("Holiday", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The institute is closed on Monday.", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AlertListActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        data.remove("dated");
        data.putString("imglink", contentserver.ContentServer.startForApp().url() + "images/alert.png");
        service.onMessageReceived(new RemoteMessage(data));
        // Without a dated key, the row is stamped with today's date in dd.MM.yyyy form.
        assertEquals(1, stored("dated = ?", new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date())));
        // The image named by imglink arrives asynchronously, so the test waits for a notification
        // that carries it as EXTRA_PICTURE.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> n.extras.get(Notification.EXTRA_PICTURE) != null));

        data.putString("title", "Closed");
        data.putString("imglink", contentserver.ContentServer.startForApp().url() + "images/missing.png");
        service.onMessageReceived(new RemoteMessage(data));
        // An image that cannot be loaded must not stop the notification, so one titled Closed
        // still appears.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "Closed".equals(n.extras.getString(Notification.EXTRA_TITLE))));

        service.onNewToken("token-1");
        assertEquals("token-1", new MyPersonalData(context()).getPref("uid"));
    }

    @Test
    public void newBadgeShowsForUnreadAndLiveOnly() {
        store("Unread", "", "0");
        store("Live", "", "live");
        store("Read", "", "1");
        ListView list = list(Robolectric.setupActivity(AlertListActivity.class));
        // Rows follow insertion order. Statuses "0" and "live" both show NEW, and "1" hides it.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.new_status).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.new_status).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.new_status).getVisibility());
    }

    @Test
    public void oneImportedAlertIsNotFetchedAgainAndANullTitleIsRefused() {
        store("Only", "", "1");
        new MyPersonalData(context()).putPref("alertsadded", "yes");
        AlertListActivity alerts = Robolectric.setupActivity(AlertListActivity.class);
        // With one stored alert and alertsadded set, no fetch starts and the progress bar stays
        // hidden.
        assertEquals(View.GONE, alerts.findViewById(R.id.progress_bar).getVisibility());
        // A null title is refused: the row count stays at one and no restart of the screen is
        // requested.
        alerts.insertAlert(null, "No title", "", "01.12.2026");
        assertEquals(1, stored(null));
        assertNull(shadowOf(alerts).getNextStartedActivity());
    }
}
