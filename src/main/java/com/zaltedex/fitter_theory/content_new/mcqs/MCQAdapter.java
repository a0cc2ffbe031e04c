/*
 * Binds the questions of one chapter to numbered cards, marks each with a right or wrong icon from
 * the matching entry of the answer-state list, and opens QuestionActivity when a card is tapped.
 * Answer states are matched to questions by index, so the state list must hold at least as many
 * entries as there are questions; MCQListActivity pads it before building this adapter.
 * onCreateViewHolder creates the MyPersonalData helper used for decoding during binding and on
 * clicks.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

import java.util.ArrayList;
import java.util.List;

public class MCQAdapter extends RecyclerView.Adapter<MCQAdapter.PageViewHolder> {
    private MyPersonalData personData;
    private final Context context;
    final List questions;
    /**
     * One string per question position: "0" or null means unanswered, and any other value means
     * answered.
     */
    final ArrayList answerStates;
    final String lessonName;

    public MCQAdapter(Context context, List questions, ArrayList answerStates, String lessonName) {
        this.context = context;
        this.questions = questions;
        this.answerStates = answerStates;
        this.lessonName = lessonName;
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {

        final ImageView statusIcon;
        final TextView questionView;
        final CardView cardView;

        public PageViewHolder(View itemView) {

            super(itemView);
            questionView = itemView.findViewById(R.id.textView);
            cardView = itemView.findViewById(R.id.card_view);
            statusIcon = itemView.findViewById(R.id.imageViewRight);
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        personData = new MyPersonalData(context);
        View view = LayoutInflater.from(context).inflate(R.layout.each_question_item, parent, false);

        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final MCQModel questionModel = (MCQModel) questions.get(position);

        // For example, position 4 with a question that decodes to "Name the tool" gives "5. Name
        // the tool" before it is converted to styled text.
        String questionText = (position + 1) + ". " + personData.base64Decode(questionModel.getQuestion());
        holder.questionView.setText(personData.toSpanned(questionText));

        // Only null and "0" show the wrong icon. Every other stored value, whatever its content,
        // shows the right icon.
        if (answerStates.get(position) != null && !answerStates.get(position).equals("0")) {
            holder.statusIcon.setImageResource(R.drawable.ic_action_onright);
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_action_onwrong);
        }

        holder.cardView.setOnClickListener(view -> openQuestion(position, questionModel, view));

    }

    @Override
    public int getItemCount() {
        // A null question list yields an empty view rather than a NullPointerException.
        if (questions == null) {
            return 0;
        } else {
            return questions.size();
        }
    }

    /**
     * Sends the tapped position as "positiona", the same extra MCQListActivity reads to pick its
     * scroll row. It also sends the question's decoded chapter id and the lesson name.
     */
    private void openQuestion(int position, MCQModel questionModel, View view) {

        Intent questionIntent = new Intent(context, QuestionActivity.class);
        questionIntent.putExtra("positiona", position);
        questionIntent.putExtra("chapterid", personData.base64Decode(questionModel.getChapterId()));
        questionIntent.putExtra("lessonname", lessonName);
        context.startActivity(questionIntent);
    }
}
