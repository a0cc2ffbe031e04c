/*
 * Checks the home screen under Robolectric by clicking each button and menu item and inspecting
 * the Intent it starts instead of launching it. Robolectric records every started activity, and
 * next takes the following recorded one out of that record, so consecutive clicks are checked in
 * the order they happened. The About test also builds the About screen from the recorded Intent
 * and confirms that Up finishes it. The last test checks the banner text placed in the alert
 * screen's ad container.
 */
package com.zaltedex.fitter_theory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltedex.fitter_theory.alerts.AlertActivity;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersListActivity;
import com.zaltedex.fitter_theory.content_new.notes.ChaptersNotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Reduces a started Intent to the fully qualified class name of its target screen.
        return intent.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheTwoChapterLists() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.mcq_button).performClick();
        assertEquals(ChaptersListActivity.class.getName(), screen(next(home)));
        home.findViewById(R.id.notes_button).performClick();
        assertEquals(ChaptersNotesListActivity.class.getName(), screen(next(home)));
    }

    @Test
    public void aboutOpensFromTheMenuAndUpCloses() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.openAbout);
        Intent about = next(home);
        assertEquals(AboutActivity.class.getName(), screen(about));
        // Building AboutActivity from the recorded Intent starts it exactly as the menu would.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void marketAndFeedbackMenuItems() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.openMarket);
        Intent market = next(home);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:example_publisher", market.getDataString());
        shadowOf(home).clickMenuItem(R.id.sendFeedback);
        // Feedback starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT. The expected address and subject come from the myemail and app_name
        // strings.
        Intent mail = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback from Fitter Theory", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bannerStripShowsInTheAdContainer() {
        AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
        FrameLayout container = alert.findViewById(R.id.adView);
        assertEquals("Ad: banner-alerts", ((TextView) container.getChildAt(0)).getText().toString());
    }
}
