/*
 * Presents a four-page swipeable education walkthrough with a page indicator and a depth
 * transition between pages. The toolbar depends on the host activity: under LauncherActivity it
 * carries a skip menu that is hidden on the last page; elsewhere it shows a back arrow. Skipping,
 * or pressing the last page's button under the launcher, adds the device setup screen and stores
 * the seen-education flag in the database and the user models; in other hosts that button finishes
 * the activity. The nested adapter inflates each page once, binds its views and loads its image,
 * then reuses the cached view.
 */
package com.welrovex.levl.education;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuHolderForEducation;
import com.welrovex.levl.menustack.MenuItemHolderActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.prompt.DeviceSetupFragment;
import com.welrovex.levl.widget.InkPageIndicator;

import java.security.InvalidParameterException;

public class EducationFragment extends Fragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {
    @BindView(R.id.education_vp)
    ViewPager pager;

    @BindView(R.id.indicator)
    InkPageIndicator pageIndicator;

    @BindView(R.id.edu_toolbar)
    Toolbar mToolbar;
    LocalisedModelForProUser mProUser;
    LocalisedModelForUser mUser;
    SharedPreferences mUserPrefs;
    ViewGroup rootView;
    Context mContext;
    /**
     * Bundle key under which the pager's current page is saved and restored.
     */
    private final String CURRENT_PAGE = "current_page";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the user references survive them; onCreateView
        // still runs again and builds a new adapter for the new view.
        setRetainInstance(true);
        mUser = LocalisedModelForUser.getUserInstance();
        mProUser = LocalisedModelForProUser.getUserInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_education, container, false);
        ButterKnife.bind(this, rootView);
        setUpToolbar();
        // A fresh adapter per view means its cached page views always belong to this view
        // hierarchy; it receives the activity for inflating pages and for Glide.
        pager.setAdapter(new EducationAdapter((AppCompatActivity) getActivity()));
        pager.setPageTransformer(true, new DepthPageTransformer());
        pageIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(this);

        // Restores the saved page, falling back to page 0 if the key is absent.
        if (savedInstanceState != null) {
            pager.setCurrentItem(savedInstanceState.getInt(CURRENT_PAGE, 0));
        }
        return rootView;
    }

    public static void instantiateFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, which runs before onCreateView, so setUpToolbar can already test the
        // host type.
        mContext = context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void setUpToolbar() {
        // Only the launcher gets the skip menu and this fragment as its click listener; any other
        // host gets a back arrow that delegates to the activity's back handling.
        if (mContext instanceof LauncherActivity) {
            mToolbar.inflateMenu(R.menu.menu_education);
            mToolbar.setOnMenuItemClickListener(this);
        } else {
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Adds the device setup screen over the launcher container with a back-stack entry and records
     * that the education was seen. This is used by both skip and the last page's button.
     */
    private void onSkipClicked() {
        // Animates the layout changes under rootView that follow from the transaction.
        TransitionManager.beginDelayedTransition(rootView);
        // The setup screen is added over the walkthrough rather than replacing it, and with a
        // back-stack entry, so back removes it again; the four animations cover enter, exit, pop
        // enter and pop exit.
        getActivity().getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right).add(R.id.launcher_container, new DeviceSetupFragment()).addToBackStack("").commit();
        LevlDbHelper helper = LevlDbHelper.getInstance();
        ContentValues cv = new ContentValues();


        cv.put("hasSeenInitialEducation", 1);
        // The database row is chosen by the regular user's email, even when a pro account is
        // signed in.
        String emailId = LocalisedModelForUser.getUserInstance().getEmail();
        int rowsUpdated = helper.updateColumnOfUserTable(cv, emailId);
        // The in-memory models are updated only when the helper does not return -1, and only for a
        // model whose email is non-empty.
        if (rowsUpdated != -1) {
            if(mUser.getEmail().length()>0) {
                mUser.setHasSeenInitialEducation(true);
            }
            if(mProUser.getEmail().length()>0) {
                mProUser.setHasSeenInitialEducation(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The skip item exists only under the launcher; elsewhere findItem would return null, so
        // the check must stay. Position 3 is the last of the four pages: moving from page 2 to 3
        // hides skip, and moving back to 2 shows it again.
        if (mContext instanceof LauncherActivity) {
            if (position == 3) {
                showSkipButton(false);
            } else {
                showSkipButton(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showSkipButton(boolean visible) {
        mToolbar.getMenu().findItem(R.id.menu_skip_edu).setVisible(visible);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onSkipClicked();
        return true;
    }

    /**
     * Supplies the four walkthrough pages. Each page view is cached in its own field, so
     * inflating, binding, loading the image and attaching listeners each happen once per adapter.
     */
    class EducationAdapter extends PagerAdapter {
        private final AppCompatActivity host;
        /**
         * These fields are rebound on each page inflation and then hold only that page's views;
         * they are read right after binding, never later.
         */
        @Nullable
        @BindView(R.id.imageBenefit)
        ImageView imageBenefit;
        @Nullable
        @BindView(R.id.imageAcetone)
        ImageView imageAcetone;
        @Nullable
        @BindView(R.id.txtAcetoneDesc)
        TextView textAcetoneDesc;
        @Nullable
        @BindView(R.id.imageFatBurning)
        ImageView imageFatBurning;
        @Nullable
        @BindView(R.id.imageKetosis)
        ImageView imageKetosis;
        @Nullable
        @BindView(R.id.txtKetosisDesc)
        TextView textKetosisDesc;
        @Nullable
        @BindView(R.id.btnNowYouKnow)
        Button btnNowYouKnow;

        private final LayoutInflater layoutInflater;
        /**
         * Cached page views; destroyItem removes them from the pager but keeps them here, so
         * instantiateItem can re-add the same view once it has no parent.
         */
        private View benefit;
        private View acetone;
        private View fatBurn;
        private View ketosis;

        private EducationAdapter(AppCompatActivity host) {
            this.host = host;
            layoutInflater = LayoutInflater.from(host);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The page view itself serves as the pager's key object, which isViewFromObject checks
            // by identity.
            View layout = getPage(position, collection);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Must match the cases 0 to 3 in getPage and getDrawable; a larger count would reach
            // their default branch and throw.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private View getPage(int position, ViewGroup parent) {
            View view;
            switch (position) {
                case 0:
                    if (benefit == null) {
                        benefit = layoutInflater.inflate(R.layout.edu_benefits, parent, false);
                        // Binding right after inflation points the fields at this page's views
                        // before Glide and the setters use them.
                        ButterKnife.bind(this, benefit);
                        // Glide.with(host) ties the image load to the activity's lifecycle;
                        // fitCenter scales the drawable to fit the ImageView.
                        Glide.with(host).load(getDrawable(0))
                                .fitCenter()
                                .into(imageBenefit);
                    }
                    view = benefit;
                    break;
                case 1:
                    if (acetone == null) {
                        acetone = layoutInflater.inflate(R.layout.edu_acetone, parent, false);
                        ButterKnife.bind(this, acetone);
                        Glide.with(host).load(getDrawable(1))
                                .fitCenter()
                                .into(imageAcetone);
                        // The string resource is parsed as HTML, and LinkMovementMethod makes any
                        // links in it respond to taps.
                        textAcetoneDesc.setText(Html.fromHtml(host.getResources().getString(R.string.edu_acetone_desc)));
                        textAcetoneDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    view = acetone;
                    break;
                case 2:
                    if (fatBurn == null) {
                        fatBurn = layoutInflater.inflate(R.layout.edu_fat_burning, parent, false);
                        ButterKnife.bind(this, fatBurn);
                        Glide.with(host).load(getDrawable(2))
                                .fitCenter()
                                .into(imageFatBurning);
                    }
                    view = fatBurn;
                    break;
                case 3:
                    if (ketosis == null) {
                        ketosis = layoutInflater.inflate(R.layout.edu_ketosis, parent, false);
                        ButterKnife.bind(this, ketosis);
                        Glide.with(host).load(getDrawable(3))
                                .fitCenter()
                                .into(imageKetosis);
                        textKetosisDesc.setText(Html.fromHtml(host.getResources().getString(R.string.edu_ketosis_desc)));
                        textKetosisDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        // Under the launcher the button runs the same skip flow as the menu; under
                        // MenuItemHolderActivity it finishes that activity; any other host is cast
                        // to MenuHolderForEducation and finished.
                        btnNowYouKnow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mContext instanceof LauncherActivity) {

                                    onSkipClicked();
                                } else if (mContext instanceof MenuItemHolderActivity) {
                                    ((MenuItemHolderActivity) mContext).finish();
                                } else {
                                    ((MenuHolderForEducation) mContext).finish();
                                }
                            }
                        });
                    }
                    view = ketosis;
                    break;
                default:
                    // Positions outside 0 to 3 throw InvalidParameterException.
                    throw new InvalidParameterException();
            }

            return view;
        }

        /**
         * Maps a page index to its drawable resource using the same 0 to 3 range as getPage; any
         * other index throws.
         */
        private int getDrawable(int position) {
            int drawable;
            switch (position) {
                case 0:
                    drawable = R.drawable.benefits_of_levl_first;
                    break;
                case 1:
                    drawable = R.drawable.what_is_acetone_second;
                    break;
                case 2:
                    drawable = R.drawable.what_is_fat_burning_third_small;
                    break;
                case 3:
                    drawable = R.drawable.what_is_ketosis_fourth;
                    break;
                default:
                    throw new InvalidParameterException();
            }
            return drawable;
        }
    }
}
