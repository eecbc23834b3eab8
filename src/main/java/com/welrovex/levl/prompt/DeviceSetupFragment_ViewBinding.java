/*
 * Wires the device setup fragment to its layout. The constructor looks up the connect button,
 * toolbar and device image and stores them in the fragment, and unbind clears them again. A click
 * on the button goes through a debouncing listener to the fragment's connect handler. A binding
 * can be unbound once; a second unbind throws.
 */
package com.welrovex.levl.prompt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class DeviceSetupFragment_ViewBinding<T extends DeviceSetupFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the button after the fragment's fields are
   * nulled.
   */
  private View connectDeviceBtnView;

  @UiThread
  public DeviceSetupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.connect_device_btn, "field 'connectDeviceBtn' and method 'onConnectDeviceClick'");
    target.connectDeviceBtn = Utils.castView(view, R.id.connect_device_btn, "field 'connectDeviceBtn'", Button.class);
    connectDeviceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDeviceClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.imageDevice = Utils.findRequiredViewAsType(source, R.id.device_img, "field 'imageDevice'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.connectDeviceBtn = null;
    target.mToolbar = null;
    target.imageDevice = null;

    connectDeviceBtnView.setOnClickListener(null);
    connectDeviceBtnView = null;

    this.target = null;
  }
}
