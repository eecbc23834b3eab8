/*
 * Runs the sign-in screen. A button press checks both fields and hands them to the presenter,
 * whose answer comes back through loginSuccess or loginFailed. On success, the user row in the
 * local database and the saved credentials in LOGIN_PREFERENCES are brought up to date. enterApp
 * then resets both account model singletons, fills one of them, and routes either to the first
 * onboarding screen not yet done or to a landing activity. onCreateView takes that same enterApp
 * path without the presenter when the saved password matches the stored row. Forgot-password calls
 * the API client directly.
 */
package com.welrovex.levl.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovex.levl.R;
import com.welrovex.levl.createaccount.CreateAccountFragment;
import com.welrovex.levl.data.source.cloud.LevlApi;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.ResetPasswordRequestObject;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.education.EducationFragment;
import com.welrovex.levl.firstreading.FirstReadingFragment;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.proaccount.ProLandingActivity;
import com.welrovex.levl.prompt.DeviceSetupFragment;
import com.welrovex.levl.util.ActivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. A user whose password is still kept in LOGIN_PREFERENCES goes on without
 * signing in again.
 */
public class LoginFragment extends Fragment implements LoginContract.View {

    @BindView(R.id.transitions_container)
    ViewGroup rootLayout;
    @BindView(R.id.logo)
    ImageView logoImage;
    @BindView(R.id.login_title)
    TextView loginTitle;
    @BindView(R.id.login_btn)
    Button loginButton;
    @BindView(R.id.email_input_edit)
    EditText emailEdit;
    @BindView(R.id.password_input_edit)
    EditText passwordEdit;
    @BindView(R.id.login_progress)
    ProgressBar loginProgress;
    @BindView(R.id.remember_switch)
    CheckBox rememberMe;
    @BindView(R.id.email_input_layout)
    TextInputLayout emailInputLayout;
    @BindView(R.id.password_input_layout)
    TextInputLayout passwordInputLayout;
    @BindView(R.id.create_account)
    Button createAccount;
    @BindView(R.id.forgot_password)
    Button forgotPassword;

