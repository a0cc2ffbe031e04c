/*
 * Fetches the notes of one chapter through Retrofit and publishes the result in a LiveData. The
 * first call to getNotes creates the LiveData and requests notes for the given catId. Later calls
 * return that same LiveData without fetching, even when they pass a different catId. A response
 * publishes its body, which may be null.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.fitter_theory.retrofitapi.ApiClient;
import com.zaltedex.fitter_theory.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesViewModel extends ViewModel {

    /**
     * Raw type; once a response arrives it holds a List<NotesModel> or null.
     */
    private MutableLiveData notesLiveData;

    public LiveData getNotes(Integer catId) {
        if (notesLiveData == null) {
            notesLiveData = new MutableLiveData<List<NotesModel>>();
            loadNotes(catId);
        }
        return notesLiveData;
    }

    /**
     * Writes into notesLiveData, so getNotes must have been called first to create it.
     */
    public void loadNotes(Integer catId) {
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<List<NotesModel>> call = apiInterface.getNotesData(catId);
        call.enqueue(new Callback<List<NotesModel>>() {

            @Override
            public void onResponse(Call<List<NotesModel>> call, Response<List<NotesModel>> response) {
                notesLiveData.setValue(response.body());
            }

            // A failed call publishes null too, so observers stop waiting.
            @Override
            public void onFailure(Call<List<NotesModel>> call, Throwable t) {
                notesLiveData.setValue(null);
            }
        });
    }
}
