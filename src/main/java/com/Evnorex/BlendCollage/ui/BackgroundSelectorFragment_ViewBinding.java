/*
 * Connects BackgroundSelectorFragment to its layout. free_crop is stored in the fragment's field
 * and, like shape_crop, sends clicks to onClick, while rv_shapes is only stored. unbind clears
 * both fields and both listeners, and a second unbind throws.
 */
package com.Evnorex.BlendCollage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evnorex.BlendCollage.R;

public class BackgroundSelectorFragment_ViewBinding implements Unbinder {
  private BackgroundSelectorFragment target;

  private View viewFreeCrop;

  private View viewShapeCrop;

  public BackgroundSelectorFragment_ViewBinding(final BackgroundSelectorFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.free_crop, "field 'free_crop' and method 'onClick'");
    target.free_crop = Utils.castView(view, R.id.free_crop, "field 'free_crop'", TextView.class);
    viewFreeCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rv_shapes = Utils.findRequiredViewAsType(source, R.id.rv_shapes, "field 'rv_shapes'", RecyclerView.class);
    // shape_crop has no field on the fragment, so this view is kept only here so unbind can detach
    // it; onClick tells it apart by id.
    view = Utils.findRequiredView(source, R.id.shape_crop, "method 'onClick'");
    viewShapeCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BackgroundSelectorFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.free_crop = null;
    target.rv_shapes = null;

    viewFreeCrop.setOnClickListener(null);
    viewFreeCrop = null;
    viewShapeCrop.setOnClickListener(null);
    viewShapeCrop = null;

    this.target = null;
  }
}
