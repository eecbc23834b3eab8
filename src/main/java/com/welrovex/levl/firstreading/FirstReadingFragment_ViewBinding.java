/*
 * Binds FirstReadingFragment's toolbar, page indicator and pager to views found by id in the
 * source view. It uses the same ids, edu_toolbar, indicator and education_vp, as the education
 * screen's binding, and a missing or mistyped view throws when the binding is built.
 */
package com.welrovex.levl.firstreading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;
import com.welrovex.levl.widget.InkPageIndicator;

public class FirstReadingFragment_ViewBinding<T extends FirstReadingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FirstReadingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.edu_toolbar, "field 'mToolbar'", Toolbar.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", InkPageIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.education_vp, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field and then the target makes the binding usable once; another unbind throws
    // IllegalStateException.
    target.mToolbar = null;
    target.pageIndicator = null;
    target.pager = null;

    this.target = null;
  }
}
