/*
 * Declares the Retrofit endpoints as paths relative to the base URL of whichever Retrofit instance
 * creates this interface. Each method returns a Call that the caller must execute or enqueue, and
 * Gson turns the JSON array reply into a list of models.
 */
package com.zaltedex.fitter_theory.retrofitapi;

import androidx.annotation.Keep;

import com.zaltedex.fitter_theory.alerts.AlertsListModel;
import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;
import com.zaltedex.fitter_theory.content_new.mcqs.MCQModel;
import com.zaltedex.fitter_theory.content_new.notes.NotesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {


    @GET("chapters_api.php")
    @Keep
    Call<List<ChaptersModel>> getChaptersData();

    @GET("notes_chapters_api.php")
    @Keep
    Call<List<ChaptersModel>> getNotesChaptersData();

    @GET("mcq_api.php")
    @Keep
    Call<List<MCQModel>> getMCQsData();

    /**
     * Sent as a catid query parameter; Retrofit leaves the parameter out when catID is null.
     */
    @GET("notes_api.php")
    @Keep
    Call<List<NotesModel>> getNotesData(@Query("catid") Integer catID);

    @FormUrlEncoded
    @POST("apps_noti_api.php")
    @Keep
    Call<List<AlertsListModel>> getAlertsData(@Field("apipin") String apipin, @Field("applink") String applink);

}
