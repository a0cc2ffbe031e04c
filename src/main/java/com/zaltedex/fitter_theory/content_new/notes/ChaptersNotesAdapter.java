/*
 * Binds each chapter in a list to a card row showing its title, its detail and a 1-based number,
 * plus a two-part bar split by how many of the chapter's notes are marked read. Read flags come
 * from the string list stored under "savenotes_" plus the chapter id, where any entry other than
 * null or "0" counts as read. onCreateViewHolder creates the MyPersonalData helper that
 * onBindViewHolder relies on, so a holder must be created before any row is bound. Tapping a card
 * opens NotesListActivity with the row position, the chapter name and the chapter id.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;

import java.util.ArrayList;
import java.util.List;

public class ChaptersNotesAdapter extends RecyclerView.Adapter<ChaptersNotesAdapter.PageViewHolder> {

    private final Context context;
    /**
     * Created in onCreateViewHolder rather than the constructor, so it is null until the first
     * holder is inflated.
     */
    private MyPersonalData personalData;
    /**
     * Raw list whose items are cast to ChaptersModel when bound; it may be null, which
     * getItemCount treats as no rows.
     */
    final List chapters;


    public ChaptersNotesAdapter(Context context, List chapters) {
        this.context = context;
        this.chapters = chapters;
    }


    @Override
    public void onBindViewHolder(final PageViewHolder holder, final int position) {
        ChaptersModel chapter = (ChaptersModel) chapters.get(position);
        holder.title.setText(personalData.base64Decode(chapter.getLessonName()));
        holder.subTitle.setText(personalData.base64Decode(chapter.getLessonDetail()));
        // Row numbers start at 1, so position 0 shows "1".
        int catNo = position + 1;
        holder.catNo.setText("" + catNo);

        // Hides the subtitle when the decoded detail is an empty string, and shows it again when a
        // recycled row is bound to a chapter that has one.
        if (personalData.base64Decode(chapter.getLessonDetail()).equals("")) {
            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
        }

        // Holds one read flag per note, written through the same "savenotes_" key by NoteActivity
        // and NotesListActivity; its length can differ from the chapter's total note count.
        ArrayList<String> noteStrList = personalData.getStringList("savenotes_" + personalData.base64Decode(chapter.getId()));
        String totalNotesStr = personalData.base64Decode(chapter.getTotalNotes());
        int totalNotes = 0;
        int savedNotes = 0;
        // When totalNotesStr is null, totalNotes stays 0; a non-numeric value makes parseInt
        // throw.
        if (totalNotesStr != null) {
            totalNotes = Integer.parseInt(personalData.base64Decode(chapter.getTotalNotes()));
        }
        if (noteStrList != null && noteStrList.size() > 0) {
            for (int i = 0; i < noteStrList.size(); i++) {
                if (noteStrList.get(i) != null && !noteStrList.get(i).equals("0")) {
                    savedNotes++;
                }
            }
        }
        // Example: 10 total notes with 4 read flags gives remNotes 6, so the two bars fill 6/10
        // and 4/10 of the row.
        int remNotes = totalNotes - savedNotes;
        // The third argument is the layout weight, so the two views share the row in proportion to
        // the unread and read counts.
        LinearLayout.LayoutParams paramsOne = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                remNotes);

        LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                savedNotes);
        holder.remNotes.setLayoutParams(paramsOne);
        holder.savedNotes.setLayoutParams(paramsTwo);

        // position is the one captured at bind time; it lets the chapters screen scroll back to
        // this row when the user returns.
        holder.container.setOnClickListener(v -> {
            Intent intent = new Intent(context, NotesListActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("lessonname", personalData.base64Decode(chapter.getLessonName()));
            intent.putExtra("catid", "" + personalData.base64Decode(chapter.getId()));
            context.startActivity(intent);
        });
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        personalData = new MyPersonalData(context);
        View view = LayoutInflater.from(context).
                inflate(R.layout.card_chapnotes, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }


    public static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final CardView container;
        final LinearLayout remNotes;
        final LinearLayout savedNotes;
        final TextView catNo;


        public PageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.lessonname);
            subTitle = view.findViewById(R.id.lessondetail);
            container = view.findViewById(R.id.card_view);
            remNotes = view.findViewById(R.id.remnotes);
            savedNotes = view.findViewById(R.id.savednotes);
            catNo = view.findViewById(R.id.catno);
        }
    }
}
