/*
 * Looks up the settings screen's toolbar, weight unit toggle and two switches by id from the root
 * view and assigns them to AppSettingsFragment's fields. Each lookup throws, naming the field, if
 * its view is missing or of another type. unbind nulls those four fields and then the target, so a
 * second call throws IllegalStateException.
 */
package com.welrovex.levl.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.widget.Switch;
import android.widget.ToggleButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class AppSettingsFragment_ViewBinding<T extends AppSettingsFragment> implements Unbinder {
  /**
   * Null once unbound, which is what the check in unbind relies on.
   */
  protected T target;

  @UiThread
  public AppSettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.weightUnit = Utils.findRequiredViewAsType(source, R.id.tg_weight_val, "field 'weightUnit'", ToggleButton.class);
    target.readingExplanationSwitch = Utils.findRequiredViewAsType(source, R.id.sw_reading_explaination, "field 'readingExplanationSwitch'", Switch.class);
    target.firstTimeSwitch = Utils.findRequiredViewAsType(source, R.id.sw_first_time_content, "field 'firstTimeSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.weightUnit = null;
    target.readingExplanationSwitch = null;
    target.firstTimeSwitch = null;

    this.target = null;
  }
}
