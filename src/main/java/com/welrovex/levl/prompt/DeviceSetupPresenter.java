package com.welrovex.levl.prompt;

/**
 * Presenter side of DeviceSetupContract, paired with the device setup view.
 */
public class DeviceSetupPresenter implements DeviceSetupContract.Presenter {
    @Override
    public void start() {

    }

    @Override
    public void connectToDevice() {

    }
}
