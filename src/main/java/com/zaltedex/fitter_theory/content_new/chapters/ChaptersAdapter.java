/*
 * Binds each chapter in the supplied list to a card showing its decoded name, optional detail,
 * 1-based number and a two-part progress bar, and opens the question list for a chapter when its
 * card is tapped. onCreateViewHolder creates the MyPersonalData helper, which onBindViewHolder and
 * openMcqList then use for decoding and for reading the saved per-chapter answer lists. Progress
 * comes from two stored string lists keyed by the decoded chapter id, where an entry other than
 * "0" counts as answered. The chapter's list position travels to MCQListActivity so the chapter
 * screen can later scroll back to it.
 */
package com.zaltedex.fitter_theory.content_new.chapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQListActivity;

import java.util.ArrayList;
import java.util.List;

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.PageViewHolder> {
    /**
     * Created in onCreateViewHolder. RecyclerView creates a holder before it binds one, so this is
     * set before onBindViewHolder or a click handler uses it.
     */
    private MyPersonalData personData;
    private final Context context;
    /**
     * Raw list whose entries are cast to ChaptersModel on bind, so an element of any other type
     * fails there with a ClassCastException.
     */
    final List chapters;

    public ChaptersAdapter(Context context, List chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView detailView;
        final CardView cardView;
        final LinearLayout unansweredBar;
        final LinearLayout answeredBar;
        final TextView numberView;

        public PageViewHolder(View itemView) {

            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            detailView = itemView.findViewById(R.id.textView2);
            cardView = itemView.findViewById(R.id.card_view);
            unansweredBar = itemView.findViewById(R.id.greennor);
            answeredBar = itemView.findViewById(R.id.graynor);
            numberView = itemView.findViewById(R.id.textViewnumber);
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        personData = new MyPersonalData(context);
        View view = LayoutInflater.from(context).inflate(R.layout.each_chapter_items, parent, false);

        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final ChaptersModel chaptersModel = (ChaptersModel) chapters.get(position);

        holder.titleView.setText(personData.base64Decode(chaptersModel.getLessonName()));
        holder.detailView.setText(personData.base64Decode(chaptersModel.getLessonDetail()));
        // Rows are numbered from 1, so position 0 shows "1".
        holder.numberView.setText("" + (position+ 1 ));

        // A detail that decodes to an empty string hides the detail line entirely rather than
        // leaving a blank gap; a recycled row shows it again for a chapter that has one.
        if (personData.base64Decode(chaptersModel.getLessonDetail()).equals("")) {
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);
        }

        // Both lists are looked up by the decoded chapter id. MCQListActivity receives the same id
        // as "catid" and uses it for its own "youranswer_" key.
        ArrayList<String> rememberList = personData.getStringList("yournotesanswer_" + personData.base64Decode(chaptersModel.getId()));
        ArrayList<String> answerList = personData.getStringList("youranswer_" + personData.base64Decode(chaptersModel.getId()));
        ArrayList<String> mcqList = new ArrayList<String>();

        // A missing list counts as 50 entries, all unanswered. For example, with neither list
        // stored, totSize is 100 and cnt is 0, so only the unanswered bar gets weight.
        int rSize = 50;
        int aSize = 50;
        if (rememberList != null) {
            mcqList.addAll(rememberList);
            rSize = rememberList.size();
        }
        if (answerList != null) {
            mcqList.addAll(answerList);
            aSize = answerList.size();
        }
        int totSize = rSize + aSize;

        // Null and "0" entries are not counted. For example, a remember list ["0","1"] and an
        // answer list ["2","0","0"] give five entries, cnt 2, totSize 5 and unanswered 3.
        int cnt = 0;
        if (mcqList.size() > 0) {
            for (int i = 0; i < mcqList.size(); i++) {
                if (mcqList.get(i) != null) {
                    if (!mcqList.get(i).equals("0")) {
                        cnt++;
                    }
                }
            }
        }
        int unanswered = totSize - cnt;

        // Weight the two bars by answered and unanswered counts
        LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, cnt);
        // Both bars match the parent and are weighted, so they split the parent LinearLayout's
        // space in proportion. With cnt 2 and unanswered 3, the answered bar takes two fifths.
        LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, unanswered);
        holder.unansweredBar.setLayoutParams(lparam1);
        holder.answeredBar.setLayoutParams(lparam2);

        // The position bound here is captured in the lambda rather than re-read at click time,
        // which the lint suppression on the parameter covers. It reaches MCQListActivity as
        // "position".
        holder.cardView.setOnClickListener(view -> openMcqList(position, chaptersModel, view));
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * MCQListActivity reads these extras as "position", "lessonname" and "catid". The lesson name
     * and chapter id are decoded before they are sent.
     */
    private void openMcqList(int position, ChaptersModel chaptersModel, View view){

        Intent mcqIntent = new Intent(context, MCQListActivity.class);
        mcqIntent.putExtra("position", position);
        mcqIntent.putExtra("lessonname", personData.base64Decode(chaptersModel.getLessonName()));
        mcqIntent.putExtra("catid", personData.base64Decode(chaptersModel.getId()));
        context.startActivity(mcqIntent);
    }

}