    /**
     * Filled only through setPresenter; onLoginButtonPressed dereferences it, so a presenter has
     * to be attached before the button is pressed.
     */
    private LoginContract.Presenter mPresenter;
    private SharedPreferences loginPrefs;
    private Context mContext;

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, rootView);
        // Opened before the fields are filled, because the email and the remember flag are
        // restored from it; loginSuccess later writes to the same file.
        loginPrefs = mContext.getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE);
        String emailId = loginPrefs.getString("email_id", "");
        String password = loginPrefs.getString("password", "");
        emailEdit.setText(emailId);
        rememberMe.setChecked(loginPrefs.getBoolean("IsRememberMeChecked", false));

        // An empty saved password means no saved session, so the form stays. Otherwise the row for
        // the saved email is loaded, and the session resumes only if that row's password equals
        // the saved one. A row holding any other password keeps the form on screen.
        if (password.length() > 0) {
            UserModel um = LevlDbHelper.getInstance(mContext).getUser(emailId);
            if (password.equals(um.getPassword())) {
                // enterApp replaces this fragment or finishes the activity while the view is still
                // being created; the inflated root is still returned below.
                enterApp(um);
            }
        }
        return rootView;
    }

    @OnClick(R.id.login_btn)
    void onLoginButtonPressed() {
        String emailId = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Only one error is flagged at a time. An empty email is reported before the password is
        // looked at. Both errors are cleared only once both fields are non-empty, so a password
        // error from an earlier press stays shown while the email is empty.
        if (emailId.isEmpty()) {
            emailInputLayout.setError(getString(R.string.empty_field));
        } else if (password.isEmpty()) {
            passwordInputLayout.setError(getString(R.string.empty_field));
        } else {
            emailInputLayout.setError(null);
            passwordInputLayout.setError(null);
            mPresenter.performLogin(emailId, password);
        }
    }

    @OnClick(R.id.create_account)
    void onCreateAccBtnPressed() {
        // Added on top of this fragment with a back-stack entry, so this form stays underneath and
        // Back returns to it.
        ActivityUtils.addFragmentToActivity(getFragmentManager(), new CreateAccountFragment(), R.id.launcher_container, true);
    }

    @OnClick(R.id.forgot_password)
    void onForgotPwdBtnClicked() {
        String emailId = emailEdit.getText().toString();
        // The reset needs only the email; when it is empty the field is flagged and no request is
        // made.
        if (emailId.isEmpty()) {
            emailInputLayout.setError(getString(R.string.empty_field));
            return;
        }
        ResetPasswordRequestObject request = new ResetPasswordRequestObject();
        request.createHeader(CloudManager.apiKey);
        request.createData(emailId);
        // The call bypasses the presenter, so the loading indicator is not shown for it and only
        // the toasts report the outcome.
        LevlApi apiService = LevlApiClient.getClient().create(LevlApi.class);
        apiService.resetPassword(request).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only status 200 counts as sent. Any other status, such as 404 or 500, shows the
                // same failure message as a network failure.
                Toast.makeText(mContext, response.code() == 200 ? R.string.reset_password_sent : R.string.reset_password_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(mContext, R.string.reset_password_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        loginProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the user from the cloud in the users table unless it is there already, then goes on
     * with the stored one, which holds this device's onboarding flags.
     */
    @Override
    public void loginSuccess(UserModel um) {
        setLoadingIndicator(false);
        // The credentials come from the fields rather than from the cloud's model and are written
        // onto it, so the table and the preferences store what the user typed.
        String emailId = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        um.setEmailId(emailId);
        um.setPassword(password);
        LevlDbHelper helper = LevlDbHelper.getInstance(mContext);
        UserModel storedUser = helper.getUser(emailId);
        // An empty email on the looked-up row marks a user not yet in the table. The cloud model,
        // carrying the typed credentials, is then added and becomes the stored user.
        if (storedUser.getEmailId().length() == 0) {
            helper.addUser(um);
            storedUser = um;
        } else {
            // The password the cloud has just taken may be a new one.
            ContentValues cv = new ContentValues();
            cv.put("password", password);
            helper.updateColumnOfUserTable(cv, emailId);
            storedUser.setPassword(password);
        }

        // The typed password is saved whatever the remember-me box says; the box is kept only as a
        // flag. onCreateView resumes the session whenever this password matches the table row.
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString("email_id", emailId);
        editor.putString("password", password);
        editor.putBoolean("IsRememberMeChecked", rememberMe.isChecked());
        editor.putBoolean("hasLoggedOut", false);
        editor.apply();
        enterApp(storedUser);
    }

    @Override
    public void loginFailed() {
        setLoadingIndicator(false);
        Toast.makeText(mContext, "Login Failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the model of the account (a pro account is one above member level 1) and enters the
     * onboarding chain at its first step not done.
     */
    private void enterApp(UserModel um) {
        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();
        LocalisedModelForProUser proUser = LocalisedModelForProUser.getUserInstance();
        // Both singletons are reset before one is filled, so a previous account's data cannot
        // linger in the model of the other account type.
        user.restoreDefaults();
        proUser.restoreDefaults();
        // For example, level 1 takes the member path with a cloud fetch, while level 2 or higher
        // fills the pro model and opens ProLandingActivity at the end.
        boolean isProAccount = um.getMemberLevel() > 1;
        if (isProAccount) {
            proUser.copyUserFromModelToInstance(um);
        } else {
            user.copyUserFromModelToInstance(um);
            // Only member accounts start a cloud fetch here, using the stored email and password.
            CloudManager.getInstance(mContext).fetchDataFromCloud(um.getEmailId(), um.getPassword(), 366);
        }

        // The checks run in onboarding order and the first unmet one wins. For example, a user who
        // has seen the education but has an empty pairedDevice lands on DeviceSetupFragment even
        // if the first-reading flag is already set. These replacements add no back-stack entry.
        if (um.isHasSeenInitialEducation() == 0) {
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(), new EducationFragment(), R.id.launcher_container);
        } else if (um.getPairedDevice() == null || um.getPairedDevice().isEmpty()) {
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(), new DeviceSetupFragment(), R.id.launcher_container);
        } else if (um.isHasSeenFirstReadingInstructions() == 0) {
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(), new FirstReadingFragment(), R.id.launcher_container);
        } else {
            // Finishing the launcher takes it out of the task, so Back from the landing screen
            // does not return to sign-in.
            startActivity(new Intent(mContext, isProAccount ? ProLandingActivity.class : DashboardActivity.class));
            getActivity().finish();
        }
    }
}
