package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner: the ad network is not rebuilt here. It shows a plain strip
 * naming the ad unit in the given container.
 */
public class BannerStandIn {

    public static void show(Activity activity, FrameLayout container, String adUnitId) {
        TextView strip = new TextView(activity);
        strip.setText("Ad: " + adUnitId);
        strip.setGravity(Gravity.CENTER);
        strip.setPadding(8, 16, 8, 16);
        strip.setBackgroundColor(Color.rgb(224, 224, 224));
        strip.setTextColor(Color.rgb(33, 33, 33));
        container.removeAllViews();
        container.addView(strip);
    }
}
