/*
 * Handles push data messages: each one is stored as an unread row in the alerts table and shown as
 * a system notification that opens AlertListActivity. onMessageReceived reads title, message,
 * dated, imglink and link from the data map, using defaults where keys are missing. It calls
 * saveAlert, writes two preference flags and passes on to showNotification. showNotification
 * either loads the image with Glide and posts from the Glide callback, or posts right away.
 * personalData is created at the start of onMessageReceived, and showNotification reads it, so it
 * must run after that.
 */
package com.zaltedex.fitter_theory.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Created in onMessageReceived and onNewToken.
     */
    MyPersonalData personalData;

    /**
     * The channel id string is also used as the channel's visible name. The default notification
     * sound is used only when the "notisound" preference is true.
     */
    private void showNotification(String title, String body, String imageUrl) {

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = this.personalData.getBooleanPref("notisound")
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // The id is taken from the clock rather than fixed, so notifications posted at different
        // moments normally stack instead of replacing each other.
        int notificationId = (int)System.currentTimeMillis() / 1000;
        // On Android O and later a notification needs an existing channel. Creating a channel with
        // an id that already exists does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // imgLink is never null here, since onMessageReceived defaults it to "". With an image,
        // the notification is posted from onResourceReady once the bitmap has loaded, or without
        // it from onLoadFailed.
        if(!imageUrl.equals("")) {
            // asBitmap loads the image as a Bitmap, the form the notification's large icon and
            // BigPictureStyle take.
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            PendingIntent intent = createPendingIntent();
                            sendNotification(notificationManager, channelId, title,  body, resource, defaultSoundUri,intent, notificationId);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            PendingIntent intent = createPendingIntent();
                            sendNotification(notificationManager, channelId, title,  body, null, defaultSoundUri, intent, notificationId);
                        }
                    });
        }else{
            PendingIntent intent = createPendingIntent();
            sendNotification(notificationManager, channelId, title,  body, null, defaultSoundUri, intent, notificationId);
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A missing title or message becomes "", which keeps the NOT NULL columns satisfied. A
        // missing dated becomes today's date as dd.MM.yyyy, for example 05.03.2024. link is copied
        // as it is and may be null; it is stored as SQL NULL and the adapter later shows it as "".
        personalData = new MyPersonalData(this.getApplicationContext());
        String title = "";
        String message = "";
        String link = "";
        String dated;
        String imgLink = "";

        if(remoteMessage.getData().get("title") !=  null) {
            title = remoteMessage.getData().get("title");
        }
        if(remoteMessage.getData().get("message") !=  null) {
            message = remoteMessage.getData().get("message");
        }

        if(remoteMessage.getData().get("dated") ==  null) {
            dated = personalData.formatCurrentDate("dd.MM.yyyy");
        }else{
            dated = remoteMessage.getData().get("dated");
        }
        if(remoteMessage.getData().get("imglink") !=  null) {
            imgLink = remoteMessage.getData().get("imglink");
        }
        link = remoteMessage.getData().get("link");

        // Saved before the notification is posted, so the list already contains the row when the
        // notification is tapped.
        saveAlert(title, message, link, dated);

        personalData.putPref("catnewdata", "1");

        showNotification(title, message, imgLink);
        this.personalData.putPref("headerimgtime", "0");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Each token refresh overwrites the stored "uid" value.
        personalData = new MyPersonalData(this.getApplicationContext());
        personalData.putPref("uid", token);
    }

    /**
     * With an image, it shows as the large icon and as a BigPictureStyle picture;
     * bigLargeIcon(null) hides the large icon while the notification is expanded, so the picture
     * does not appear twice. Without an image, BigTextStyle is used. setAutoCancel removes the
     * notification when it is tapped.
     */
    public void sendNotification(NotificationManager notificationManager, String  channelId,  String title, String messageBody, Bitmap image, Uri sound, PendingIntent intent, Integer notificationId) {

        NotificationCompat.Builder notificationBuilder;
        if(image !=  null){
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null)  )
                    .setSound(sound)
                    .setContentIntent(intent);
        }else{
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()  )
                    .setSound(sound)
                    .setContentIntent(intent);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Tapping opens AlertListActivity in a new task with earlier activities cleared.
     * FLAG_IMMUTABLE gives the required mutability flag, which Android 12 and later demand. The
     * same request code and intent give back the same PendingIntent each time.
     */
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, AlertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_IMMUTABLE);


    }



    /**
     * Works the same way as AlertListActivity.insertAlert: status "0", exceptions swallowed, and a
     * failed insert (for example a null title) adds no row.
     */
    public void saveAlert(String atitle, String amessage, String alink, String adated){

        SqliteHelperClass sqliteHelperClass = new SqliteHelperClass(this);
        SQLiteDatabase database = sqliteHelperClass.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", atitle);
        values.put("message", amessage);
        values.put("link", alink);
        values.put("dated", adated);
        values.put("status", "0");
        try {
            database.insert("alerts", null, values);

        }catch (Exception ex){

        }
        sqliteHelperClass.close();
    }

}
