/*
 * Builds a Gson-backed Retrofit client for the notification endpoints, on a base URL ending in
 * "v1/" that the shared server system property can replace.
 */
package com.zaltedex.fitter_theory.retrofitapi;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiNotiClient {

    // ApiClient.SERVER_SETTING, when set, takes the place of the part before "v1/".
    public final static String baseUrl = System.getProperty(ApiClient.SERVER_SETTING, decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2ltcmFuX2FwcHMvYWxlcnRzL2FwcF9ub3RpX2FwaXMv")) + "v1/";

    private static Retrofit retrofit = null;
    /**
     * Built on the first call and reused after that, so every caller shares one client on the same
     * base URL.
     */
    public static Retrofit getRetrofit() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static String decodeBase64(String coded){
        String text;
        byte[] valueDecoded = Base64.decode(coded, Base64.DEFAULT);
        try {
            // The catch only sets null in theory, since every Java platform must support UTF-8.
            text = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }
}
