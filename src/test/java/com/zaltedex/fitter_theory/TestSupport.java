package com.zaltedex.fitter_theory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.zaltedex.fitter_theory.retrofitapi.ApiClient;

import contentserver.ContentServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Points the app at the content server stand-in and drives the main Looper for the tests.
 */
public class TestSupport {

    static {
        try {
            ContentServer.startForApp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** LocalBroadcastManager is one per process: drop the receivers of this test's screens. */
    @After
    public void forgetReceivers() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        serverAt(null);
    }

    /** Every fetch of the app fails from here on in this test: nothing listens on the port. */
    public static void unreachable() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        serverAt(new Retrofit.Builder().baseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/api/v1/")
                .addConverterFactory(GsonConverterFactory.create()).build());
    }

    /** null makes ApiClient build its own again. */
    static void serverAt(Retrofit retrofit) throws Exception {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, retrofit);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main Looper until the condition holds (Retrofit and Glide answer on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        fail("timed out");
    }

    public static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Every text shown under the view, one per line, empty ones left out. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
