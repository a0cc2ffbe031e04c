/*
 * Keeps the remote alerts list as LiveData. The first getAlerts call creates the holder and starts
 * one Retrofit request through ApiNotiClient. Later calls on the same instance return that same
 * LiveData without fetching again, and they ignore any new arguments.
 */
package com.zaltedex.fitter_theory.alerts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.fitter_theory.retrofitapi.ApiInterface;
import com.zaltedex.fitter_theory.retrofitapi.ApiNotiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsListViewModel extends ViewModel {

    private MutableLiveData<List<AlertsListModel>> listLiveData;

    public LiveData<List<AlertsListModel>> getAlerts(String accessKey, String appId) {

        if (listLiveData == null) {
            listLiveData = new MutableLiveData<>();
            fetchAlerts(accessKey, appId);
        }
        return listLiveData;
    }

    /**
     * Enqueues the call asynchronously; the result arrives only through the callback below.
     */
    public void fetchAlerts(String accessKey, String appId) {
        ApiInterface apiInterface = ApiNotiClient.getRetrofit().create(ApiInterface.class);

        Call<List<AlertsListModel>> call = apiInterface.getAlertsData(accessKey, appId);
        call.enqueue(new Callback<List<AlertsListModel>>() {
            @Override
            public void onResponse(Call<List<AlertsListModel>> call, Response<List<AlertsListModel>> response) {
                // Retrofit on Android runs callbacks on the main thread, which setValue requires.
                // body() is null for a non-2xx response, so observers then receive null, which
                // importAlerts treats as nothing to insert.
                listLiveData.setValue(response.body());
            }

            // On a network failure no value is set, so observers receive nothing.
            @Override
            public void onFailure(Call<List<AlertsListModel>> call, Throwable t) {

            }
        });

    }

}
