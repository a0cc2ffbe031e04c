/*
 * Started service that fetches MCQs and caches them. onStartCommand calls loadMcqs, which observes
 * MCQViewModel's LiveData. Each emitted list is saved by saveMcqs together with a fetch time. One
 * second later a "data_action" broadcast with refresh=yes is sent, so open screens can reload from
 * storage.
 */
package com.zaltedex.fitter_theory.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQViewModel;

import java.util.Date;
import java.util.List;

public class MyMCQService extends Service {

    public MyMCQService() {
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
        loadMcqs();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
    }

    public void loadMcqs() {
        MyPersonalData myPersonalData = new MyPersonalData(this);
        // observeForever attaches with no lifecycle owner, so every value the LiveData emits, null
        // included, reaches saveMcqs.
        new MCQViewModel().getMcqs().observeForever(mcqModels -> saveMcqs(myPersonalData, (List) mcqModels));

    }

    public void scheduleRefresh() {
        // The Handler binds to the calling thread's Looper, which is the main thread here since
        // service callbacks and LiveData observers run there.
        new Handler().postDelayed(() -> sendRefreshBroadcast(), 1000);
    }

    private void sendRefreshBroadcast() {
        Intent broadcastIntent = new Intent( "data_action");
        broadcastIntent.putExtra("refresh","yes");
        sendBroadcast(broadcastIntent);
        // Sent both system-wide and through LocalBroadcastManager, so receivers registered either
        // way get it.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    }

    private void saveMcqs(MyPersonalData myPersonalData, List mcqModels) {
        // A failed fetch (null) keeps the stored questions and time, so the next open fetches again.
        if (mcqModels != null) {
            // The key includes the storage suffix: if getStorageSuffix returns X the list is
            // stored under "s_MCQ_X".
            myPersonalData.saveMCQList(mcqModels, "s_MCQ_" + myPersonalData.getStorageSuffix());
            // Stored as epoch milliseconds in string form.
            myPersonalData.saveString("headerimgtime", ""+(new Date()).getTime());
        }
        // Refresh after one second
        scheduleRefresh();
    }
}
