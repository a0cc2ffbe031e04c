/*
 * Drives the notes screens: a chapter Intent opens NotesListActivity, a MyNotesService it starts
 * is run by hand, and a tapped row opens NoteActivity on that note. Read state is kept in
 * MyPersonalData under "savenotes_" plus the chapter id, one "0" or "1" per note. Fetched notes
 * are cached under "s_notes_<id>_<versionCode>" with their fetch time in "headerimgtime<id>".
 * cacheNotes seeds both keys, so a test can make the cache fresh (fetched now) or stale (fetched
 * at 1) and check whether the list shows it, starts the service, or does both.
 */
package com.zaltedex.fitter_theory.content_new;

import static com.zaltedex.fitter_theory.TestSupport.texts;
import static com.zaltedex.fitter_theory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.TestSupport;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;
import com.zaltedex.fitter_theory.content_new.notes.ChaptersNotesAdapter;
import com.zaltedex.fitter_theory.content_new.notes.NoteActivity;
import com.zaltedex.fitter_theory.content_new.notes.NotesListActivity;
import com.zaltedex.fitter_theory.content_new.notes.NotesModel;
import com.zaltedex.fitter_theory.services.MyNotesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends TestSupport {

    /**
     * The lessonname "Chapter <id>" lets later assertions check that the title travels to the note
     * screen and back.
     */
    static Intent chapter(String catid) {
        return new Intent(context(), NotesListActivity.class).putExtra("position", 1)
                .putExtra("catid", catid).putExtra("lessonname", "Chapter " + catid);
    }

    /** Opens a chapter's notes, running MyNotesService when the screen starts it. */
    static RecyclerView notes(Intent intent) throws Exception {
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, intent).setup().get();
        Intent service = shadowOf(list.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(MyNotesService.class, service).create().startCommand(0, 1);
        return ChaptersTest.list(list, R.id.cardList);
    }

    static int icon(View row) {
        // Gives the drawable resource the row's unread image was created from, so rows can be told
        // apart as ic_book or ic_tick.
        return shadowOf(((ImageView) row.findViewById(R.id.unread)).getDrawable()).getCreatedFromResId();
    }

    static void cacheNotes(String catid, long fetched) {
        MyPersonalData prefs = new MyPersonalData(context());
        Gson gson = new Gson();
        // Two notes with only an encoded title each, stored under the same version-specific key
        // the list reads.
        prefs.saveNotesList(Arrays.asList(gson.fromJson("{'title':'T25l'}", NotesModel.class),
                gson.fromJson("{'title':'VHdv'}", NotesModel.class)), "s_notes_" + catid + "_" + prefs.getVersionCode());
        // The fetch time is stored as a string of milliseconds, and the list's freshness check
        // compares against it.
        prefs.saveString("headerimgtime" + catid, "" + fetched);
    }

    @Test
    public void chapterNotesComeFromTheServiceThenOpenOnTheTappedNote() throws Exception {
        RecyclerView list = notes(chapter("2"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Vernier caliper\n", texts(list.getChildAt(0)));
        assertEquals("Micrometer\n", texts(list.getChildAt(1)));
        assertEquals(R.drawable.ic_book, icon(list.getChildAt(1)));
        // A successful fetch must record its time, so the next open can treat the cache as fresh.
        assertFalse(new MyPersonalData(context()).getPref("headerimgtime2").isEmpty());

        Intent open = ChaptersTest.tap(list, 1);
        // The tapped index travels as "listposition", and the pager must open on that item.
        assertEquals(1, open.getIntExtra("listposition", -1));
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) note.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void notesStillArriveAfterThePageWasPaused() throws Exception {
        // Pausing and resuming before the service runs checks that the result delivered afterwards
        // still reaches the list.
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, chapter("2")).setup().pause().resume().get();
        Robolectric.buildService(MyNotesService.class, shadowOf(list.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(2, ChaptersTest.list(list, R.id.cardList).getAdapter().getItemCount());
    }

    @Test
    public void noteScreenForAChapterWithNothingCachedOpensEmpty() {
        // NoteActivity is opened straight from a list Intent for a chapter with no cache; it must
        // show no pages and create no read list.
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, chapter("9")).setup().get();
        assertNull(((ViewPager) note.findViewById(R.id.pager)).getAdapter());
        assertNull(new MyPersonalData(note).getStringList("savenotes_9"));
    }

    @Test
    public void offlineWithNothingCachedShowsTheSnackbar() throws Exception {
        TestSupport.offline();
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, chapter("1")).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Check Internet Connectivity and Refresh Page."));
    }

    @Test
    public void readingMarksThePageShownAndTheListShowsTheTick() throws Exception {
        Intent open = ChaptersTest.tap(notes(chapter("2")), 1);
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, open).setup().get();
        assertEquals("Chapter 2", note.getSupportActionBar().getTitle());
        ViewPager pager = note.findViewById(R.id.pager);
        View withImage = null, shown = null;
        // The pager holds neighbouring pages too, so each page is picked out by its leading text
        // instead of by its position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (texts(page).startsWith("How is a vernier")) withImage = page;
            if (texts(page).startsWith("What is the least count")) shown = page;
        }
        assertEquals("What is the least count of a metric micrometer?\nPitch of the spindle screw divided by the thimble divisions: 0.5 mm / 50 = 0.01 mm.\nShare\n", texts(shown));
        // A note without an image hides notesImage, while the neighbouring note with one shows it
        // with a drawable loaded.
        assertEquals(View.GONE, shown.findViewById(R.id.notesImage).getVisibility());
        ImageView image = withImage.findViewById(R.id.notesImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // Opening on index 1 marks only that note read.
        assertEquals(Arrays.asList("0", "1"), new MyPersonalData(note).getStringList("savenotes_2"));

        shown.findViewById(R.id.shareNotes).performClick();
        Intent share = shadowOf(note).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Fitter Theory notes", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text frames the note as a question with its answer lettered A).
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Do you know the Answer?\nWhat is the least count of a metric micrometer?\nA) Pitch of"));

        // Home starts NotesListActivity again and keeps lessonname, and the reopened list must
        // tick note 1.
        shadowOf(note).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(note).getNextStartedActivity();
        assertEquals("Chapter 2", back.getStringExtra("lessonname"));
        assertEquals(R.drawable.ic_tick, icon(notes(back).getChildAt(1)));
    }

    @Test
    public void freshCacheShowsAtOnceWithAnUnreadPlaceholderList() throws Exception {
        TestSupport.offline();
        // With a fresh cache and no network, the list shows the cached notes at once and creates a
        // read list of one "0" per cached note.
        cacheNotes("3", System.currentTimeMillis());
        RecyclerView list = notes(chapter("3"));
        assertEquals("One\n", texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("0", "0"), new MyPersonalData(context()).getStringList("savenotes_3"));
    }

    @Test
    public void readStateStoredBeforeTheChapterGrewCoversItsNewNotes() throws Exception {
        TestSupport.offline();
        cacheNotes("3", System.currentTimeMillis());
        // A read list shorter than the cache is padded with "0" rather than replaced, giving [1,
        // 0].
        new MyPersonalData(context()).saveList(new ArrayList<>(Arrays.asList("1")), "savenotes_3");
        RecyclerView list = notes(chapter("3"));
        assertEquals(R.drawable.ic_tick, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_book, icon(list.getChildAt(1)));
        assertEquals(Arrays.asList("1", "0"), new MyPersonalData(context()).getStringList("savenotes_3"));
    }

    @Test
    public void aFailedRefreshShowsTheStaleNotesAndTriesAgainNextTime() throws Exception {
        TestSupport.unreachable();
        // Fetch time 1 makes the cache stale, so a refresh is tried; when it fails, the stale
        // notes stay on screen.
        cacheNotes("3", 1);
        RecyclerView list = notes(chapter("3"));
        assertEquals("One\n", texts(list.getChildAt(0)));
        assertEquals(2, list.getAdapter().getItemCount());
        // The old fetch time must stay as "1" so the next open tries again.
        assertEquals("1", new MyPersonalData(context()).getPref("headerimgtime3"));
    }

    @Test
    public void staleCacheStartsTheNotesService() {
        cacheNotes("3", 1);
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, chapter("3")).setup().get();
        Intent service = shadowOf(list.getApplication()).getNextStartedService();
        // The service gets catid as an int extra, while the list's own Intent carries it as a
        // string.
        assertEquals(MyNotesService.class.getName(), service.getComponent().getClassName());
        assertEquals(3, service.getIntExtra("catid", 0));
        // While stale, the list sets no adapter until the service delivers.
        assertNull(((RecyclerView) list.findViewById(R.id.cardList)).getAdapter());
    }

    @Test
    public void readStripIsWeightedByReadNotes() {
        // Entries "1", "0", "1" mark two of the three notes read.
        new MyPersonalData(context()).saveList(new ArrayList<>(Arrays.asList("1", "0", "1")), "savenotes_1");
        Gson gson = new Gson();
        ChaptersNotesAdapter adapter = new ChaptersNotesAdapter(context(), Arrays.asList(
                gson.fromJson("{'_id':'MQ==','lesson_name':'','lesson_detail':'','totalnotes':'NQ=='}", ChaptersModel.class),
                gson.fromJson("{'_id':'Mg==','lesson_name':'','lesson_detail':'RA==','totalnotes':'MQ=='}", ChaptersModel.class)));
        ChaptersNotesAdapter.PageViewHolder row = adapter.onCreateViewHolder(new LinearLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        // remnotes comes from the chapter's totalnotes minus the notes read; savednotes' weight 2
        // matches the two "1" entries.
        assertEquals(3f, ((LinearLayout.LayoutParams) row.itemView.findViewById(R.id.remnotes).getLayoutParams()).weight, 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) row.itemView.findViewById(R.id.savednotes).getLayoutParams()).weight, 0);
        // Rebinding to the chapter with a non-empty lesson_detail must make the detail view
        // visible.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lessondetail).getVisibility());
    }
}
