/*
 * Tests the MCQ and notes chapter lists under Robolectric, using the content server that
 * TestSupport starts. Each list is filled from the server, and a tapped card must start the next
 * screen with the position, lessonname and catid extras. The MCQ list must come back from its
 * cache when offline. With nothing cached and no network, the screen shows the refresh snackbar
 * instead.
 */
package com.zaltedex.fitter_theory.content_new;

import static com.zaltedex.fitter_theory.TestSupport.texts;
import static com.zaltedex.fitter_theory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.TestSupport;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersListActivity;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQListActivity;
import com.zaltedex.fitter_theory.content_new.notes.ChaptersNotesListActivity;
import com.zaltedex.fitter_theory.content_new.notes.NotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChaptersTest extends TestSupport {

    static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // RecyclerView binds rows only after an adapter is set and a layout pass has run, so the
        // wait lasts until there is an adapter and at least one bound row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static Intent tap(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.card_view).performClick();
        // The list's context is the activity hosting it, and that activity's recorded Intent is
        // taken and returned.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void mcqChaptersShowFromTheServerThenFromTheCache() throws Exception {
        ChaptersListActivity chapters = Robolectric.setupActivity(ChaptersListActivity.class);
        RecyclerView list = list(chapters, R.id.chapter_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1\nSafety and Workshop Practice\nSafe working habits in the fitting shop\n", texts(list.getChildAt(0)));
        // The second chapter has no description, and texts leaves out empty views, so its row
        // yields only two lines.
        assertEquals("2\nMeasuring Instruments\n", texts(list.getChildAt(1)));

        Intent mcqs = tap(list, 1);
        assertEquals(MCQListActivity.class.getName(), mcqs.getComponent().getClassName());
        // position is the zero-based row (1), while catid is the number shown on the card ("2"),
        // so the two differ by one here.
        assertEquals(1, mcqs.getIntExtra("position", -1));
        assertEquals("Measuring Instruments", mcqs.getStringExtra("lessonname"));
        assertEquals("2", mcqs.getStringExtra("catid"));

        // The first screen has already cached the chapters, so an offline second screen fills its
        // adapter during setup and never shows the progress bar.
        TestSupport.offline();
        ChaptersListActivity again = Robolectric.setupActivity(ChaptersListActivity.class);
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.chapter_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void offlineWithNothingCachedShowsTheSnackbar() throws Exception {
        TestSupport.offline();
        ChaptersListActivity chapters = Robolectric.setupActivity(ChaptersListActivity.class);
        waitFor(() -> texts(chapters.getWindow().getDecorView()).contains("Check Internet Connectivity and Refresh Page!"));
    }

    @Test
    public void notesChaptersShowWithTheirReadStrip() throws Exception {
        ChaptersNotesListActivity chapters = Robolectric.setupActivity(ChaptersNotesListActivity.class);
        RecyclerView list = list(chapters, R.id.cardList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3\nFiles and Filing\nTypes, grades and uses of files\n", texts(list.getChildAt(2)));
        // The remnotes strip in the first row must have a layout weight of exactly 3, with zero
        // tolerance.
        assertEquals(3f, ((android.widget.LinearLayout.LayoutParams) list.getChildAt(0).findViewById(R.id.remnotes).getLayoutParams()).weight, 0);

        Intent notes = tap(list, 2);
        assertEquals(NotesListActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(2, notes.getIntExtra("position", -1));
        assertEquals("Files and Filing", notes.getStringExtra("lessonname"));
        assertEquals("3", notes.getStringExtra("catid"));
        // The second row, whose chapter has no description, hides lessondetail instead of leaving
        // a blank line.
        assertTrue(list.getChildAt(1).findViewById(R.id.lessondetail).getVisibility() == View.GONE);
    }
}
