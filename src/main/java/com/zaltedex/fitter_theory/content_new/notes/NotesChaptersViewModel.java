/*
 * Fetches the list of note chapters through Retrofit and publishes it in a LiveData. The first
 * call to getChapters creates the LiveData and starts the request, and later calls return the same
 * object without fetching again. The request runs asynchronously, and the response body, null when
 * there is none, becomes the published value.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.fitter_theory.content_new.chapters.ChaptersModel;
import com.zaltedex.fitter_theory.retrofitapi.ApiClient;
import com.zaltedex.fitter_theory.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesChaptersViewModel extends ViewModel {

    private MutableLiveData<List<ChaptersModel>> chaptersLiveData;

    public LiveData<List<ChaptersModel>> getChapters() {
        // The lazy creation means getChapters starts at most one request per instance.
        if (chaptersLiveData == null) {
            chaptersLiveData = new MutableLiveData<List<ChaptersModel>>();
            loadChapters();
        }
        return chaptersLiveData;
    }

    /**
     * Writes into chaptersLiveData, so getChapters must have been called first to create it.
     */
    public void loadChapters() {
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<List<ChaptersModel>> call = apiInterface.getNotesChaptersData();
        call.enqueue(new Callback<List<ChaptersModel>>() {

            @Override
            public void onResponse(Call<List<ChaptersModel>> call, Response<List<ChaptersModel>> response) {
                chaptersLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<ChaptersModel>> call, Throwable t) {

            }
        });
    }
}
