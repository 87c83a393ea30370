/*
 * Binds the classification fragment's round label and list view from its inflated view, and clears
 * them on unbind. The round label is optional, so a layout without round_tv leaves that field
 * null.
 */
package com.norrovia.bemanager.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovia.bemanager.R;

public class CompetitionClasificationListFragment_ViewBinding<T extends CompetitionClasificationListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CompetitionClasificationListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRound = Utils.findOptionalViewAsType(source, R.id.round_tv, "field 'tvRound'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and returns at once.
    if (target == null) return;

    target.tvRound = null;
    target.mListView = null;
    this.target = null;
  }
}
