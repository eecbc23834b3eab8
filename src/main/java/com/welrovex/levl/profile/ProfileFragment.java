/*
 * Shows and edits the signed-in user's profile: weight, height, body fat, birthday, gender and
 * picture. onCreate loads the latest stored measures, and onCreateView fills the views and builds
 * four picker dialogs seeded from them, so onCreate must run first. Every picker reports to
 * onValueChange, which keeps one digit field per picker. OK in dialogClickListener combines those
 * digits into a value and sets that measure's flag. The toolbar save item then hands the flags and
 * values to uploadProfileData and uploadUpdatedUserDetails, which write to the local database and
 * the cloud manager. The picture path goes through a chooser, onActivityResult and saveImage,
 * which writes a PNG and records its path on the user row.
 */
package com.welrovex.levl.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.UpdateMemberRequestModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.firstreading.FirstReadingFragment;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.util.ActivityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for every NumberPicker in its dialogs and for the toolbar menu, so all
 * picker input and the save action come back into this one object's fields.
 */
public class ProfileFragment extends Fragment implements NumberPicker.OnValueChangeListener, Toolbar.OnMenuItemClickListener {
    /**
     * Request code sent with the storage permission request in openImageIntent.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1;
    /**
     * Request code for the image chooser; onActivityResult handles only results with this code.
     */
    private static final int IMAGE_PICKER_SELECT = 11;

