/*
 * Defines one way to log in: the caller passes an email, a password and a callback, and the source
 * reports either a login response model or a failure.
 */
package com.welrovex.levl.data.source;

import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;

/**
 * Description:
 * The entry point to access Levl data.
 */

public interface LevlDataSource {
    void getLoginResponse(GetLoginCallback callback,
                          String email, String password);

    interface GetLoginCallback {
        void onLoginSuccessful(LoginResponseModel loginResponseModel);

        void onLoginFailure();
    }
}
