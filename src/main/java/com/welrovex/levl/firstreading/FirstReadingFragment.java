/*
 * Shows a three-page introduction in a ViewPager with a page indicator and a toolbar skip item,
 * then leaves for the landing screen of whichever profile is signed in. onCreateView binds the
 * views, sets up the toolbar and installs EducationAdapter, which inflates each page once and
 * caches it. The fragment listens for page changes to hide the skip item on the last page. The
 * skip item and the last page's button both call onSkipClicked. That method starts the landing
 * activity, finishes the host activity and records in the database that the instructions were
 * seen. The page index is saved and restored across recreation, and the fragment instance is
 * retained.
 */
package com.welrovex.levl.firstreading;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.education.DepthPageTransformer;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.proaccount.ProLandingActivity;
import com.welrovex.levl.widget.InkPageIndicator;

import java.security.InvalidParameterException;

public class FirstReadingFragment extends Fragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.edu_toolbar) Toolbar mToolbar;
    @BindView(R.id.indicator) InkPageIndicator pageIndicator;
    @BindView(R.id.education_vp) ViewPager pager;
    ViewGroup rootView;
    LocalisedModelForUser mUser;
    LocalisedModelForProUser mProUser;
    SharedPreferences mUserPrefs;
    Context mContext;
    /**
     * Bundle key under which onSaveInstanceState stores the pager's page index and onCreateView
     * reads it back.
     */
    private final String CURRENT_PAGE = "current_page";

    public static void instantiateFragment() {

    }

    public FirstReadingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its profile fields survive configuration changes, so onCreate
        // does not run again on rotation, while the view is still rebuilt in onCreateView.
        setRetainInstance(true);
        // Both profile singletons are read once here; onSkipClicked later checks their emails to
        // decide which landing screen to open.
        mUser = LocalisedModelForUser.getUserInstance();
        mProUser = LocalisedModelForProUser.getUserInstance();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_first_reading, container, false);
        // Fills mToolbar, pageIndicator and pager; everything below uses them, so this bind must
        // come first.
        ButterKnife.bind(this, rootView);

        setUpToolbar();

        //Set Up ViewPager
        pager.setAdapter(new EducationAdapter((AppCompatActivity) getActivity()));
        // The first argument true reverses the drawing order of pages while DepthPageTransformer
        // animates them.
        pager.setPageTransformer(true, new DepthPageTransformer());

        //Tells view pager to link with pager indicator
        pageIndicator.setViewPager(pager);
        // Registers this fragment so onPageSelected can hide or show the skip item as pages
        // change.
        pager.addOnPageChangeListener(this);

        //Restore Fragment State after rotation
        if (savedInstanceState != null) {
            // Restores the index saved in onSaveInstanceState, falling back to 0, the first page,
            // if the key is absent.
            pager.setCurrentItem(savedInstanceState.getInt(CURRENT_PAGE, 0));
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for starting activities and opening the database in onSkipClicked, which also casts
        // it to LauncherActivity, so this fragment must be attached to that activity.
        mContext = context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page index is read back under the same key in onCreateView after the view is
        // recreated.
        outState.putInt(CURRENT_PAGE, pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void setUpToolbar() {
        // The menu must be inflated here before showSkipButton looks up menu_skip_edu in it.
        mToolbar.inflateMenu(R.menu.menu_education);
        // onMenuItemClick ignores which item was tapped, so every item in this menu acts as skip.
        mToolbar.setOnMenuItemClickListener(this);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow behaves like the system back key, leaving what happens to the host
                // activity.
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * An email longer than one character counts as a signed-in profile. Both checks run
     * independently, so if both profiles have an email, both landing activities start. The
     * launcher is finished in every case, and the instructions are recorded as seen.
     */
    private void onSkipClicked() {

        //Go to relevant launcher
        if (mUser.getEmail().length() > 1) {
            Intent newLandingPageIntent = new Intent(mContext, DashboardActivity.class);
            mContext.startActivity(newLandingPageIntent);
        }

        if (mProUser.getEmail().length() > 1) {
            Intent newLandingPageIntent = new Intent(mContext, ProLandingActivity.class);
            mContext.startActivity(newLandingPageIntent);
        }

        ((LauncherActivity) mContext).finish();

        //Modify DB Entry
        LevlDbHelper helper = LevlDbHelper.getInstance(mContext);

        // Only the first-reading flag column is set; updateColumnOfUserTable writes it to the user
        // row chosen by the email below.
        ContentValues cv = new ContentValues();

        cv.put("hasSeenFirstReadingInstruction", 1);

        // The row is looked up by the regular profile's email, read again from the singleton
        // rather than from mUser or mProUser.
        String emailId = LocalisedModelForUser.getUserInstance().getEmail();

        long rowAffected = helper.updateColumnOfUserTable(cv, emailId);

        // A result of -1 is treated as failure, and the in-memory flags then stay unchanged.
        if (rowAffected != -1) {

            // The flag is copied only into profiles that count as signed in, using the same email
            // length test as above.
            if (mUser.getEmail().length() > 1) {
                mUser.setHasSeenFirstReadingInstruction(true);
            }

            if (mProUser.getEmail().length() > 1) {
                mProUser.setHasSeenFirstReadingInstruction(true);
            }

        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With three pages, position 2 is the last one, and its own btnNowYouKnow button does the same
     * as skip. The toolbar item is hidden there and shown again on pages 0 and 1.
     */
    public void onPageSelected(int position) {

        if (position == 2)
            showSkipButton(false);
        else
            showSkipButton(true);
    }

    public void onPageScrollStateChanged(int state) {

    }

    // Show or Hide button
    private void showSkipButton(boolean visible) {
        // Depends on the menu inflated in setUpToolbar; findItem returns null for an id that is
        // not in the menu.
        mToolbar.getMenu().findItem(R.id.menu_skip_edu).setVisible(visible);
    }

    // Move to proper launcher
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onSkipClicked();
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Non-static inner class so its page button can call the fragment's onSkipClicked. Each page
     * view is inflated and bound once, then cached in benefit, acetone or ketosis, and later
     * instantiateItem calls reuse the cached view.
     */
    class EducationAdapter extends PagerAdapter {

        private final AppCompatActivity host;
        private final LayoutInflater layoutInflater;

        /**
         * ButterKnife fills these fields each time a page is first built. A bind to one page
         * leaves the fields for ids that page lacks at null, so each field is used only right
         * after binding the page that holds it.
         */
        @Nullable @BindView(R.id.imagePressButtonOnDevice) ImageView imageBenefit;
        @Nullable @BindView(R.id.imageAcetone) ImageView imageAcetone;
        @Nullable @BindView(R.id.txtAcetoneDesc) TextView textAcetoneDesc;
        @Nullable @BindView(R.id.imageKetosis) ImageView imageKetosis;
        @Nullable @BindView(R.id.txtKetosisDesc) TextView textKetosisDesc;
        @Nullable @BindView(R.id.btnNowYouKnow) Button btnNowYouKnow;

        /**
         * Cached page views for positions 0, 1 and 2; each stays null until that page is first
         * requested.
         */
        private View benefit, acetone, ketosis;

        private EducationAdapter(AppCompatActivity host) {
            this.host = host;
            // Pages are inflated with the host activity's inflater.
            this.layoutInflater = LayoutInflater.from(host);
        }

        /**
         * The page view itself is returned as the key object, which isViewFromObject then matches
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            //Inflate Layout using helper method
            View layout = getPage(position, collection);
            //Add layout to View Pager
            collection.addView(layout);
            //Return layout
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Only detaches the view. The cached field still holds it, so getPage returns the same
            // view and instantiateItem re-adds it when the page comes back.
            collection.removeView((View) view);
        }

        /**
         * Must agree with cases 0 to 2 in getPage and getDrawable; a larger count would reach
         * their default branches and throw.
         */
        @Override
        public int getCount() {
            //Views 3 pages for this Activity
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //Returns proper layout for chosen page pos
        private View getPage(int position, ViewGroup parent) {
            // Example: the first request for position 1 inflates first_reading_breathe_in without
            // attaching it and binds it so imageAcetone and textAcetoneDesc are set. It then loads
            // the breath image and makes links in the description clickable. Later requests for
            // position 1 return that same view.
            View result;
            switch (position) {
                case 0:
                    if (benefit == null) {
                        benefit = layoutInflater.inflate(R.layout.first_reading_select_user, parent, false);
                        // The bind must come before the Glide call, which loads into imageBenefit.
                        ButterKnife.bind(this, benefit);
                        Glide.with(host).load(getDrawable(position)).fitCenter().into(imageBenefit);
                    }
                    result = benefit;
                    break;
                case 1:
                    if (acetone == null) {
                        acetone = layoutInflater.inflate(R.layout.first_reading_breathe_in, parent, false);
                        ButterKnife.bind(this, acetone);
                        // Hero
                        Glide.with(host).load(getDrawable(position)).fitCenter().into(imageAcetone);
                        // Description
                        textAcetoneDesc.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                    result = acetone;
                    break;
                case 2:
                    if (ketosis == null) {
                        ketosis = layoutInflater.inflate(R.layout.first_reading_place_pod, parent, false);
                        ButterKnife.bind(this, ketosis);
                        Glide.with(host).load(getDrawable(position)).fitCenter().into(imageKetosis);
                        // Registered once, when the last page is first built; the button leads to
                        // the same skip flow as the toolbar item.
                        btnNowYouKnow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSkipClicked();
                            }
                        });
                    }
                    result = ketosis;
                    break;
                default:
                    // Positions outside 0 to 2 are rejected with InvalidParameterException.
                    throw new InvalidParameterException();
            }
            return result;
        }

        // Returns proper images
        private int getDrawable(int position) {
            // Maps a page position to the image shown on that page, with the same range and
            // exception as getPage.
            int result;
            switch (position) {
                case 0:
                    result = R.drawable.connect_device;
                    break;
                case 1:
                    result = R.drawable.breath_into_the_device_second;
                    break;
                case 2:
                    result = R.drawable.place_container_test_slot_third;
                    break;
                default:
                    throw new InvalidParameterException();
            }
            return result;
        }
    }
}
