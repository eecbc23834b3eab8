/*
 * Performs the login lookup against the cloud API through a single lazily created instance.
 * getLoginResponse builds a request model from the API key and credentials, posts it
 * asynchronously, and reports the outcome through the caller's callback rather than a return
 * value.
 */
package com.welrovex.levl.data.source.cloud;

import com.welrovex.levl.data.source.LevlDataSource;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.LoginRequestModel;
import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudDataSource implements LevlDataSource {
    private static CloudDataSource INSTANCE;
    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static CloudDataSource getInstance() {
        if( INSTANCE == null) {
            INSTANCE = new CloudDataSource();
        }
        return  INSTANCE;
    }

    private CloudDataSource() {

    }

    @Override
    public void getLoginResponse(GetLoginCallback callback, String email_id, String password) {
        String apiKey = CloudManager.apiKey;
        LevlApi apiService = LevlApiClient.getClient().create(LevlApi.class);

        LoginRequestModel loginRequestModel = new LoginRequestModel();
        loginRequestModel.createHeader(apiKey, email_id, password);
        loginRequestModel.createData(email_id);
        Call<LoginResponseModel> call = apiService.signIn(loginRequestModel);
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                // Success needs a parsed body whose status equals Success ignoring case; an HTTP
                // error response, which Retrofit gives no body, or any other status goes to
                // onLoginFailure.
                if(response.body() != null && response.body().getStatus().equalsIgnoreCase("Success")) {
                    callback.onLoginSuccessful(response.body());
                } else {
                    callback.onLoginFailure();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                // Transport failures such as no network also end in onLoginFailure, after the
                // stack trace is printed.
                t.printStackTrace();
                callback.onLoginFailure();
            }
        });
    }

}
