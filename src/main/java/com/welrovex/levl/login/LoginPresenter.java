/*
 * Connects the login screen to the data repository. The constructor registers itself with the
 * view. performLogin shows the loading indicator and asks the repository for a login response,
 * passing itself as the callback. The repository later reports back through onLoginSuccessful or
 * onLoginFailure, which forward the result to the view.
 */
package com.welrovex.levl.login;

import android.util.Log;

import com.welrovex.levl.data.source.LevlDataRepository;
import com.welrovex.levl.data.source.LevlDataSource;
import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;
import com.welrovex.levl.data.source.cloud.model.UserModel;

/**
 * Listens to user actions from the UI ({@link LoginFragment}), retrieves the data and updates the
 * UI as required.
 */
public class LoginPresenter implements LoginContract.Presenter
        ,LevlDataSource.GetLoginCallback {

    private final LoginContract.View mLoginView;
    private final LevlDataRepository mLevelDataRepository;

    public LoginPresenter( LoginContract.View loginView,
                           LevlDataRepository levelDataRepository) {
        mLoginView = loginView;
        mLevelDataRepository = levelDataRepository;
        mLoginView.setPresenter(this);
    }

    @Override
    public void start() {
    }
    @Override
    public void performLogin(String emailId, String password) {
        mLoginView.setLoadingIndicator(true);
        mLevelDataRepository.getLoginResponse(this, emailId, password);
    }
    @Override
    public void createAccount(){

    }

    /*
    METHODS FOR CALLBACK FROM THE DATA REPOSITORY
     */
    @Override
    public void onLoginSuccessful(LoginResponseModel loginResponseModel) {
        // Takes the first user of the response; an empty user list makes get(0) throw
        // IndexOutOfBoundsException, so the response is expected to hold at least one user.
        UserModel um = loginResponseModel.getUsers().get(0);
        mLoginView.loginSuccess(um);
    }
    @Override
    public void onLoginFailure(){
        Log.e("LoginPresenter >>> ","fragment_login Failed...");
        mLoginView.loginFailed();
    }
}
