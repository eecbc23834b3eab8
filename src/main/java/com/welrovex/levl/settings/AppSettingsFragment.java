/*
 * Shows the app settings screen, with a back-arrow toolbar, a weight-unit toggle and two switches:
 * one for reading explanations and one for showing first-time content. The switches start from the
 * pro-user model if its email is non-empty, and from the regular user model otherwise. Each switch
 * change is written to the user table for that account's email. The in-memory model is updated
 * only when that write doesn't return -1. The weight unit goes straight into the
 * "LOGIN_PREFERENCES" shared preferences and never touches the database.
 */
package com.welrovex.levl.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;

/**
 * This class is the single listener for both switches, and onCheckedChanged tells them apart by
 * view id.
 */
public class AppSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.tg_weight_val) ToggleButton weightUnit;
    @BindView(R.id.sw_reading_explaination) Switch readingExplanationSwitch;
    @BindView(R.id.sw_first_time_content) Switch firstTimeSwitch;

    ViewGroup rootView;
    LevlDbHelper mDbhelper;
    LocalisedModelForUser mUser;
    String emailId;
    String emailIdForProAcc;
    LocalisedModelForProUser mProUser;
    SharedPreferences loginPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_app_settings, container, false);
        // Binding has to happen before any bound field is used, because the toolbar setup and the
        // switch initialisation below both read those fields.
        ButterKnife.bind(this, rootView);
        setUpToolbar();
        loginPrefs = getContext().getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE);
        mDbhelper = LevlDbHelper.getInstance(getActivity());
        mUser = LocalisedModelForUser.getUserInstance();
        emailId = mUser.getEmail();
        mProUser= LocalisedModelForProUser.getUserInstance();
        emailIdForProAcc = mProUser.getEmail();
        // A non-empty pro email selects the pro account. onCheckedChanged repeats this test on the
        // email captured here, so it also decides which row later changes are written to.
        if(emailIdForProAcc.length()>0){

            if (mProUser.isShouldDisplayReadingExplanation()){
                readingExplanationSwitch.setChecked(true);
            }
            // The first-time switch is the inverse of hasSeenInitialEducation. A user who has not
            // seen the education gets a checked switch, meaning the content will be shown.
            if (!mProUser.isHasSeenInitialEducation()){
                firstTimeSwitch.setChecked(true);
            }

        } else {

            if (mUser.isShouldDisplayReadingExplanation()){
                readingExplanationSwitch.setChecked(true);
            }
            if (!mUser.isHasSeenInitialEducation()){
                firstTimeSwitch.setChecked(true);
            }
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state doesn't trigger database writes.
        firstTimeSwitch.setOnCheckedChangeListener(this);
        readingExplanationSwitch.setOnCheckedChangeListener(this);
        // When the key is absent this defaults to false, so the toggle starts unchecked.
        boolean isWeightInKgs = loginPrefs.getBoolean("isWeightinKGs",false);
        weightUnit.setChecked(isWeightInKgs);

        weightUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = loginPrefs.edit();

                // Both branches store the checked state itself under the same key. apply() saves
                // it asynchronously.
                if (isChecked){
                    editor.putBoolean("isWeightinKGs",true);
                    editor.apply();
                } else {
                    editor.putBoolean("isWeightinKGs",false);
                    editor.apply();
                }

            }
        });

        return rootView;
    }

    private void setUpToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon hands back handling to the host activity instead of popping
                // anything itself.
                getActivity().onBackPressed();
            }
        });
        mToolbar.setTitle(R.string.menu_settings_upper);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.sw_first_time_content:
                final boolean shouldShowFirstTimeContent = isChecked;
                int showFirstTimeContent = 1;

                // The stored value is inverted here. Turning the switch on stores 0, so
                // hasSeenInitialEducation becomes false and the content shows again. Turning it
                // off stores 1.
                if (shouldShowFirstTimeContent) {
                    showFirstTimeContent = 0;
                } else {
                    showFirstTimeContent = 1;
                }

                ContentValues cv = new ContentValues();
                int isUpdated = -1;
                cv.put("hasSeenInitialEducation", showFirstTimeContent);
                if (emailIdForProAcc.length()>0){
                    isUpdated = mDbhelper.updateColumnOfUserTable(cv, emailIdForProAcc);
                    // The model changes only when the update result is not -1. On -1 the model
                    // keeps its old value while the switch shows the new one.
                    if (isUpdated != -1){
                        mProUser.setHasSeenInitialEducation(!shouldShowFirstTimeContent);
                    }
                } else {
                    isUpdated = mDbhelper.updateColumnOfUserTable(cv, emailId);
                    if (isUpdated != -1){
                        mUser.setHasSeenInitialEducation(!shouldShowFirstTimeContent);
                    }
                }
                break;
            case R.id.sw_reading_explaination:
                final boolean shouldShowReadingExplanation = isChecked;
                int displayExplanation = 1;

                // Unlike the first-time switch, this mapping is direct: checked stores 1 and
                // unchecked stores 0.
                if (shouldShowReadingExplanation){
                    displayExplanation = 1;
                } else {
                    displayExplanation = 0;
                }

                ContentValues cv1 = new ContentValues();
                int isUpdated1 = -1;
                cv1.put("shouldDisplayReadingExplanation", displayExplanation);
                // The same account choice as in the first-time case applies here. The write goes
                // to the pro email when it is non-empty, and to the regular user's email
                // otherwise.
                if (emailIdForProAcc.length()>0){
                    isUpdated1 = mDbhelper.updateColumnOfUserTable(cv1, emailIdForProAcc);
                    if (isUpdated1 != -1){
                        mProUser.setShouldDisplayReadingExplanation(shouldShowReadingExplanation);
                    }
                } else {
                    isUpdated1 = mDbhelper.updateColumnOfUserTable(cv1, emailId);
                    if (isUpdated1 != -1){
                        mUser.setShouldDisplayReadingExplanation(shouldShowReadingExplanation);
                    }
                }
                break;
        }
    }
}
