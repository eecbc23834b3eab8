/*
 * Runs the sign-up form: it checks the five fields, posts a new-member request and, once the
 * server accepts it, signs in with the same email and password. It then stores the returned user
 * in the local database and shared preferences and swaps itself for the education screen. While
 * the user types, a shared TextWatcher hides a field's error as it changes. Email and password
 * also get a format check 2 seconds after typing stops, through Rx subscriptions that
 * compositeDisposable collects and onDestroyView clears. The click handler captures emailId and
 * password, and the later sign-in and storage steps read them from those fields.
 */
package com.welrovex.levl.createaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.LevlApi;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.CreateAccountRequestModel;
import com.welrovex.levl.data.source.cloud.model.LoginRequestModel;
import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.education.EducationFragment;
import com.welrovex.levl.util.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Toolbar menu clicks reach onMenuItemClick, which returns false, so none are consumed here.
 */
public class CreateAccountFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    @BindView(R.id.fname_input_edit)
    EditText edFname;
    @BindView(R.id.lname_input_edit)
    EditText edLname;

    @BindView(R.id.email_input_edit)
    EditText edEmail;

    @BindView(R.id.password_input_edit)
    EditText edPassword;

    @BindView(R.id.password_confirm_input_edit)
    EditText edPasswordConfirm;

    @BindView(R.id.email_input_layout)
    TextInputLayout emailInputLayout;
    @BindView(R.id.password_input_layout)
    TextInputLayout passwordInputLayout;

    @BindView(R.id.fname_input_layout)
    TextInputLayout fnameInputLayout;
    @BindView(R.id.lname_input_layout)
    TextInputLayout lnameInputLayout;
    @BindView(R.id.password_confirm_input_layout)
    TextInputLayout passwordConfirmInputLayout;

    @BindView(R.id.login_btn)
    Button btnCreate;

    @BindView(R.id.create_member_progress)
    ProgressBar progress;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Set only in the click handler once validation passes, then read by onAccountCreated,
     * onMemberLogin and storeInSharedPrefs. Later edits to the form do not change what is signed
     * in and stored.
     */
    String password, emailId;

    /**
     * Holds the hosting activity from onCreateView and is used to get the database helper
     * instance.
     */
    Context mContext;

    /**
     * Android's built-in email address pattern; validateEmail requires the whole string to match
     * it.
     */
    private Pattern pattern;
    /**
     * Created once per fragment instance and emptied with clear() rather than dispose(), so it can
     * take new subscriptions each time the view is rebuilt.
     */
    private CompositeDisposable compositeDisposable;

    public CreateAccountFragment() {
        pattern = Patterns.EMAIL_ADDRESS;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_create_account, container, false);
        // Binding must come before setUpToolbar and the listeners below, because they read the
        // bound view fields.
        ButterKnife.bind(this, rootView);
        setUpToolbar();

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate stops at the first bad field and shows an error on it, so the request
                // is sent only when every check passes.
                if (validate()) {
                    // Hidden again by memberCreationFailed, loginFailed or onMemberLogin,
                    // whichever ends the flow.
                    progress.setVisibility(View.VISIBLE);
                    final String fName = edFname.getText().toString();
                    String lName = edLname.getText().toString();
                    password = edPassword.getText().toString();
                    final String pwdConfirm = edPasswordConfirm.getText().toString();
                    emailId = edEmail.getText().toString();

                    // The request carries the API key in its header and the email, names and
                    // password as data.
                    CreateAccountRequestModel createAccReqModel = new CreateAccountRequestModel();
                    createAccReqModel.createHeader(CloudManager.apiKey);
                    createAccReqModel.createData(emailId, fName, lName, password);

                    LevlApi apiService = LevlApiClient.getClient().create(LevlApi.class);
                    Call<Object> call=apiService.addMember(createAccReqModel);
                    // Retrofit's enqueue runs the call in the background and on Android delivers
                    // the callback on the main thread, so the views can be touched here.
                    call.enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // The user may have left the form while the request was on its way.
                            if (!isAdded()) return;
                            // Success needs exactly HTTP 200 and a non-null body; a 201, for
                            // example, goes to memberCreationFailed.
                            if (response == null || response.code() != 200 || response.body() == null) {
                                memberCreationFailed();
                            } else {
                              // A created account is followed at once by a sign-in with the same
                              // credentials.
                              onAccountCreated();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // The trace is printed before the isAdded check, so network errors are
                            // logged even after the user has left.
                            t.printStackTrace();
                            if (!isAdded()) return;
                            memberCreationFailed();
                        }
                    });

                }
            }
        });
        // One watcher instance serves all five fields; onTextChanged works out which field
        // changed.
        edLname.addTextChangedListener(negateError);
        edFname.addTextChangedListener(negateError);
        edEmail.addTextChangedListener(negateError);
        edPassword.addTextChangedListener(negateError);
        edPasswordConfirm.addTextChangedListener(negateError);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // textChanges emits the current text on subscription and then every change, and each
        // subscribe adds its own listener to the field.
        Observable<CharSequence> emailChangeObservable = RxTextView.textChanges(edEmail);
        Observable<CharSequence> pwdChangeObservable = RxTextView.textChanges(edPassword);

        // Clears the email error on every change, including the first emission of the current
        // text.
        Disposable emailDisposable = emailChangeObservable.subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                emailInputLayout.setError(null);
            }
        });

        Disposable pwdDisposable = pwdChangeObservable.subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                passwordInputLayout.setError(null);
            }
        });

        // debounce emits only after 2 seconds with no further change. Quick typing of "a", "ab",
        // "abc" gives one check of "abc". Empty text is filtered out so a cleared field shows no
        // format error. observeOn is needed because debounce emits off the main thread.
        emailChangeObservable
                .debounce(2, TimeUnit.SECONDS)
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        return !TextUtils.isEmpty(charSequence);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping this disposable lets onDestroyView cancel a pending debounced
                        // check before the views go away.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(CharSequence value) {
                        // The layout shows invalid_email for a bad address and no error for a good
                        // one.
                        boolean isEmailValid = validateEmail(value.toString());
                        if (!isEmailValid) {
                            emailInputLayout.setError(getString(R.string.invalid_email));
                        }
                        else{
                            emailInputLayout.setError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Same debounce, empty-text filter and main-thread hop as the email chain, applied to the
        // password with validatePassword.
        pwdChangeObservable.debounce(2, TimeUnit.SECONDS).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                return !TextUtils.isEmpty(charSequence);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CharSequence>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(CharSequence value) {
                boolean isPwdValid = validatePassword(value.toString());
                if (!isPwdValid) {
                    passwordInputLayout.setError(getString(R.string.invalid_pwd));
                }
                else{
                    passwordInputLayout.setError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });

        // The immediate error-clearing subscriptions join the composite so they end with the view
        // too.
        compositeDisposable.add(emailDisposable);
        compositeDisposable.add(pwdDisposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's subscriptions end with it; onViewCreated makes them anew.
        compositeDisposable.clear();
    }

    /**
     * Matches the changed text to its field by comparing hash codes of each field's current text
     * with s. There is no else between the checks, so every field whose hash matches has its error
     * hidden.
     */
    TextWatcher negateError = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (edFname.getText().hashCode() == s.hashCode()) {
                hideError(fnameInputLayout);
            }
            if (edLname.getText().hashCode() == s.hashCode()) {
                hideError(lnameInputLayout);
            }
            if (edEmail.getText().hashCode() == s.hashCode()) {
                hideError(emailInputLayout);
            }
            if (edPassword.getText().hashCode() == s.hashCode()) {
                hideError(passwordInputLayout);
            }
            if (edPasswordConfirm.getText().hashCode() == s.hashCode()) {
                hideError(passwordConfirmInputLayout);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Validate Email with regular expression
     *
     * @param email
     * @return true for Valid Email and false for Invalid Email
     */
    private boolean validateEmail(String email) {
        boolean validation;
        if (TextUtils.isEmpty(email)) {
            validation = false;
        } else {
            Matcher matcher = pattern.matcher(email);
            validation = matcher.matches();
        }
        return validation;
    }

    /**
     * Validation for password - min 4 characters, with upper and lower case and no whitespace
     *
     * @param pwd
     * @return true for a valid password, false otherwise
     */
    private boolean validatePassword(String pwd) {
        // The lookaheads require at least one lower-case letter, at least one upper-case letter
        // and no whitespace anywhere, and .{4,} requires at least 4 characters. For example,
        // "Abcd" passes, "abcd" fails, "Ab c" fails and "Abc" fails. The local pattern is compiled
        // on each call and hides the email pattern field only inside this method.
        boolean validation;
        if (TextUtils.isEmpty(pwd)) {
            validation = false;
        } else {
            String PASSWORD_PATTERN =
                    "^(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{4,}$";

            Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
            Matcher matcher = pattern.matcher(pwd);
            validation = matcher.matches();
        }
        return validation;
    }

    /**
     * The back arrow hands off to the activity's back handling.
     */
    private void setUpToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mToolbar.setTitle(R.string.title_activity_create_account);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Signs in with the emailId and password captured at click time, sending the key and
     * credentials in the header and the email as data.
     */
    void onAccountCreated() {
        LoginRequestModel signInRequestModel = new LoginRequestModel();
        signInRequestModel.createHeader(CloudManager.apiKey, emailId, password);
        signInRequestModel.createData(emailId);

        LevlApi apiService = LevlApiClient.getClient().create(LevlApi.class);
        Call<LoginResponseModel> call=apiService.signIn(signInRequestModel);
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                if (!isAdded()) return;
                // Success needs a body whose status equals "Success" ignoring case, so "SUCCESS"
                // also passes. Only the first user in the returned list is passed on.
                if (response != null && response.body() != null && response.body().getStatus().equalsIgnoreCase("Success")) {
                    onMemberLogin(response.body().getUsers().get(0));
                } else {
                    loginFailed();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                t.printStackTrace();
                if (!isAdded()) return;
                loginFailed();
            }
        });
    }

    /**
     * The user instance is reset before anything is stored. Shared preferences are written before
     * the database insert, so they are updated even when the insert fails. addUser returning -1
     * leaves the user on this screen with the progress bar already hidden.
     */
    void onMemberLogin(UserModel um) {
        progress.setVisibility(View.GONE);
        um.setEmailId(emailId);
        um.setPassword(password);
        LevlDbHelper helper = LevlDbHelper.getInstance(mContext);
        LocalisedModelForUser mUser = LocalisedModelForUser.getUserInstance();
        mUser.restoreDefaults();
        storeInSharedPrefs();

        if (helper.addUser(um) != -1) {
            mUser.copyUserFromModelToInstance(um);
            // Replaces the content of launcher_container with the education screen.
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    new EducationFragment(), R.id.launcher_container);
        }
    }

    /**
     * The form keeps its contents, so the user can press the button again.
     */
    void loginFailed() {
        Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
        progress.setVisibility(View.GONE);
    }

    /**
     * Ends the creation attempt with a toast and a hidden progress bar; the typed values remain.
     */
    void memberCreationFailed() {
        Toast.makeText(getContext(), "Could not add a new member.", Toast.LENGTH_LONG).show();
        progress.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order, and only the first failure sets an error and returns false.
     * With an empty last name and a bad email, only the last-name error appears. The password and
     * confirmation must be exactly equal.
     */
    boolean validate() {
        boolean toReturn = false;
        if (edFname.getText().length() <= 0)
            fnameInputLayout.setError(getString(R.string.empty_field));
        else if (edLname.getText().length() <= 0)
            lnameInputLayout.setError(getString(R.string.empty_field));
        else if (edEmail.getText().length() <= 0)
            emailInputLayout.setError(getString(R.string.empty_field));
        else if (!validateEmail(edEmail.getText().toString()))
            emailInputLayout.setError(getString(R.string.invalid_email));
        else if (edPassword.getText().length() <= 0)
            passwordInputLayout.setError(getString(R.string.empty_field));
        else if (!validatePassword(edPassword.getText().toString()))
            passwordInputLayout.setError(getString(R.string.invalid_pwd));
        else if (edPasswordConfirm.getText().length() <= 0)
            passwordConfirmInputLayout.setError(getString(R.string.empty_field));
        else if (!edPassword.getText().toString().equals(edPasswordConfirm.getText().toString()))
            passwordConfirmInputLayout.setError(getString(R.string.pwd_mismatch));
        else
            toReturn = true;
        return toReturn;
    }

    /**
     * Second field of childview is error.
     *
     * @param til : layout whose error view is hidden
     */
    private void hideError(TextInputLayout til) {
        // setErrorEnabled(false) after clearing the text also removes the space reserved for the
        // error under the field.
        if (til.getChildCount() == 2) {
            til.getChildAt(1).setVisibility(View.GONE);
        }
        til.setError(null);
        til.setErrorEnabled(false);
    }

    private void storeInSharedPrefs(){
        // Mode 0 is private to the app; apply() writes in the background. hasLoggedOut is reset to
        // false for the new sign-in.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("LOGIN_PREFERENCES", 0).edit();
        editor.putString("email_id", emailId);
        editor.putString("password", password);
        editor.putBoolean("hasLoggedOut", false);
        editor.apply();
    }
}
