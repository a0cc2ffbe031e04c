/*
 * Shows a list of notes as swipeable pages, one card per position with question, answer, optional
 * image and a share button. instantiateItem inflates a card, fills it and adds it to the
 * container. It returns the card view itself as the page key, which is why isViewFromObject
 * compares by equality and destroyItem can cast the key back to a View to remove it. Question and
 * answer text pass through MyPersonalData.prepareText and then toDisplayText before display, while
 * sharing uses only prepareText.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

import java.util.List;

public class SlidingNotesAdapter extends PagerAdapter  {
    /**
     * Raw list whose elements are cast to NotesModel when their page is built, so any other
     * element type throws ClassCastException at that point.
     */
    private final List items;
    private final LayoutInflater inflater;
    private final Context context;
    final String catid;
    MyPersonalData personalData;

    public SlidingNotesAdapter(Context context, List items, String catid) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.catid = catid;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // shareNote reads this field, so it holds the instance made for the most recently built
        // page.
        personalData = new MyPersonalData(context);
        NotesModel currentItem = (NotesModel) items.get(position);
        // attachToRoot is false so inflate returns the card itself; addView below attaches it.
        View view = inflater.inflate(R.layout.list_notes_layout, container, false);

        TextView notesQuestion = view.findViewById(R.id.notesQuestion);
        TextView notesAnswer = view.findViewById(R.id.notesAnswer);
        ImageView notesImage = view.findViewById(R.id.notesImage);
        TextView shareNotes = view.findViewById(R.id.shareNotes);


        notesQuestion.setText(personalData.toDisplayText(personalData.prepareText(currentItem.getQuestion())));
        notesAnswer.setText(personalData.toDisplayText(personalData.prepareText(currentItem.getAnswer())));

        loadImage(notesImage, personalData.prepareText(currentItem.getImage()));

        shareNotes.setOnClickListener(v -> shareNote(currentItem, v));

        container.addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Holds because instantiateItem returns the page view as its key object.
        return view.equals(o);
    }

    @Override
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position is zero-based, so position 0 of 5 items gives "1 of  5", with the two spaces as
        // written.
        return (position + 1) + " of  " + items.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    private void shareNote(NotesModel currentItem, View view) {

        // Only the answer gets the "A) " prefix; the question is sent as prepared.
        shareText(personalData.prepareText(currentItem.getQuestion()), "A) " + personalData.prepareText(currentItem.getAnswer()));
    }

    public void shareText(String question, String answer)    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.quote_of_the_day));
        // The body is a prompt line, the question, the answer and an app-store link built from
        // this app's package name, each on its own line.
        String shareBody = "Do you know the Answer?" + "\n" + question
                + "\n" + answer + "\n Find at - \n " +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(intent, "How do you want to share?"));
    }

    public void loadImage(ImageView imageView, String imagePath) {
        int visibility = View.GONE;
        // A null or empty path hides the image as GONE so it takes no layout space; otherwise
        // Glide loads it over a transparent placeholder and the view is shown.
        if (imagePath != null && !imagePath.equals("")) {
            Glide.with(context).load(imagePath).placeholder(this.context.getResources().getDrawable(R.drawable.placeholder_transparent)).into(imageView);

            visibility = View.VISIBLE;
        }
        imageView.setVisibility(visibility );
    }
}
