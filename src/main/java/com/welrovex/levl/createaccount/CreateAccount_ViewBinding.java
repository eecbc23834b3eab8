/*
 * Binds seven CreateAccountFragment fields: the five text fields, the button and the progress bar.
 * The toolbar and input-layout fields are neither set nor cleared by this binding.
 */
package com.welrovex.levl.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class CreateAccount_ViewBinding<T extends com.welrovex.levl.createaccount.CreateAccountFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateAccount_ViewBinding(T target, View source) {
    this.target = target;

    target.edFname = Utils.findRequiredViewAsType(source, R.id.fname_input_edit, "field 'edFname'", EditText.class);
    target.edLname = Utils.findRequiredViewAsType(source, R.id.lname_input_edit, "field 'edLname'", EditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'edEmail'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'edPassword'", EditText.class);
    target.edPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.password_confirm_input_edit, "field 'edPasswordConfirm'", EditText.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'btnCreate'", Button.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.create_member_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edFname = null;
    target.edLname = null;
    target.edEmail = null;
    target.edPassword = null;
    target.edPasswordConfirm = null;
    target.btnCreate = null;
    target.progress = null;

    this.target = null;
  }
}
