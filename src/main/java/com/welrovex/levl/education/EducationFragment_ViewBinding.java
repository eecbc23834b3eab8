/*
 * Binds EducationFragment's pager, page indicator and toolbar fields to views looked up by id in
 * the source view. Butter Knife's findRequiredViewAsType throws at construction when a view is
 * missing or has another type.
 */
package com.welrovex.levl.education;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;
import com.welrovex.levl.widget.InkPageIndicator;

public class EducationFragment_ViewBinding<T extends EducationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EducationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.education_vp, "field 'pager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", InkPageIndicator.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.edu_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields and the target lets the fragment's views be released; a second unbind
    // finds target null and throws.
    target.pager = null;
    target.pageIndicator = null;
    target.mToolbar = null;

    this.target = null;
  }
}
