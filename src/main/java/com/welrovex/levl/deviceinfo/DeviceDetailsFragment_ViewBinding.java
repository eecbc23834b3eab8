/*
 * Assigns the eight views DeviceDetailsFragment uses to its annotated fields, and clears them
 * again. The constructor looks up each ID in the inflated source view and assigns the view, cast
 * to the field's type. unbind sets every field back to null and drops the target, so it can
 * succeed only once.
 */
package com.welrovex.levl.deviceinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class DeviceDetailsFragment_ViewBinding<T extends DeviceDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of another type throws at bind time, and the
    // message names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvIsConnected = Utils.findRequiredViewAsType(source, R.id.tv_conn_status_val, "field 'mTvIsConnected'", TextView.class);
    target.mBtnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect_device, "field 'mBtnConnect'", Button.class);
    target.slNo = Utils.findRequiredViewAsType(source, R.id.tv_firmware_val, "field 'slNo'", TextView.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorInfo'", TextView.class);
    target.deviceCalibration = Utils.findRequiredViewAsType(source, R.id.tv_caliberation, "field 'deviceCalibration'", TextView.class);
    target.sensorReplacement = Utils.findRequiredViewAsType(source, R.id.tv_sensor, "field 'sensorReplacement'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'help'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvIsConnected = null;
    target.mBtnConnect = null;
    target.slNo = null;
    target.errorInfo = null;
    target.deviceCalibration = null;
    target.sensorReplacement = null;
    target.help = null;

    this.target = null;
  }
}