    @BindView(R.id.ed_body_fat_value)
    TextView edBodyFatPercentValue;
    @BindView(R.id.ed_height_value)
    TextView edHeightValue;
    @BindView(R.id.ed_weight_val)
    TextView edWeightValue;
    @BindView(R.id.tv_fname_val)
    TextView tvFirstName;
    @BindView(R.id.tv_lname_value)
    TextView tvLastName;
    @BindView(R.id.tv_dob_value)
    TextView tvDobVal;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.profile_image)
    CircleImageView imageProfile;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;

    /**
     * Height in whole inches, e.g. 5'10'' is held as 70; the weight and body fat fields below hold
     * the shown decimal values.
     */
    double heightValue;
    double weightValue;
    LevlDbHelper mDbHelper;
    LocalisedModelForUser mUser;
    LocalisedModelForProUser mProUser;
    double bodyFatValue;
    /**
     * Each dialog is built once per view and compared by identity in dialogClickListener, so these
     * must be the same instances that were shown.
     */
    AlertDialog dialogForWeight,dialogForHeight,dialogForBodyFat,dialogForBirthday;
    private Uri outputFileUri;
    Context mContext;
    ViewGroup rootView;
    boolean isProUser;
    /**
     * Digit fields hold the current position of each picker: the setUp methods seed them and
     * onValueChange updates them, and OK combines them into a value.
     */
    int bodyFatOnes,bodyFatTens,bodyFatDecimal;
    int heightOnes,heightTens;
    int weightOnes,weightTens,weightDecimal,weightHundreds;
    /**
     * Any picker move sets this, and a dismissal of the birthday dialog keeps it only if a
     * measurement dialog was confirmed. uploadProfileData writes nothing while it is false.
     */
    boolean shouldUpload;
    /**
     * These mark which measurement dialogs were confirmed with OK. Nothing is saved without one,
     * and a measure without its flag is saved with its current value.
     */
    boolean shouldUploadWeight,shouldUploadHeight,shouldUploadBodyFat;
    /**
     * Set by any gender change or by OK on the birthday dialog; uploadUpdatedUserDetails writes
     * nothing while it is false.
     */
    boolean shouldUploadUserDetails;
    CloudManager mCloudManager = null;
    String birthday;
    /**
     * Birthday parts as the pickers show them, month 1 to 12, so they can be joined straight into
     * a text date.
     */
    int dayOfBirth,yearOfBirth,monthOfBirth;
    /**
     * Read back as month-day-year split on dashes, e.g. "3-7-1990"; empty means no birthday is
     * known.
     */
    private String userBirthday = "";
    private String userEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDbHelper = LevlDbHelper.getInstance();
        mUser = LocalisedModelForUser.getUserInstance();
        mProUser = LocalisedModelForProUser.getUserInstance();
        mCloudManager = CloudManager.getInstance(mContext);
        // Counts as a pro user only when the pro model has an email longer than one character and
        // the regular user has none. Either getEmail returning null would throw here.
        isProUser = (mProUser.getEmail().length()>1 &&  mUser.getEmail().length()<=0);
        // This email keys every database read and write in this class.
        userEmail = (isProUser ? mProUser.getEmail() : mUser.getEmail());

        // The last element of each list is used as the current value; an empty list leaves the
        // field at 0.
        ArrayList<DatabaseModelForWeight> dbmWBulk = mDbHelper.getWeightValuesAfter(userEmail,0L);
        DatabaseModelForWeight dbWeightModel = null;
        if(dbmWBulk.size()>0){
            dbWeightModel = dbmWBulk.get(dbmWBulk.size()-1);
        }

        ArrayList<DatabaseModelForHeight> dbmHBulk = mDbHelper.getHeightValuesAfter(userEmail,0L);
        DatabaseModelForHeight dbHeightModel = null;
        if(dbmHBulk.size()>0){
            dbHeightModel = dbmHBulk.get(dbmHBulk.size()-1);
        }

        ArrayList<DatabaseModelForBodyFat> dbmBFBulk = mDbHelper.getBodyFatValuesAfter(userEmail,0L);
        DatabaseModelForBodyFat dbModelForBodyFat = null;
        if(dbmBFBulk.size()>0){
            dbModelForBodyFat = dbmBFBulk.get(dbmBFBulk.size()-1);
        }

        if(dbWeightModel != null){
            // Rounds to one decimal by formatting and parsing again, e.g. 180.46 gives "180.5" and
            // then 180.5. Locale.US keeps the dot separator so that Double.valueOf can parse the
            // text.
            DecimalFormat df1 = new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.US));
            weightValue = Double.valueOf(df1.format(dbWeightModel.getWeight()));
        }

        if(dbHeightModel != null) {
            // Rounds to whole inches, e.g. 69.6 becomes 70, because the height pickers only show
            // whole inches.
            heightValue = Math.round(dbHeightModel.getHeight());
        }
        if(dbModelForBodyFat != null) {
            // Keeps up to two decimals, e.g. 19.456 becomes 19.46, though the body fat pickers
            // show one decimal.
            DecimalFormat df2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            bodyFatValue = Double.valueOf(df2.format(dbModelForBodyFat.getBodyFatPercent()));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, rootView);
        setUpToolbar();
        String profilePath;
        if(isProUser) {
            profilePath = mProUser.getProfilePicturePath();
            tvFirstName.setText(mProUser.getFirstName());
            tvLastName.setText(mProUser.getLastName());
            if (mProUser.getGender() != null) {
                if (mProUser.getGender().equalsIgnoreCase("M")) {
                    rbMale.setChecked(true);
                } else {
                    rbFemale.setChecked(true);

                }
            }
            // The stored date text is parsed as UTC into milliseconds and then formatted for
            // display. The result also seeds the birthday pickers.
            userBirthday = LevlUtils.getDateFromMillis(LevlUtils.getMillisecondsFromDateStringUTC(mProUser.getDateOfBirth()));
            tvDobVal.setText(userBirthday);
        } else {
            profilePath = mUser.getProfilePicturePath();
            tvFirstName.setText(mUser.getFirstName());
            tvLastName.setText(mUser.getLastName());
            if (mUser.getGender() != null) {
                if (mUser.getGender().equalsIgnoreCase("M")) {
                    rbMale.setChecked(true);
                } else {
                    rbFemale.setChecked(true);

                }
            }
            if (mUser.getDateOfBirth() != null) {
                userBirthday = LevlUtils.getDateFromMillis(LevlUtils.getMillisecondsFromDateStringUTC(mUser.getDateOfBirth()));
                tvDobVal.setText(userBirthday);
            }
        }
        // The picture is decoded only if the stored path points to an existing file; otherwise the
        // layout's default image stays.
        if (profilePath != null && profilePath.length() > 0) {
            File imgFile = new File(profilePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageProfile.setImageBitmap(myBitmap);
            }
        }

        // Must come after userBirthday is set above, because setUpDialogForBirthday seeds its
        // pickers from that field.
        dialogForBirthday = setUpDialogForBirthday();
        // Shows the raw double, e.g. "180.5", or "0.0" when nothing is stored.
        edWeightValue.setText("" + weightValue);
        dialogForWeight = setUpDialogForWeight(weightValue);
        // The cast applies before the division, e.g. 70 inches gives 5 feet and 10 inches, shown
        // as 5'10''.
        int feet = (int) heightValue/12;
        int inches = (int) (heightValue%12);
        edHeightValue.setText(feet +"'"+inches+"''");
        dialogForHeight = setUpDialogForHeight(feet,inches);
        edBodyFatPercentValue.setText("" + bodyFatValue);
        dialogForBodyFat = setUpDialogForBodyFat(bodyFatValue);

        edHeightValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForHeight.show();
            }
        });
        edWeightValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForWeight.show();
            }
        });
        edBodyFatPercentValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForBodyFat.show();
            }
        });
        tvDobVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForBirthday.show();
            }
        });
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageIntent();
            }
        });
        // The listener is attached after the radio buttons were checked above, so only changes
        // made after loading mark the details for upload.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                shouldUploadUserDetails = true;


            }
        });
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Back navigation goes to the activity's back handling; menu taps go to onMenuItemClick.
     */
    private void setUpToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mToolbar.setTitle(R.string.profile);
        mToolbar.inflateMenu(R.menu.menu_profile);
        mToolbar.setOnMenuItemClickListener(this);
    }

    // This Dialog is setting height of the user in Feet-Inches format
    private AlertDialog setUpDialogForHeight(int feet, int inches)
    {
        final View npView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_number_picker_for_height, null);

        String[] tensValues = {"2'", "3'", "4'", "5'", "6'", "7'", "8'"};
        String[] onesValues = {"0''", "1''", "2''", "3''", "4''", "5''", "6''", "7''", "8''", "9''", "10''", "11''"};

        NumberPicker tens = (NumberPicker) npView.findViewById(R.id.picker_tens_height);
        // Values 2 to 8 index the seven labels, so the label array length must stay equal to max
        // minus min plus one.
        tens.setMinValue(2);
        tens.setMaxValue(8);
        tens.setDisplayedValues(tensValues);
        tens.setWrapSelectorWheel(false);
        tens.setValue(feet);
        // The picker shows at least 2 feet, also for a height below that.
        heightTens = tens.getValue();
        tens.setOnValueChangedListener(this);

        NumberPicker ones = (NumberPicker) npView.findViewById(R.id.picker_ones_height);
        ones.setMinValue(0);
        // Twelve labels cover 0 to 11 inches; 12 inches would already be one more foot.
        ones.setMaxValue(11);
        ones.setDisplayedValues(onesValues);
        ones.setWrapSelectorWheel(false);
        ones.setValue(inches);
        // Taken from the argument, which is already 0 to 11 because it comes from a remainder of
        // 12.
        heightOnes = inches;
        ones.setOnValueChangedListener(this);

        // Both buttons share dialogClickListener, which tells the dialogs apart by identity.
        AlertDialog alertView =  new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            .setTitle("Your Height :")
            .setView(npView)
            .setPositiveButton("OK",dialogClickListener)
            .setNegativeButton("Cancel",dialogClickListener)
            .create();

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks the system to hide any soft keyboard so that the pickers are not covered.
        inputMethodManager.hideSoftInputFromWindow(tens.getWindowToken(), 0);
        return alertView;
    }

    // This Dialog is setting weight of the user in Pound units i.e 180.5 lbs
    private AlertDialog setUpDialogForWeight(double weightVal)
    {
        final View npView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_number_picker_for_weight, null);

        NumberPicker tens = (NumberPicker) npView.findViewById(R.id.picker_tens_weight);

        // Splits the weight into digits, e.g. 180.5 gives hundreds 1, tens 8, ones 0 and decimal
        // 5, since 1805 % 10 is 5.
        int digitOnes = ((int)weightVal)%10;
        int digitHundreds = ((int)weightVal)/100;
        int digitTens = (((int)weightVal)/10)%10;
        int decimalVal = ((int)(weightVal*10))%10;

        tens.setMinValue(0);
        tens.setMaxValue(9);
        tens.setWrapSelectorWheel(false);
        tens.setValue(digitTens);
        weightTens = digitTens;
        tens.setOnValueChangedListener(this);

        NumberPicker ones = (NumberPicker) npView.findViewById(R.id.picker_ones_weight);
        ones.setMinValue(0);
        ones.setMaxValue(9);
        ones.setWrapSelectorWheel(false);
        ones.setValue(digitOnes);
        weightOnes = digitOnes;
        ones.setOnValueChangedListener(this);

        NumberPicker hundreds = (NumberPicker) npView.findViewById(R.id.picker_hundreds_weight);
        // With one digit for each place, the dialog can pick at most 999.9.
        hundreds.setMinValue(0);
        hundreds.setMaxValue(9);
        hundreds.setWrapSelectorWheel(false);
        hundreds.setValue(digitHundreds);
        weightHundreds = digitHundreds;
        hundreds.setOnValueChangedListener(this);

        NumberPicker decimal = (NumberPicker) npView.findViewById(R.id.picker_decimal_weight);
        decimal.setMinValue(0);
        decimal.setMaxValue(9);
        decimal.setWrapSelectorWheel(false);
        decimal.setValue(decimalVal);
        weightDecimal = decimalVal;
        decimal.setOnValueChangedListener(this);

        AlertDialog alertView =  new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("Your Weight (in lbs) :")
                .setView(npView)
                .setPositiveButton("OK",dialogClickListener)
                .setNegativeButton("Cancel",dialogClickListener)
                .create();

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tens.getWindowToken(), 0);
        return alertView;
    }

    // This Dialog is setting body fat percentage of the user in double i.e. 19.5 %
    private AlertDialog setUpDialogForBodyFat(double bodyFatVal)
    {
        final View npView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_number_picker_for_body_fat, null);
        NumberPicker tens = (NumberPicker) npView.findViewById(R.id.picker_tens_bodyfat);

        // E.g. 19.5 gives tens 1, ones 9 and decimal 5. The tens picker stops at 6, so 69.9 is the
        // highest value it can pick.
        int digitOnes = ((int)bodyFatVal)%10;
        int digitTens = ((int)bodyFatVal)/10;
        int decimalVal = ((int)(bodyFatVal*10))%10;

        tens.setMinValue(0);
        tens.setMaxValue(6);
        tens.setWrapSelectorWheel(false);
        tens.setValue(digitTens);
        bodyFatTens = digitTens;
        tens.setOnValueChangedListener(this);

        NumberPicker ones = (NumberPicker) npView.findViewById(R.id.picker_ones_bodyfat);
        ones.setMinValue(0);
        ones.setMaxValue(9);
        ones.setWrapSelectorWheel(false);
        ones.setValue(digitOnes);
        bodyFatOnes = digitOnes;
        ones.setOnValueChangedListener(this);

        NumberPicker decimal = (NumberPicker) npView.findViewById(R.id.picker_decimal_bodyfat);
        decimal.setMinValue(0);
        decimal.setMaxValue(9);
        decimal.setWrapSelectorWheel(false);
        decimal.setValue(decimalVal);
        bodyFatDecimal = decimalVal;
        decimal.setOnValueChangedListener(this);

        AlertDialog alertView =  new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("Your Body Fat % :")
                .setView(npView)
                .setPositiveButton("OK",dialogClickListener)
                .setNegativeButton("Cancel",dialogClickListener)
                .create();
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(tens.getWindowToken(), 0);
        return alertView;
    }
    // This Dialog is setting birthday of the user as month, day and year
    private AlertDialog setUpDialogForBirthday()
    {

        final View npView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_picker_for_birthday, null);

        // Today's date is the start value when no birthday is known.
        final Calendar cal = Calendar.getInstance();
        //Retrieving the current date
        int yearMax =  cal.get(Calendar.YEAR);
        int dayOfMonth =  cal.get(Calendar.DAY_OF_MONTH);
        int month =  cal.get(Calendar.MONTH); //Note: zero based!
        //Converting the month to 1 base
        month = month + 1;

        int year = yearMax;
        // With a known birthday, the pickers start at it, read from its parts as month, day and
        // year.
        if(userBirthday != null && userBirthday != "") {
            List<String> bDayList = Arrays.asList(userBirthday.split("-"));
            if(bDayList != null && bDayList.size() > 1){
                dayOfMonth = Integer.valueOf(bDayList.get(1));
                month = Integer.valueOf(bDayList.get(0));
                year = Integer.valueOf(bDayList.get(2));
            }

        }
        NumberPicker tens = (NumberPicker) npView.findViewById(R.id.picker_month);
        tens.setMinValue(1);
        tens.setMaxValue(12);

        tens.setWrapSelectorWheel(false);
        tens.setValue(month);
        monthOfBirth = month;
        tens.setOnValueChangedListener(this);

        NumberPicker ones = (NumberPicker) npView.findViewById(R.id.picker_day);
        ones.setMinValue(1);
        ones.setMaxValue(31);
        ones.setWrapSelectorWheel(false);
        ones.setValue(dayOfMonth);
        dayOfBirth = dayOfMonth;
        ones.setOnValueChangedListener(this);

        NumberPicker decimal = (NumberPicker) npView.findViewById(R.id.picker_year);
        // Years run from 1900 up to the current year.
        decimal.setMinValue(1900);
        decimal.setMaxValue(yearMax);
        decimal.setWrapSelectorWheel(false);
        decimal.setValue(year);
        yearOfBirth = year;
        decimal.setOnValueChangedListener(this);

        // Joined without zero-padding, e.g. "3-7-1990".
        birthday = monthOfBirth+"-"+dayOfBirth+"-"+yearOfBirth;

        AlertDialog alertView =  new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("Your Birthday :")
                .setView(npView)
                .setPositiveButton("OK",dialogClickListener)
                .setNegativeButton("Cancel",dialogClickListener)
                .create();
        // Only the birthday dialog gets this dismiss listener; the measurement dialogs leave
        // shouldUpload as their picker moves set it.
        alertView.setOnDismissListener(onDismiss);
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(tens.getWindowToken(), 0);
        return alertView;
    }

    /* ***************************************************************************************************
    *
    * On Value change of NumberPicker on any of the specific Dialogue, this method gets called.
    *
    * ****************************************************************************************************/
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        int id = numberPicker.getId();
        // Set for any picker in any dialog, even one that is later cancelled.
        shouldUpload = true;

        // Each id updates one digit field. An id not listed here only sets shouldUpload.
        switch (id){
            case R.id.picker_tens_bodyfat:
                bodyFatTens = newVal;
                break;
            case R.id.picker_ones_bodyfat:
                bodyFatOnes = newVal;
                break;
            case R.id.picker_decimal_bodyfat:
                bodyFatDecimal = newVal;
                break;
            case R.id.picker_tens_height:
                heightTens = newVal;
                break;
            case R.id.picker_ones_height:
                heightOnes = newVal;
                break;
            case R.id.picker_hundreds_weight:
                weightHundreds = newVal;
                break;
            case R.id.picker_tens_weight:
                weightTens = newVal;
                break;
            case R.id.picker_ones_weight:
                weightOnes = newVal;
                break;
            case R.id.picker_decimal_weight:
                weightDecimal = newVal;
                break;
            case R.id.picker_month:
                monthOfBirth = newVal;
                break;
            case R.id.picker_day:
                dayOfBirth = newVal;
                break;
            case R.id.picker_year:
                yearOfBirth = newVal;
                break;
        }
    }

    /* ***************************************************************************************************
    *
    * Once the OK Button is pressed on the Dialogue after picking up values from NumberPicker,
    * This method will retrieve values of height,weigh and bodyFat and set it.
    *
    * ****************************************************************************************************/

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only one of these identity checks matches a given dialog, so the blocks below never
            // run together.
            if(dialog == dialogForWeight) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        //For Weight
                        weightValue = calculateDoubleFromUnits(weightHundreds, weightTens, weightOnes, weightDecimal);
                        edWeightValue.setText(""+weightValue);
                        shouldUploadWeight = true;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        // Cancel leaves weightValue and its label as they were; the digit fields
                        // and the pickers keep any moves, so a later OK uses them.
                        dialog.dismiss();
                        break;
                }
            }
            if(dialog == dialogForHeight) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        //For Height
                        heightValue = heightTens * 12 + heightOnes;
                        edHeightValue.setText(heightTens+"'"+heightOnes+"''");
                        shouldUploadHeight = true;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
            if(dialog == dialogForBodyFat) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //For Body Fat %
                        bodyFatValue = calculateDoubleFromUnits(0, bodyFatTens, bodyFatOnes, bodyFatDecimal);
                        edBodyFatPercentValue.setText(""+bodyFatValue);
                        shouldUploadBodyFat = true;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
            if(dialog == dialogForBirthday) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        shouldUploadUserDetails = true;
                        // Rebuilt from the picker fields in the same month-day-year form that
                        // setUpDialogForBirthday parses.
                        birthday = monthOfBirth+"-"+dayOfBirth+"-"+yearOfBirth;
                        tvDobVal.setText(birthday);
                        // Keeping the confirmed value here makes it the value a later Cancel
                        // restores and the one uploadUpdatedUserDetails sends.
                        userBirthday = birthday;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        // Cancel restores the picker fields from the last confirmed birthday, or
                        // the one loaded at start.
                        if(userBirthday == null || userBirthday == ""){
                           return;
                        } else {

                            List<String> bDayList = Arrays.asList(userBirthday.split("-"));
                            if(bDayList != null && bDayList.size() > 1){
                                dayOfBirth = Integer.valueOf(bDayList.get(1));
                                monthOfBirth = Integer.valueOf(bDayList.get(0));
                                yearOfBirth = Integer.valueOf(bDayList.get(2));
                            }
                        }
                        break;
                }
            }
        }
    };
    /* ***************************************************************************************************
         *
         * On clicking back button from the Dialogue for Birthday selection cancel the shouldUpload variable
         * because other three parameters may be set to true even on clicking back button.
         *
         * ****************************************************************************************************/

            DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialogInterface) {

                    // This runs on every dismissal of the birthday dialog, OK included. Moves of
                    // its pickers alone save no measurement; a confirmed one stays to be saved.
                    shouldUpload = shouldUploadWeight || shouldUploadHeight || shouldUploadBodyFat;
                }

            };

    /* ********************************************************************************************
    *
    *   Calculates final double value of height, weight and bodyFat.
    *
    * ***********************************************************************************************/
    double calculateDoubleFromUnits(int hundreds, int tens, int ones, int decimal)
    {
        // Division by 10.0 keeps the tenths, e.g. (0, 1, 9, 5) gives 19.5; integer division would
        // drop them.
        double valueInDouble = hundreds * 100 + tens * 10 + ones + decimal / 10.0;
        return valueInDouble;
    }

    /* ***************************************************************************************************
    *
    * From here Camera and Gallery picker code starts for choosing and setting userImage
    *
    ******************************************************************************************************/

    private void openImageIntent() {

        // When the permission is missing, it is requested only if no rationale is due. The chooser
        // below is launched either way.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            Log.d("myAppName", "permission:WRITE_EXTERNAL_STORAGE: NOT granted!");

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_STORAGE);
            }
        }

