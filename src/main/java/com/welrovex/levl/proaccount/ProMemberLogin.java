/*
 * Signs a member in. The email arrives prefilled from the EMAIL_ID extra, and the login button
 * sends an asynchronous sign-in request whose callback either reports failure or calls
 * handleSuccessfulLogin. That method stores the user locally when the user is not already known
 * and fills the shared LocalisedModelForUser. It then opens DashboardActivity and schedules a
 * cloud data fetch before finishing this screen. On failure the screen only shows a toast and
 * hides the progress bar, so the fields stay for another try.
 */
package com.welrovex.levl.proaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.LevlApi;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.LoginRequestModel;
import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.landing.DashboardActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProMemberLogin extends AppCompatActivity {
    EditText etEmail;
    EditText etPassword;
    Button mMemberLogin;
    public ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_member_login);

        etEmail = (EditText) findViewById(R.id.email_input_edit);
        etPassword = (EditText) findViewById(R.id.password_input_edit);

        String email = getIntent().getStringExtra("EMAIL_ID");
        etEmail.setText(email);
        // Focus goes to the password, since the email is already filled in.
        etPassword.requestFocus();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgress = findViewById(R.id.member_login_progress);
        mMemberLogin = (Button)findViewById(R.id.login_btn);
        mMemberLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email_id = etEmail.getText().toString();
                final String password = etPassword.getText().toString();

                // Shown before the request is sent; both loginFailed and handleSuccessfulLogin
                // hide it again.
                mProgress.setVisibility(View.VISIBLE);

                String apiKey = "YOUR_API_KEY";
                LoginRequestModel signInRequestModel = new LoginRequestModel();
                signInRequestModel.createHeader(apiKey, email_id, password);
                signInRequestModel.createData(email_id);

                LevlApi apiService =  LevlApiClient.getClient().create(LevlApi.class);

                Call<LoginResponseModel> call = apiService.signIn(signInRequestModel);
                // enqueue runs the call in the background, and Retrofit on Android delivers the
                // callback on the main thread, so the views can be touched inside it.
                call.enqueue(new Callback<LoginResponseModel>() {
                    @Override
                    public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                        // A missing body, or any status other than Success ignoring case, counts
                        // as a failure. For example, "success" passes and "Failed" does not.
                        if(response == null || response.body() == null || !response.body().getStatus().equalsIgnoreCase("Success"))
                        {
                            loginFailed();
                        }
                        else
                        {
                            // The first entry of the users list is taken as the signed-in member,
                            // so a success response has to carry at least one user.
                            UserModel um = response.body().getUsers().get(0);
                            handleSuccessfulLogin(email_id, password, um);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                        // Log error here since request failed
                        t.printStackTrace();
                        loginFailed();
                    }
                });
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void handleSuccessfulLogin(final String emailId, final String password, UserModel um)
    {
        // The typed email and password are put on the server's model before that model may be
        // written to the local database.
        um.setEmailId(emailId);
        um.setPassword(password);
        LevlDbHelper helper = LevlDbHelper.getInstance(this);
        final CloudManager cloudManager =  CloudManager.getInstance(this);

        UserModel userModel = helper.getUser(emailId);
        LocalisedModelForUser.getUserInstance();
        um.getMemberLevel();

        // An empty email on the returned local model means no row exists for this address. In that
        // case the server model is added, and it is copied to the shared instance only when
        // addUser does not return -1. A known user is copied from the local row instead, so the
        // server's fields do not replace the stored ones here.
        if(userModel.getEmailId().length() == 0)
        {
            //No user found in local DB. Write to local DB
            //If stored successfully, copy to instance
            if(helper.addUser(um) != -1)
            {
                LocalisedModelForUser.getUserInstance().copyUserFromModelToInstance(um);
            }
        }
        else
        {
            LocalisedModelForUser.getUserInstance().copyUserFromModelToInstance(userModel);
        }

        mProgress.setVisibility(View.GONE);

        Intent dashboardIntent= new Intent(this,DashboardActivity.class);
        startActivity(dashboardIntent);

        // Posted to the main looper 50 ms later, so it still runs after the finish below. The
        // Runnable needs only cloudManager and the two final credentials.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudManager.fetchDataFromCloud(emailId,password,366);
            }
        },50);
        // finish removes the login screen, so going back from the dashboard does not return here.
        finish();
    }

    public void loginFailed()
    {
        //remove ui progress thing
        Toast.makeText(ProMemberLogin.this,"Login Failed",Toast.LENGTH_LONG).show();
        // Only the progress bar is reset; the typed fields stay for a retry.
        mProgress.setVisibility(View.GONE);
    }
}
