/*
 * Downloads the chapter list through Retrofit and publishes it as LiveData. The first getChapters
 * call creates the LiveData and starts the asynchronous request. Later calls on the same instance
 * return that LiveData without fetching again. Each fetch ends in a single setValue from whichever
 * callback Retrofit invokes.
 */
package com.zaltedex.fitter_theory.content_new.chapters;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.fitter_theory.retrofitapi.ApiClient;
import com.zaltedex.fitter_theory.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChaptersViewModel extends ViewModel {

    private MutableLiveData chaptersLiveData;

    public LiveData getChapters() {
        if (chaptersLiveData == null) {
            chaptersLiveData = new MutableLiveData<>();
            fetchChapters();
        }
        return chaptersLiveData;
    }

    /**
     * Must run after chaptersLiveData exists, which getChapters ensures. On Android, Retrofit
     * delivers these callbacks on the main thread, where setValue may be called.
     */
    public void fetchChapters() {

        Retrofit retrofit = ApiClient.getRetrofit();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<List<ChaptersModel>> call = apiService.getChaptersData();

        call.enqueue(new Callback<List<ChaptersModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ChaptersModel>> call, @NonNull Response<List<ChaptersModel>> response) {
                // Publish the fetched chapter list
                chaptersLiveData.setValue(response.body());
            }

            // A failed call publishes null, as an error answer does, so the spinner stops.
            @Override
            public void onFailure(@NonNull Call<List<ChaptersModel>> call, @NonNull Throwable t) {
                chaptersLiveData.setValue(null);
            }
        });
    }
}