// Camera
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Passed as extra initial intents, so the chooser lists the camera next to the apps that
        // can supply an image.
        cameraIntents.add(captureIntent);

// Interact with external apps like Photos
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

// Chooser of filesystem options
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

// Add the camera options
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The chooser's result comes back to onActivityResult under IMAGE_PICKER_SELECT.
        startActivityForResult(chooserIntent, IMAGE_PICKER_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No camera output file is asked for, so a result without data holds no picture.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == IMAGE_PICKER_SELECT) {
                final boolean isCamera;
                // The "inline-data" action is taken as a camera result. Anything else is treated
                // as a gallery pick.
                final String action = data.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals("inline-data");
                }

                if (isCamera) {
                    // The camera returns its picture as a Bitmap in the "data" extra; it is shown
                    // first and then saved.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    imageProfile.setImageBitmap(photo);
                    saveImage(photo);
                } else {
                    final Uri selectedImageUri = data.getData();

                    // saveImage replaces outputFileUri with the new file's URI before reading its
                    // path, so the picked URI is not the path that gets stored.
                    outputFileUri = selectedImageUri;
                    imageProfile.setImageURI(selectedImageUri);
                    Bitmap bitmap = null;
                    try {
                        // Reads the whole picked image. On IOException the bitmap stays null and
                        // nothing is saved, though the view already shows the image.
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
                    } catch (IOException e) {

                    }

                    if (bitmap != null) {
                        saveImage(bitmap);
                    }
                }
            }
        }
    }
    /**
     * Writes the bitmap to a new PNG file and records that file's path on the user row, and on the
     * model only when the update does not return -1. Any failure is only printed, and the profile
     * path stays as it was.
     */
    public void saveImage(Bitmap photo) {
        FileOutputStream out = null;
        try {
            try {
                // returnImageUri also sets outputFileUri, which the path lookup below depends on.
                out = new FileOutputStream(returnImageUri());

                // PNG is lossless, so the quality argument of 100 has no effect.
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);

                // Closed here before the database update; the finally block closes the stream
                // again if an earlier step threw.
                out.close();
                ContentValues cvAlt = new ContentValues();
                String path = outputFileUri.getPath();
                cvAlt.put("profilePicturePath", path);
                int isUpdated;
                // The same pro-user test as in onCreate, made again here.
                if (mProUser.getEmail().length() > 1 && mUser.getEmail().length() <= 0) {
                    isUpdated = mDbHelper.updateColumnOfUserTable(cvAlt, mProUser.getEmail());
                    if (isUpdated != -1) {
                        mProUser.setProfilePicturePath(path);
                    }
                } else {
                    isUpdated = mDbHelper.updateColumnOfUserTable(cvAlt, mUser.getEmail());
                    if (isUpdated != -1) {
                        mUser.setProfilePicturePath(path);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new file in the app's private "imageDir" directory, named after the current time in
     * milliseconds, and stores its URI in outputFileUri as a side effect.
     */
    public File returnImageUri()
    {
        //CREATE object of ContextWrapper class
        ContextWrapper cw = new ContextWrapper(mContext);
        //Preparing Path to store image
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        //Preparing directory to store image
        File file = new File(directory, System.currentTimeMillis() + ".png");
        //Preparing to set Uri of image
        Uri imgUri = Uri.fromFile(file);
        //Setting uri to outputFileUri variable
        outputFileUri = imgUri;
        return file;
    }

    /* ***************************************************************************************************
    *
    * Camera and Gallery picker code ends here
    *
    ******************************************************************************************************/

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the save item.
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.menu_profile:

                //To update the value for weight,height, and body fat
                uploadProfileData();
                //To update User Details like first name, last name, date of birth and gender
                uploadUpdatedUserDetails();

                // Shown from LauncherActivity, saving moves on to the first reading screen; from
                // any other activity it goes back.
                if (mContext instanceof LauncherActivity) {
                    FirstReadingFragment firstReadingFragment = new FirstReadingFragment();
                    ActivityUtils.addFragmentToActivity(getFragmentManager(), firstReadingFragment, R.id.launcher_container, true);
                } else {
                    getActivity().onBackPressed();
                }

                result = true;
                break;
        }

        return result;
    }

    void uploadProfileData() {
        // Both parts are needed: a dialog confirmed with OK and a picker moved. E.g. pressing OK
        // on the weight dialog without moving any picker saves nothing.
        if (shouldUpload && (shouldUploadWeight || shouldUploadHeight || shouldUploadBodyFat)) {
            // Cut to whole seconds, e.g. 1234567 ms becomes 1234000, and shared by all three
            // records.
            long createdAt = (System.currentTimeMillis() / 1000L) * 1000L;
            // All three records are written, each measure whose dialog was not confirmed with the
            // value it had.
            float weightVal = (float) weightValue;
            DatabaseModelForWeight dmw = new DatabaseModelForWeight(0, 0, createdAt, weightVal, userEmail);
            mDbHelper.addWeightValue(dmw);

            float heightVal = (float) heightValue;
            DatabaseModelForHeight dmh = new DatabaseModelForHeight(0, 0, createdAt, heightVal, userEmail);
            mDbHelper.addHeightValue(dmh);

            float bodyFatVal = (float) bodyFatValue;
            DatabaseModelForBodyFat dmbf = new DatabaseModelForBodyFat(0, 0, createdAt, bodyFatVal, userEmail);
            mDbHelper.addBodyFatValue(dmbf);

            // Only the regular user's data is synced here, and only after a 500 ms delay on the
            // current thread's looper, after the three inserts.
            if (!isProUser) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCloudManager.uploadUnsyncedData(mUser, false, true);
                    }
                }, 500L);
            }
        }
    }

    void uploadUpdatedUserDetails(){
        if(shouldUploadUserDetails) {
            // Month and day are not zero-padded, e.g. 1990, 3 and 7 give "1990-3-7T00:00:00.000Z".
            // Without a stored or confirmed birthday, the pickers' start at today is no birthday,
            // and the stored one stays.
            String dobCloud = userBirthday.length() == 0 ? (isProUser ? mProUser.getDateOfBirth() : mUser.getDateOfBirth())
                    : yearOfBirth +"-"+ monthOfBirth + "-" + dayOfBirth + "T00:00:00.000Z";
            // If neither radio button is checked, "F" is sent.
            String sex = rbMale.isChecked() ? "M" : "F";
            // Names and password are not edited here; they come unchanged from the active user
            // model.
            String fName = isProUser?mProUser.getFirstName():mUser.getFirstName();
            String lName = isProUser?mProUser.getLastName():mUser.getLastName();
            String pwd = isProUser?mProUser.getPassword():mUser.getPassword();
            if(isProUser){
                mProUser.setGender(sex);
                mProUser.setDateOfBirth(dobCloud);
            } else {
                mUser.setGender(sex);
                mUser.setDateOfBirth(dobCloud);
            }
            ContentValues cvAlt = new ContentValues();
            cvAlt.put("dateOfBirth", dobCloud);
            cvAlt.put("gender",sex);
            // The local row is updated first, then the same date and gender go to the cloud
            // update.
            mDbHelper.updateColumnOfUserTable(cvAlt, userEmail);
            // For Update Member through Cloud API
            UpdateMemberRequestModel updateMemberData = new UpdateMemberRequestModel();
            // The request header carries the API key and the user's email and password.
            updateMemberData.createHeader(CloudManager.apiKey,userEmail,pwd);
            updateMemberData.createData(fName,lName,dobCloud,sex);
            mCloudManager.updateMember(updateMemberData);
        }
    }


}
