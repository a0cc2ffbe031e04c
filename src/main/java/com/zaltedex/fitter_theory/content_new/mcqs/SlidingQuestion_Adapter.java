/*
 * Builds each question page for the ViewPager and handles answer picks on it. instantiateItem
 * inflates a page and fills the question, the four options and the hidden explanation from the
 * model through MyPersonalData's base64Decode and toSpanned. It wires each option card to
 * highlightAnswer with its letter, a to d. highlightAnswer colours the picked card by comparing
 * that letter with the decoded answer and locks or unlocks cards. It saves only the first pick per
 * question into the shared answer list, which it writes back to storage. A share action sends the
 * question and its options as plain text through a chooser.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingQuestion_Adapter extends PagerAdapter {
    private final Context context;
    private final List mcqs;
    private final LayoutInflater inflater;
    /**
     * Shared with QuestionActivity, with one entry per question: "0" until the first pick, then
     * that pick's letter.
     */
    private final ArrayList answers;
    final String chapterId;
    /**
     * Set anew in every instantiateItem call; highlightAnswer and shareQuestion rely on it, which
     * holds because their listeners exist only on pages already built.
     */
    MyPersonalData personalData;

    public SlidingQuestion_Adapter(Context context, List mcqs, ArrayList answers, String chapterId) {
        this.context = context;
        this.mcqs = mcqs;
        inflater = LayoutInflater.from(context);
        this.answers = answers;
        this.chapterId = chapterId;
    }

    @Override
    public int getCount() {
        return mcqs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        personalData = new MyPersonalData(context);
        View questionLayout = inflater.inflate(R.layout.question_row, container, false);
        MCQModel mcqModel = (MCQModel) mcqs.get(position);

        TextView qno = questionLayout.findViewById(R.id.tqno);
        TextView lessonnameView = questionLayout.findViewById(R.id.lesson_name);
        TextView questionView = questionLayout.findViewById(R.id.question);
        final TextView a = questionLayout.findViewById(R.id.answera);
        final TextView b = questionLayout.findViewById(R.id.answerb);
        final TextView c = questionLayout.findViewById(R.id.answerc);
        final TextView d = questionLayout.findViewById(R.id.answerd);

        final TextView ex = questionLayout.findViewById(R.id.explantion_text);
        final TextView exl = questionLayout.findViewById(R.id.explantion_label);

        CardView optionCardA = questionLayout.findViewById(R.id.card_view_a);
        CardView optionCardB = questionLayout.findViewById(R.id.card_view_b);
        CardView optionCardC = questionLayout.findViewById(R.id.card_view_c);
        CardView optionCardD = questionLayout.findViewById(R.id.card_view_d);

        Button resetBtn = questionLayout.findViewById(R.id.reset_btn);
        // The reset and image views are hidden on every page, and all cards start clickable, so a
        // rebuilt page accepts picks again.
        resetBtn.setVisibility(View.GONE);

        optionCardA.setClickable(true);
        optionCardB.setClickable(true);
        optionCardC.setClickable(true);
        optionCardD.setClickable(true);

        TextView shareBtn = questionLayout.findViewById(R.id.share_text);
        questionLayout.findViewById(R.id.question_image).setVisibility(View.GONE);

        // Option A goes through AnswerClickListener, while B to D use lambdas. Each ends in
        // highlightAnswer with its own letter. They sit on the cards, so a card made unclickable
        // takes no more picks.
        optionCardA.setOnClickListener(new AnswerClickListener(this, mcqModel, optionCardA,
                optionCardB, optionCardC, optionCardD, position));

        optionCardB.setOnClickListener(view -> selectOptionB(mcqModel, optionCardA, optionCardB,
                optionCardC, optionCardD, position, view));

        optionCardC.setOnClickListener(view -> selectOptionC(mcqModel, optionCardA, optionCardB,
                optionCardC, optionCardD, position, view));

        optionCardD.setOnClickListener(view -> selectOptionD(mcqModel, optionCardA, optionCardB,
                optionCardC, optionCardD, position, view));

        //question

        qno.setText("Question: " + (position + 1));
        questionView.setText(personalData.toSpanned(personalData.base64Decode(mcqModel.getQuestion())));
        a.setText(personalData.toSpanned(personalData.base64Decode(mcqModel.getOptionA())));
        b.setText(personalData.toSpanned(personalData.base64Decode(mcqModel.getOptionB())));
        c.setText(personalData.toSpanned(personalData.base64Decode(mcqModel.getOptionC())));
        d.setText(personalData.toSpanned(personalData.base64Decode(mcqModel.getOptionD())));

        // The explanation label and text are filled but left hidden; nothing in this adapter makes
        // them visible.
        exl.setVisibility(View.GONE);
        Spanned explanation = personalData.toSpanned(personalData.base64Decode(mcqModel.getExplanation()));
        ex.setVisibility(View.GONE);
        ex.setText(explanation);

        shareBtn.setOnClickListener(view -> shareQuestion(mcqModel, view));

        // The inflated view itself is the page key, matched in isViewFromObject and removed in
        // destroyItem.
        container.addView(questionLayout, 0);
        return questionLayout;
    }

    /**
     * Static entry point that lets AnswerClickListener reach the private selectOptionA; the view
     * argument is passed along as is.
     */
    public static void dispatchOptionA(SlidingQuestion_Adapter adapter, MCQModel mcqModel, CardView cardA, CardView cardB, CardView cardC, CardView cardD, int position, View view) {
        adapter.selectOptionA(mcqModel, cardA, cardB, cardC, cardD, position, view);
    }

    /**
     * Each select method only fixes which card and letter go to highlightAnswer, together with
     * this adapter's answer list.
     */
    private void selectOptionA(MCQModel mcqModel, CardView optionCardA, CardView optionCardB,
                               CardView optionCardC, CardView optionCardD, int position,
                               View view) {
        highlightAnswer(mcqModel, optionCardA, optionCardB, optionCardC, optionCardD, optionCardA, "a", position, this.answers);
    }

    private void selectOptionB(MCQModel mcqModel, CardView optionCardA, CardView optionCardB,
                               CardView optionCardC, CardView optionCardD, int position,
                               View view) {
        highlightAnswer(mcqModel, optionCardA, optionCardB, optionCardC,
                optionCardD, optionCardB, "b", position, this.answers);
    }

    private void selectOptionC(MCQModel mcqModel, CardView optionCardA, CardView optionCardB,
                               CardView optionCardC, CardView optionCardD, int position,
                               View view) {
        highlightAnswer(mcqModel, optionCardA, optionCardB, optionCardC,
                optionCardD, optionCardC, "c", position, this.answers);
    }

    private void selectOptionD(MCQModel mcqModel, CardView optionCardA, CardView optionCardB,
                               CardView optionCardC, CardView optionCardD, int position,
                               View view) {
        highlightAnswer(mcqModel, optionCardA, optionCardB, optionCardC,
                optionCardD, optionCardD, "d", position, this.answers);
    }

    private void highlightAnswer(MCQModel mcqModel,
                                 CardView optionCardA, CardView optionCardB, CardView optionCardC, CardView optionCardD,
                                 CardView selectedOptionCard, String optionId,
                                 int position, ArrayList answers) {
        // The stored answer is decoded and compared case-sensitively with the lower-case letter of
        // the tapped card.
        String correctOption = personalData.base64Decode(mcqModel.getAnswer());
        //if answer is correct
        if (correctOption.equals(optionId)) {
            selectedOptionCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorCorrectLight));
            optionCardA.setClickable(false);
            optionCardB.setClickable(false);
            optionCardC.setClickable(false);
            optionCardD.setClickable(false);
        } else {
            //answer is wrong
            selectedOptionCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccentLight));


            // A wrong pick re-enables every card and then locks only the picked one, so the user
            // can keep trying the others.
            optionCardA.setClickable(true);
            optionCardB.setClickable(true);
            optionCardC.setClickable(true);
            optionCardD.setClickable(true);
            selectedOptionCard.setClickable(false);

        }
        // Only the first pick is stored: with answers ["0","0","0"], tapping a wrong "b" on page 1
        // saves ["0","b","0"], and a later correct "a" there leaves "b" in place.
        String yourAnswer = (String) answers.get(position);
        //if already not answered
        if (yourAnswer.equals("0")) saveAnswer(answers, position, optionId);
    }

    private void saveAnswer(ArrayList yourAnswers, int position, String optionId) {
        // Updates the shared list in place, so QuestionActivity's reference sees the same change,
        // then saves the whole list under the chapter key.
        yourAnswers.set(position, optionId);
        MyPersonalData myPersonalData = new MyPersonalData(context);
        myPersonalData.saveList(yourAnswers, "youranswer_" + chapterId);
    }

    /**
     * Public and takes plain strings; the message ends with a store link built from this app's
     * package name.
     */
    public void shareText(String question, String options) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "Do you know the Answer?"
                        + "\n" + question
                        + "\n" + options
                        + "\n Find at - \n https://play.google.com/store/apps/details?id=" + context.getPackageName()
        );
        // Started from the adapter's context, which QuestionActivity supplies as itself.
        context.startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
    }

    private void shareQuestion(MCQModel mcqModel, View view) {

        // Options are labelled A) to D), one per line; unlike the page, the shared text uses the
        // decoded strings directly, without toSpanned.
        shareText(personalData.base64Decode(mcqModel.getQuestion()),
                "A) " + personalData.base64Decode(mcqModel.getOptionA())
                        + "\n"
                        + "B) " + personalData.base64Decode(mcqModel.getOptionB())
                        + "\n"
                        + "C) " + personalData.base64Decode(mcqModel.getOptionC())
                        + "\n"
                        + "D) " + personalData.base64Decode(mcqModel.getOptionD())
                        + "\n"
        );
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 of 10 questions gives "1 of  10", with the two spaces as written.
        return (position + 1) + " of  " + mcqs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }
}
