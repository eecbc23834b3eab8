/*
 * Declares both sides of the sign-in screen. The presenter takes the typed credentials through
 * performLogin. It answers through the view's loading indicator, through loginSuccess with the
 * account's model, or through loginFailed.
 */
package com.welrovex.levl.login;

import com.welrovex.levl.base.BasePresenter;
import com.welrovex.levl.base.BaseView;
import com.welrovex.levl.data.source.cloud.model.UserModel;

/**
 * Pairs the sign-in view with its presenter.
 */
public class LoginContract {

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void loginSuccess(UserModel um);

        void loginFailed();
    }

    interface Presenter extends BasePresenter {
        void performLogin(String emailId, String password);

        void createAccount();
    }
}
