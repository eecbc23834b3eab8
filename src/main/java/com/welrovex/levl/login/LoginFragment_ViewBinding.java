/*
 * Fills a LoginFragment's view fields and three click handlers from an inflated layout, and later
 * undoes that. The constructor finds each view under source by resource id and stores it in the
 * fragment. For the login, create-account and forgot-password buttons it also keeps the view
 * privately and sets a listener that calls the matching fragment method. unbind may run only once:
 * it clears what the constructor set, and a second call throws.
 */
package com.welrovex.levl.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * Fragment receiving the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Login button kept so unbind can detach its listener; the next two fields do the same for
   * create-account and forgot-password.
   */
  private View view2131624080;

  private View view2131624197;

  private View view2131624196;

  /**
   * Call on the UI thread. Each lookup throws IllegalStateException, quoting the field text, if
   * source lacks the id, and castView throws if the view is of another class.
   */
  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.transitions_container, "field 'rootLayout'", ViewGroup.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageView.class);
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
    // The untyped view is fetched first because it is needed for both the cast field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onLoginButtonPressed'");
    target.loginButton = Utils.castView(view, R.id.login_btn, "field 'loginButton'", Button.class);
    view2131624080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonPressed();
      }
    });
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'emailEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'passwordEdit'", EditText.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgress'", ProgressBar.class);
    target.rememberMe = Utils.findRequiredViewAsType(source, R.id.remember_switch, "field 'rememberMe'", CheckBox.class);
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", TextInputLayout.class);
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.create_account, "field 'createAccount' and method 'onCreateAccBtnPressed'");
    target.createAccount = Utils.castView(view, R.id.create_account, "field 'createAccount'", Button.class);
    view2131624197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccBtnPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "field 'forgotPassword' and method 'onForgotPwdBtnClicked'");
    target.forgotPassword = Utils.castView(view, R.id.forgot_password, "field 'forgotPassword'", Button.class);
    view2131624196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPwdBtnClicked();
      }
    });
  }

  /**
   * Nulls all twelve view fields so the fragment no longer holds the views, removes the three
   * listeners and clears target last, so the null check fails on any later call.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.logoImage = null;
    target.loginTitle = null;
    target.loginButton = null;
    target.emailEdit = null;
    target.passwordEdit = null;
    target.loginProgress = null;
    target.rememberMe = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;
    target.createAccount = null;
    target.forgotPassword = null;

    view2131624080.setOnClickListener(null);
    view2131624080 = null;
    view2131624197.setOnClickListener(null);
    view2131624197 = null;
    view2131624196.setOnClickListener(null);
    view2131624196 = null;

    this.target = null;
  }
}
