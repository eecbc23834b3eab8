/*
 * Shows the pairing prompt with a back arrow and a connect button. onCreateView creates a
 * DeviceSetupPresenter for this view. Connect clicks go to the presenter stored through
 * setPresenter. While the loading indicator is on, the button is disabled, so a second connect
 * cannot be started. onDevicePaired picks the next screen by the type of the hosting activity.
 */
package com.welrovex.levl.prompt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovex.levl.R;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.profile.ProfileFragment;
import com.welrovex.levl.util.ActivityUtils;

/**
 * Asks the user to switch the meter on and pairs it when the connect button is pressed.
 */
public class DeviceSetupFragment extends Fragment implements DeviceSetupContract.View {

    @BindView(R.id.connect_device_btn)
    Button connectDeviceBtn;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_img)
    ImageView imageDevice;

    private DeviceSetupContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setup, container, false);
        ButterKnife.bind(this, rootView);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow acts exactly like the system Back, so it follows whatever back stack
                // the host has.
                getActivity().onBackPressed();
            }
        });
        // The presenter is not kept from this line; mPresenter is filled only through
        // setPresenter, which onConnectDeviceClick needs.
        new DeviceSetupPresenter(getActivity(), this);
        return rootView;
    }

    @Override
    public void setPresenter(DeviceSetupContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        connectDeviceBtn.setEnabled(!active);
    }

    /**
     * In the launcher the profile comes next; from the device details it goes back there.
     */
    @Override
    public void onDevicePaired() {
        if (getActivity() instanceof LauncherActivity) {
            // The profile is added over this screen with a back-stack entry, so Back from the
            // profile returns here.
            ActivityUtils.addFragmentToActivity(getFragmentManager(), new ProfileFragment(), R.id.launcher_container, true);
        } else {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.connect_device_btn)
    void onConnectDeviceClick() {
        mPresenter.connectToDevice();
    }
}
