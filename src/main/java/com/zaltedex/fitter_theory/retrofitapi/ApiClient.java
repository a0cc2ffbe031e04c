package com.zaltedex.fitter_theory.retrofitapi;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {


    /**
     * The base URL ends in "api/v1/"; Retrofit requires a base URL ending in "/", and endpoint
     * paths in ApiInterface resolve against it. The system property SERVER_SETTING, when set,
     * takes the place of the part before "api/v1/".
     */
    public final static String SERVER_SETTING = "fitter_theory.server";
    public final static String baseUrl =  System.getProperty(SERVER_SETTING, decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2VkdWFwcHMvZml0dGVyX3RoZW9yeS8")) + "api/v1/";
    private static Retrofit retrofit = null;

    /**
     * Lazily built single instance; not synchronized, so concurrent first calls may each build
     * one.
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

    public static String decodeBase64(String stringToDecode)
    {
        // Base64.DEFAULT accepts input without trailing padding, as in the constant above.
        byte[] decodedBytes = Base64.decode(stringToDecode, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

}
