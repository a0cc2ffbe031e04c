/*
 * Downloads the full question set through Retrofit and publishes it as LiveData. The first getMcqs
 * call creates the LiveData and starts the asynchronous request. Later calls on the same instance
 * reuse it without fetching again. Success publishes the response body, which Retrofit leaves null
 * for an error status, so observers see one value per fetch.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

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

public class MCQViewModel extends ViewModel {

    private MutableLiveData mcqsLiveData;

    public LiveData getMcqs() {
        if (mcqsLiveData == null) {
            mcqsLiveData = new MutableLiveData<>();
            fetchMcqs();
        }
        return mcqsLiveData;
    }

    /**
     * Expects mcqsLiveData to exist already, which getMcqs ensures. The callbacks run on the
     * Android main thread, where setValue may be called.
     */
    public void fetchMcqs() {

        Retrofit retrofit = ApiClient.getRetrofit();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<List<MCQModel>> call = apiService.getMCQsData();

        call.enqueue(new Callback<List<MCQModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<MCQModel>> call, @NonNull Response<List<MCQModel>> response) {
                // Publish the fetched question list
                mcqsLiveData.setValue(response.body());
            }

            // A failed call publishes null, as an error answer does, so observers stop waiting.
            @Override
            public void onFailure(@NonNull Call<List<MCQModel>> call, @NonNull Throwable t) {
                mcqsLiveData.setValue(null);
            }
        });
    }
}
