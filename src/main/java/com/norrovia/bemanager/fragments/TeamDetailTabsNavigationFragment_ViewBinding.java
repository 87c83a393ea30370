/*
 * Generated ButterKnife binding that, when ButterKnife.bind runs, sets reloadEmpty from
 * R.id.imageEmpty and fails if that view is missing or is not an ImageView.
 */
package com.norrovia.bemanager.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovia.bemanager.R;

public class TeamDetailTabsNavigationFragment_ViewBinding<T extends TeamDetailTabsNavigationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeamDetailTabsNavigationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.reloadEmpty = Utils.findRequiredViewAsType(source, R.id.imageEmpty, "field 'reloadEmpty'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reloadEmpty = null;
  }
}
