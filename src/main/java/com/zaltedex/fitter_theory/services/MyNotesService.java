/*
 * Started service that fetches the notes of one category and caches them. onStartCommand reads
 * catid from the intent and calls loadNotes, which observes NotesViewModel's LiveData for that
 * category. Each emitted list goes to saveNotes, which stores the list and a per-category fetch
 * time. One second later a "data_action" broadcast with refresh=yes tells listeners to reload.
 */
package com.zaltedex.fitter_theory.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.content_new.notes.NotesViewModel;

import java.util.Date;
import java.util.List;

public class MyNotesService extends Service {

    public MyNotesService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with a null intent or no extras loads nothing; when extras exist but lack catid,
        // category 1 is used.
        if(intent!=null && intent.getExtras()!=null) {
            int catId = intent.getIntExtra("catid", 1);
            loadNotes(catId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
    }
    public void loadNotes(Integer catId) {
        MyPersonalData myPersonalData = new MyPersonalData(this);
        // observeForever has no lifecycle owner, so every emission, null included, reaches
        // saveNotes with the same catId.
        new NotesViewModel().getNotes(catId).observeForever(notesModels -> saveNotes(myPersonalData, catId, (List) notesModels));
    }

    public void scheduleRefresh() {
        new Handler().postDelayed(() -> sendRefreshBroadcast(), 1000);
    }

    private void sendRefreshBroadcast() {
        Intent broadcastIntent = new Intent( "data_action");
        broadcastIntent.putExtra("refresh","yes");
        sendBroadcast(broadcastIntent);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    }

    private void saveNotes(MyPersonalData myPersonalData, Integer catId, List noteList) {
        // A failed fetch (null) keeps the stored notes and time, so the next open fetches again.
        if (noteList != null) {
            // For catId 3 and storage suffix X, the list key is "s_notes_3_X" and the time key
            // below is "headerimgtime3", so categories never overwrite one another.
            myPersonalData.saveNotesList(noteList, "s_notes_" + catId+ "_" + myPersonalData.getStorageSuffix());
            myPersonalData.saveString("headerimgtime" + catId, ""+(new Date()).getTime());
        }
        // The refresh broadcast is scheduled even when the fetch returned null, so listeners still
        // reload what is stored.
        scheduleRefresh();
    }
}
