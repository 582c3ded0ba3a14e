/*
 * Connects a RecyclerViewAdapter.ViewHolder to the views in its row. The constructor looks up txt,
 * cont and view1 in source by id. Clicks on cont go through a debouncing listener to the holder's
 * onClick. unbind clears those fields and the listener.
 */
package com.Evnorex.BlendCollage.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evnorex.BlendCollage.R;

public class RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ViewHolder target;

  private View contView;

  public RecyclerViewAdapter$ViewHolder_ViewBinding(final RecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", ImageView.class);
    // contView keeps its own reference to cont so that unbind can still detach the click listener
    // after the holder's fields are nulled.
    contView = target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
    contView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt = null;
    target.cont = null;
    target.view1 = null;

    contView.setOnClickListener(null);
    contView = null;
  }
}
