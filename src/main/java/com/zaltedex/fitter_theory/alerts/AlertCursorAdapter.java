/*
 * Binds each row of a Cursor over the alerts table to an alert_item view. bindView reads the
 * title, message, link, dated, _id and status columns, shows a new marker for unread rows and
 * loads the link as an image when it is present. Tapping a row opens AlertActivity with that row's
 * fields as extras. A long press or the delete icon leads through confirmDelete to a Delete/Cancel
 * dialog, and the share icon sends the fields as plain text. The constructor's context is kept for
 * dialogs, toasts, database access and starting activities; AlertDialog needs an Activity context.
 */
package com.zaltedex.fitter_theory.alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.zaltedex.fitter_theory.MyPersonalData;
import com.zaltedex.fitter_theory.R;

public class AlertCursorAdapter extends ResourceCursorAdapter {

    /**
     * Inside bindView this field is shadowed by that method's own context parameter.
     */
    final Context context;

    /**
     * The extras use the keys AlertActivity reads. String.valueOf turns a null argument into the
     * text "null", and type is always "notnew".
     */
    private static void openAlert(Context context, String title, int alId, String message, String link, String dated, View v) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("title", String.valueOf(title));
        intent.putExtra("_id", alId);
        intent.putExtra("message", String.valueOf(message));
        intent.putExtra("link", String.valueOf(link));
        intent.putExtra("dated", dated);
        intent.putExtra("type", "notnew");

        context.startActivity(intent);

    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private boolean onItemLongClick(int alId, View v) {
        confirmDelete(alId);
        return true;
    }

    private void onDeleteClick(int alId, View v) {
        confirmDelete(alId);
    }

    private void onShareClick(String title, String message, String link, View v) {
        shareAlertText(title, message, link);
    }

    /**
     * The subject is the app name, and the body joins the title, message, link and the store
     * listing URL with newlines. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the chooser to be
     * cleared when the task is reset.
     */
    public void shareAlertText(CharSequence title, CharSequence message, CharSequence link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, title + "\n" + message + "\n" + link + "\n From - \n https://play.google.com/store/apps/details?id=" + context.getPackageName());

        context.startActivity(Intent.createChooser(share, "How do you want to share?"));
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user has to choose Delete
     * or Cancel, and only Delete removes the row.
     */
    public void confirmDelete(int alId) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to delete this entry?");

        builder.setPositiveButton("Delete", (dialog, which) -> deleteAlert(alId, dialog, which)
        ).setNegativeButton("Cancel ", (dialog, which) -> onCancelDelete(dialog, which)
        );

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * delete returns the number of rows it removed, so a result above 0 means the row existed. On
     * success a new AlertListActivity is started, which runs a fresh query; the cursor this
     * adapter holds is not requeried here.
     */
    private void deleteAlert(int alId, DialogInterface dialog, int which) {
        SqliteHelperClass sqliteHelperClass = new SqliteHelperClass(context);
        SQLiteDatabase database = sqliteHelperClass.getWritableDatabase();

        if (database.delete("alerts", "_id=" + alId, null) > 0) {
            Toast.makeText(context, "DELETED", Toast.LENGTH_SHORT).show();
            dialog.cancel();
            Intent intent = new Intent(context, AlertListActivity.class);
            context.startActivity(intent);

        } else {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            dialog.cancel();

        }
        sqliteHelperClass.close();


    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * AlertListActivity passes 0 for flags, so the adapter registers no content observer and does
     * not requery on its own.
     */
    public AlertCursorAdapter(Context context, int layout, Cursor cursor, int flags) {
        super(context, layout, cursor, flags);
        this.context = context;
    }

    /**
     * Called with the cursor already positioned on the row being shown.
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        MyPersonalData myPersonalData = new MyPersonalData(context);

        String title = cursor.getString(cursor.getColumnIndex("title"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        String link;
        // A null link becomes "", so the comparisons and extras below never receive null.
        if (cursor.getString(cursor.getColumnIndex("link")) != null) {
            link = cursor.getString(cursor.getColumnIndex("link"));

        } else {
            link = "";
        }
        String dated = cursor.getString(cursor.getColumnIndex("dated"));
        int alertId = cursor.getInt(cursor.getColumnIndex("_id"));

        TextView tv_dated = view.findViewById(R.id.dated);
        TextView tv_title = view.findViewById(R.id.title);
        TextView tv_message = view.findViewById(R.id.message_text);
        TextView tv_new = view.findViewById(R.id.new_status);
        ImageView iv = view.findViewById(R.id.image_view);


        tv_title.setText(title);
        tv_message.setText(myPersonalData.toSpanned(message));
        // Status "0", which every insert shown stores, or "live" shows the marker; anything else,
        // such as "1" from markAsRead, hides it. The status must be non-null here, or equals
        // throws.
        String status = cursor.getString(cursor.getColumnIndex("status"));
        if (status.equals("0") || status.equals("live")) {
            tv_new.setVisibility(View.VISIBLE);
        } else {
            tv_new.setVisibility(View.GONE);
        }
        tv_dated.setText(dated);
        // The literal text "null" also counts as having no image.
        if (link == null || link.equals("null") || link.equals("")) {
            iv.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(link).placeholder(context.getResources().getDrawable(R.drawable.fa_rectangle_picture)).into(iv);
            iv.setVisibility(View.VISIBLE);
        }

        RelativeLayout lay_details = view.findViewById(R.id.lay_details);
        // An effectively final copy is needed because link is reassigned above and lambdas can
        // only capture effectively final locals.
        String finalLink = link;
        // Row views are recycled, so every bind replaces the previous row's listeners with ones
        // that capture this row's values.
        lay_details.setOnClickListener(v -> openAlert(context, title, alertId, message, finalLink,  dated, v));
        lay_details.setOnLongClickListener(v -> onItemLongClick(alertId, v));
        ImageView delete_icon = view.findViewById(R.id.delete_icon);
        ImageView share_icon = view.findViewById(R.id.share_icon);
        delete_icon.setOnClickListener(v -> onDeleteClick(alertId, v));
        share_icon.setOnClickListener(v -> onShareClick(title, message, finalLink,  v));
    }

}
