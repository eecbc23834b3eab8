/*
 * Links the device setup screen to its presenter: the view shows loading and a paired result, and
 * the presenter starts connecting.
 */
package com.welrovex.levl.prompt;

import com.welrovex.levl.base.BasePresenter;
import com.welrovex.levl.base.BaseView;

public class DeviceSetupContract {

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void onDevicePaired();
    }

    interface Presenter extends BasePresenter {
        public void connectToDevice();
    }
}
