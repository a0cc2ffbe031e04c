/*
 * Forwards a tap on the first option card of a question page to the adapter. It carries the page's
 * model, all four cards and the page index, so the adapter can colour and lock the cards and
 * record the pick.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import android.view.View;

import androidx.cardview.widget.CardView;

public final class AnswerClickListener implements View.OnClickListener {

    public final SlidingQuestion_Adapter adapter;
    public final MCQModel model;
    public final CardView optionCardA;
    public final CardView optionCardB;
    public final CardView optionCardC;
    public final CardView optionCardD;
    public final int index;

    public AnswerClickListener(SlidingQuestion_Adapter adapter, MCQModel model, CardView optionCardA, CardView optionCardB, CardView optionCardC, CardView optionCardD, int index) {
        this.adapter = adapter;
        this.model = model;
        this.optionCardA = optionCardA;
        this.optionCardB = optionCardB;
        this.optionCardC = optionCardC;
        this.optionCardD = optionCardD;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // This goes through the static bridge because the adapter's handler for option A is
        // private.
        SlidingQuestion_Adapter.dispatchOptionA(adapter, model, optionCardA, optionCardB,
                optionCardC, optionCardD, index, view
        );
    }
}
