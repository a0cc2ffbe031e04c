/*
 * Drives the multiple-choice screens through Robolectric in this order: a chapter Intent opens
 * MCQListActivity, any service the list starts is run by hand so its result reaches the
 * RecyclerView, and a tapped row's Intent opens QuestionActivity on that question. The static
 * helpers chain the same way, with question() built on questions() and ChaptersTest.tap, so each
 * test can start at whichever screen it needs. Picks are kept in MyPersonalData under
 * "youranswer_" plus the chapter id, one entry per question with "0" for unanswered, and reopened
 * lists read them back to choose each row's icon. The last two tests call the list's filter and
 * the chapter adapter directly.
 */
package com.zaltedex.fitter_theory.content_new;

import static com.zaltedex.fitter_theory.TestSupport.texts;
import static com.zaltedex.fitter_theory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.TestSupport;
import com.zaltedex.fitter_theory.alerts.AlertListActivity;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersAdapter;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQListActivity;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQModel;
import com.zaltedex.fitter_theory.content_new.mcqs.QuestionActivity;
import com.zaltedex.fitter_theory.services.MyMCQService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class McqTest extends TestSupport {

    /**
     * Only catid varies between tests; it picks the chapter to fetch and the answers key, so "2"
     * pairs with "youranswer_2" below.
     */
    static Intent chapter(String catid, String name) {
        return new Intent(context(), MCQListActivity.class).putExtra("position", 1)
                .putExtra("catid", catid).putExtra("lessonname", name);
    }

    /** Opens a chapter's questions, running MyMCQService when the screen starts it. */
    static RecyclerView questions(Intent intent) throws Exception {
        MCQListActivity list = Robolectric.buildActivity(MCQListActivity.class, intent).setup().get();
        // Robolectric records a started service but does not run it, so the test creates
        // MyMCQService and delivers one start command (flags 0, start id 1) itself; null means the
        // list started no service on this open.
        Intent service = shadowOf(list.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(MyMCQService.class, service).create().startCommand(0, 1);
        // ChaptersTest.list is handed the activity and the rows' view id and returns the
        // RecyclerView the assertions read.
        return ChaptersTest.list(list, R.id.chapter_rv);
    }

    static int icon(View row) {
        // Gives the drawable resource the row's right-hand image was created from, so a row's icon
        // can be compared with ic_action_onright or ic_action_onwrong.
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewRight)).getDrawable()).getCreatedFromResId();
    }

    static QuestionActivity question(String catid, int index) throws Exception {
        // The tap's returned Intent builds the question screen, so its pager starts on the same
        // index as the tapped row.
        Intent open = ChaptersTest.tap(questions(chapter(catid, "Chapter")), index);
        return Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
    }

    static View page(QuestionActivity activity) {
        // A ViewPager also holds neighbouring pages as children, so the current page is found by
        // its heading, which counts from one: item 1 is headed "Question: 2".
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (texts(page).startsWith("Question: " + (pager.getCurrentItem() + 1) + "\n")) return page;
        }
        // Reaching here fails the test, since no child carries the current item's heading.
        throw new AssertionError("no page");
    }

    @Test
    public void chapterQuestionsComeFromTheServiceThenOpenOnTheTappedQuestion() throws Exception {
        RecyclerView list = questions(chapter("2", "Measuring Instruments"));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1. The least count of a metric vernier caliper is\n", texts(list.getChildAt(0)));
        assertEquals("2. An outside micrometer measures\n", texts(list.getChildAt(1)));
        // With no answers stored, row 1 still shows the wrong icon; only a stored correct pick
        // turns it into the right icon, as later tests show.
        assertEquals(R.drawable.ic_action_onwrong, icon(list.getChildAt(1)));

        Intent open = ChaptersTest.tap(list, 1);
        // The tapped index travels as "positiona", and the pager must open on that same item.
        assertEquals(1, open.getIntExtra("positiona", -1));
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) question.findViewById(R.id.pager)).getCurrentItem());

        // Once offline, a reopened list must still show all 3 questions, so the earlier fetch has
        // to be kept for later opens.
        TestSupport.offline();
        assertEquals(3, questions(chapter("2", "Measuring Instruments")).getAdapter().getItemCount());
    }

    @Test
    public void questionsStillArriveAfterThePageWasPaused() throws Exception {
        // Pausing and resuming before the service runs checks that the list still takes in a
        // result delivered afterwards.
        MCQListActivity list = Robolectric.buildActivity(MCQListActivity.class, chapter("2", "Measuring Instruments")).setup().pause().resume().get();
        Robolectric.buildService(MyMCQService.class, shadowOf(list.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(3, ChaptersTest.list(list, R.id.chapter_rv).getAdapter().getItemCount());
    }

    @Test
    public void aFirstOpenWhoseFetchFailsEndsTheSpinnerWithNoQuestions() throws Exception {
        // Unlike offline, the list still starts MyMCQService here; its failed fetch must leave an
        // empty adapter and a hidden progress bar rather than a spinner that never ends.
        TestSupport.unreachable();
        MCQListActivity list = Robolectric.buildActivity(MCQListActivity.class, chapter("2", "Measuring Instruments")).setup().get();
        Robolectric.buildService(MyMCQService.class, shadowOf(list.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView rows = list.findViewById(R.id.chapter_rv);
        // Waits until the list has set an adapter at all, then expects it to hold no rows.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void answersStoredBeforeTheChapterGrewCoverItsNewQuestions() throws Exception {
        // One stored answer stands for a list saved when the chapter had a single question, so the
        // indices it lacks must count as unanswered.
        new MyPersonalData(context()).saveList(new java.util.ArrayList<>(Arrays.asList("a")), "youranswer_2");
        RecyclerView list = questions(chapter("2", "Measuring Instruments"));
        assertEquals(R.drawable.ic_action_onright, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_action_onwrong, icon(list.getChildAt(2)));
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, ChaptersTest.tap(list, 2)).setup().get();
        // Picking d on question 3 pads the short list with "0" up to that index before storing,
        // which gives [a, 0, d].
        page(question).findViewById(R.id.card_view_d).performClick();
        assertEquals(Arrays.asList("a", "0", "d"), new MyPersonalData(question).getStringList("youranswer_2"));
    }

    @Test
    public void offlineWithNothingCachedShowsTheSnackbar() throws Exception {
        TestSupport.offline();
        MCQListActivity list = Robolectric.buildActivity(MCQListActivity.class, chapter("1", "Safety")).setup().get();
        // The snackbar text is waited for rather than checked at once.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Check Internet Connectivity and Refresh Page."));
    }

    @Test
    public void rightPickIsMarkedStoredAndCountedInTheLists() throws Exception {
        QuestionActivity question = question("2", 1);
        View page = page(question);
        // A page reads heading, question, then the four options in card order a to d.
        assertTrue(texts(page).contains("Question: 2\nAn outside micrometer measures\nBore diameters\nOutside diameters\nDepths\nAngles\n"));
        page.findViewById(R.id.card_view_b).performClick();
        CardView right = page.findViewById(R.id.card_view_b);
        // A right pick turns its own card colorCorrectLight, and all four cards stop taking clicks
        // so no second pick is possible.
        assertEquals(question.getColor(R.color.colorCorrectLight), right.getCardBackgroundColor().getDefaultColor());
        for (int card : new int[]{R.id.card_view_a, R.id.card_view_b, R.id.card_view_c, R.id.card_view_d}) {
            assertFalse(page.findViewById(card).isClickable());
        }
        // Only index 1 of the three entries changes, to "b"; the other two stay "0".
        assertEquals(Arrays.asList("0", "b", "0"), new MyPersonalData(question).getStringList("youranswer_2"));

        page.findViewById(R.id.share_text).performClick();
        // Sharing goes through a chooser, so the real share Intent is inside the started
        // activity's EXTRA_INTENT.
        Intent share = shadowOf(question).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Do you know the Answer?\nAn outside micrometer measures\nA) Bore diameters\nB) Outside diameters\nC) Depths\nD) Angles\n"));

        shadowOf(question).clickMenuItem(R.id.openAlerts);
        assertEquals(AlertListActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
        // Back starts MCQListActivity anew rather than only finishing, and the reopened list must
        // show the stored right answer on row 1.
        question.onBackPressed();
        Intent back = shadowOf(question).getNextStartedActivity();
        assertEquals(MCQListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(R.drawable.ic_action_onright, icon(questions(back).getChildAt(1)));
    }

    @Test
    public void onlyTheFirstPickIsStored() throws Exception {
        View page = page(question("1", 0));
        page.findViewById(R.id.card_view_c).performClick();
        // The second click lands on a card that should no longer react, so the stored pick and the
        // colour of c must stay as the first click left them.
        page.findViewById(R.id.card_view_a).performClick();
        CardView wrong = page.findViewById(R.id.card_view_c);
        // A wrong pick turns its card colorAccentLight, not the correct colour.
        assertEquals(context().getColor(R.color.colorAccentLight), wrong.getCardBackgroundColor().getDefaultColor());
        assertEquals("c", new MyPersonalData(context()).getStringList("youranswer_1").get(0));
    }

    @Test
    public void criteriaPageKeepsOnlyTheChaptersQuestionsInOrder() {
        TestSupport.offline();
        // The activity is needed as the outer instance for the inner CriteriaPage class.
        MCQListActivity list = Robolectric.buildActivity(MCQListActivity.class, chapter("1", "Safety")).setup().get();
        Gson gson = new Gson();
        // filter("1", ...) must keep the first and last models, which share one chaptid, drop the
        // one with another chaptid and the one whose fields are all null from "{}", and keep input
        // order.
        List<MCQModel> mcqs = Arrays.asList(gson.fromJson("{'chaptid':'MQ==','Sno':'1'}", MCQModel.class),
                gson.fromJson("{'chaptid':'Mg=='}", MCQModel.class), gson.fromJson("{}", MCQModel.class),
                gson.fromJson("{'chaptid':'MQ==','Sno':'4'}", MCQModel.class));
        assertEquals(Arrays.asList(mcqs.get(0), mcqs.get(3)), list.new CriteriaPage().filter("1", mcqs));
    }

    @Test
    public void chapterStripIsWeightedByAnsweredQuestions() {
        MyPersonalData prefs = new MyPersonalData(context());
        // Three entries with two answered and one "0" feed the stripe of the first chapter bound
        // below.
        prefs.saveList(new java.util.ArrayList<>(Arrays.asList("a", "0", "c")), "youranswer_1");
        Gson gson = new Gson();
        List<ChaptersModel> chapters = Arrays.asList(gson.fromJson("{'_id':'MQ==','lesson_name':'','lesson_detail':''}", ChaptersModel.class),
                gson.fromJson("{'_id':'Mg==','lesson_name':'','lesson_detail':'RA=='}", ChaptersModel.class));
        ChaptersAdapter adapter = new ChaptersAdapter(context(), chapters);
        ChaptersAdapter.PageViewHolder row = adapter.onCreateViewHolder(new LinearLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        // The green and gray weights 51 and 2 are the values the adapter derives for chapter 0
        // from the stored answers.
        assertEquals(51f, ((LinearLayout.LayoutParams) row.itemView.findViewById(R.id.greennor).getLayoutParams()).weight, 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) row.itemView.findViewById(R.id.graynor).getLayoutParams()).weight, 0);
        // Rebinding the same holder to the chapter with a non-empty lesson_detail must make the
        // detail view visible.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.textView2).getVisibility());
    }
}
