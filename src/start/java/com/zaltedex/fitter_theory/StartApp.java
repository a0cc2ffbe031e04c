/*
 * Runs as a Robolectric test that starts the local content server and brings MainActivity up to a
 * visible window. It then prints every shown, non-empty text depth-first and renders the window
 * into a 1080 by 1920 PNG file.
 */
package com.zaltedex.fitter_theory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * Starts the app as a device would, with Robolectric as the Android host: the content server
 * stand-in, then MainActivity from the real manifest and layout. Prints the texts on screen and
 * saves a screenshot to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Content server stand-in: " + ContentServer.startForApp().url());
        // setup() drives create, start and resume, and visible() attaches the window so that
        // isShown can be true for its views.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = home.getWindow().getDecorView();
        printTexts(screen);

        // The decor view has no size until it is measured and laid out, so both happen with exact
        // 1080 by 1920 specs before draw paints into a bitmap of that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png");
        // The screenshots directory is created first because FileOutputStream fails when the
        // parent directory is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
