/*
 * Binds the profile screen's views into ProfileFragment's fields from a root view, and clears them
 * again on unbind. The constructor looks up each of the eleven views by id and casts it to the
 * field's type. A view that is missing or of another type makes the lookup throw, with the field's
 * name in the message. unbind sets every one of those fields to null and then drops the target, so
 * a second unbind throws IllegalStateException.
 */
package com.welrovex.levl.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  /**
   * Null once unbound; unbind uses this to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ProfileFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.edBodyFatPercentValue = Utils.findRequiredViewAsType(source, R.id.ed_body_fat_value, "field 'edBodyFatPercentValue'", TextView.class);
    target.edHeightValue = Utils.findRequiredViewAsType(source, R.id.ed_height_value, "field 'edHeightValue'", TextView.class);
    target.edWeightValue = Utils.findRequiredViewAsType(source, R.id.ed_weight_val, "field 'edWeightValue'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_fname_val, "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tv_lname_value, "field 'tvLastName'", TextView.class);
    target.tvDobVal = Utils.findRequiredViewAsType(source, R.id.tv_dob_value, "field 'tvDobVal'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.imageProfile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'imageProfile'", CircleImageView.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the clearing below act on the same bound fragment.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edBodyFatPercentValue = null;
    target.edHeightValue = null;
    target.edWeightValue = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.tvDobVal = null;
    target.mToolbar = null;
    target.imageProfile = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.rgGender = null;

    // Cleared after the fields, so the binding no longer holds the fragment.
    this.target = null;
  }
}
