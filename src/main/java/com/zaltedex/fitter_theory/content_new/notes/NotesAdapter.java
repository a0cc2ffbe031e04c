/*
 * Lists the notes of one chapter as cards, each with a title and an icon: a tick when the note's
 * read flag is set and a book otherwise. A note counts as read when its savednotes entry is
 * neither null nor "0", so savednotes needs at least as many entries as notes. Tapping a card
 * opens NoteActivity at that note and passes the chapter id, chapter row and lesson name, so the
 * note screen can lead back here.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.PageViewHolder> {

    private final Context context;
    private MyPersonalData personalData;
    final List notes;
    /**
     * Indexed in step with notes; NotesListActivity passes it after calling saveNotesPlaceholder
     * whenever it is shorter than notes.
     */
    final ArrayList savednotes;
    final String catid;
    /**
     * Row of the chapter in the chapters list, handed on so that the way back can scroll to it.
     */
    final int position;
    final String lessonName;


    public NotesAdapter(Context context, List notes, String catid, int plistposition, ArrayList savednotes, String lessonName) {
        this.context = context;
        this.notes = notes;
        this.catid = catid;
        this.position = plistposition;
        this.savednotes = savednotes;
        this.lessonName = lessonName;
    }

    /**
     * listposition selects the note that NoteActivity opens on.
     */
    private void openNote(int listposition, View v) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra("listposition", listposition);
        intent.putExtra("catid", catid);
        intent.putExtra("position", position);
        intent.putExtra("lessonname", lessonName);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final PageViewHolder holder, final int listposition) {
        NotesModel note = (NotesModel) notes.get(listposition);
        holder.title.setText(personalData.base64Decode(note.getTitle()));

        holder.card.setOnClickListener(v -> openNote(listposition, v));

        if (savednotes.get(listposition) != null && !savednotes.get(listposition).equals("0")) {

            holder.unread.setImageResource(R.drawable.ic_tick);
        } else {
            holder.unread.setImageResource(R.drawable.ic_book);
        }
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        personalData = new MyPersonalData(context);
        View view = LayoutInflater.from(context).
                inflate(R.layout.card_notes, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public int getItemCount() {
            int cnt = 0;
            // A null notes list makes size() throw; the exception is caught and the count stays 0.
            try{
                cnt= notes.size();
            }catch (Exception e){}
        return cnt;
    }


    public static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CardView card;
        final ImageView unread;

        public PageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.lessonname);
            card = view.findViewById(R.id.card_view);
            unread = view.findViewById(R.id.unread);
        }
    }
}
