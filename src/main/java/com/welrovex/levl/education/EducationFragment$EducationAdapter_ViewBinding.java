/*
 * Assigns the seven education page views to the fields of EducationAdapter and clears them in
 * unbind. Every lookup is optional, because each page layout holds only some of these IDs: a
 * missing view yields null rather than an error.
 */
package com.welrovex.levl.education;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovex.levl.R;

public class EducationFragment$EducationAdapter_ViewBinding<T extends EducationFragment.EducationAdapter> implements Unbinder {
  protected T target;

  @UiThread
  public EducationFragment$EducationAdapter_ViewBinding(T target, View source) {
    this.target = target;

    // Every bind writes all seven fields, so fields for views that are not in the bound page
    // become null. After binding the acetone page, for example, imageBenefit is null while
    // imageAcetone and textAcetoneDesc are set.
    target.imageBenefit = Utils.findOptionalViewAsType(source, R.id.imageBenefit, "field 'imageBenefit'", ImageView.class);
    target.imageAcetone = Utils.findOptionalViewAsType(source, R.id.imageAcetone, "field 'imageAcetone'", ImageView.class);
    target.textAcetoneDesc = Utils.findOptionalViewAsType(source, R.id.txtAcetoneDesc, "field 'textAcetoneDesc'", TextView.class);
    target.imageFatBurning = Utils.findOptionalViewAsType(source, R.id.imageFatBurning, "field 'imageFatBurning'", ImageView.class);
    target.imageKetosis = Utils.findOptionalViewAsType(source, R.id.imageKetosis, "field 'imageKetosis'", ImageView.class);
    target.textKetosisDesc = Utils.findOptionalViewAsType(source, R.id.txtKetosisDesc, "field 'textKetosisDesc'", TextView.class);
    target.btnNowYouKnow = Utils.findOptionalViewAsType(source, R.id.btnNowYouKnow, "field 'btnNowYouKnow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; later calls throw because target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBenefit = null;
    target.imageAcetone = null;
    target.textAcetoneDesc = null;
    target.imageFatBurning = null;
    target.imageKetosis = null;
    target.textKetosisDesc = null;
    target.btnNowYouKnow = null;

    this.target = null;
  }
}
