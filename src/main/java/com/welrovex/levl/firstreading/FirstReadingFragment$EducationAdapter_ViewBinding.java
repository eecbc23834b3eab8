/*
 * Wires the six view fields of the education pager adapter to views found under a page's root
 * view, and later clears them. Every lookup is optional, so an id absent from the given layout
 * sets its field to null instead of failing. unbind may run only once after a bind; a second call
 * throws IllegalStateException because target is already null.
 */
package com.welrovex.levl.firstreading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class FirstReadingFragment$EducationAdapter_ViewBinding<T extends FirstReadingFragment.EducationAdapter> implements Unbinder {
  protected T target;

  @UiThread
  public FirstReadingFragment$EducationAdapter_ViewBinding(T target, View source) {
    this.target = target;

    // Each binding assigns all six fields, so a field whose id is missing from the current source
    // is reset to null even if an earlier bind had filled it. imageBenefit is looked up under the
    // imagePressButtonOnDevice id.
    target.imageBenefit = Utils.findOptionalViewAsType(source, R.id.imagePressButtonOnDevice, "field 'imageBenefit'", ImageView.class);
    target.imageAcetone = Utils.findOptionalViewAsType(source, R.id.imageAcetone, "field 'imageAcetone'", ImageView.class);
    target.textAcetoneDesc = Utils.findOptionalViewAsType(source, R.id.txtAcetoneDesc, "field 'textAcetoneDesc'", TextView.class);
    target.imageKetosis = Utils.findOptionalViewAsType(source, R.id.imageKetosis, "field 'imageKetosis'", ImageView.class);
    target.textKetosisDesc = Utils.findOptionalViewAsType(source, R.id.txtKetosisDesc, "field 'textKetosisDesc'", TextView.class);
    target.btnNowYouKnow = Utils.findOptionalViewAsType(source, R.id.btnNowYouKnow, "field 'btnNowYouKnow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBenefit = null;
    target.imageAcetone = null;
    target.textAcetoneDesc = null;
    target.imageKetosis = null;
    target.textKetosisDesc = null;
    target.btnNowYouKnow = null;

    this.target = null;
  }
}
