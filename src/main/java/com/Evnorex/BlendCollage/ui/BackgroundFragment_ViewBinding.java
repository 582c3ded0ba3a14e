/*
 * Wires a BackgroundFragment to its inflated layout. The constructor looks up two RecyclerViews,
 * three TextView buttons and a StickerView by id and stores them in the fragment's fields. It
 * keeps its own references to the three button views so their listeners can be detached later.
 */
package com.Evnorex.BlendCollage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evnorex.BlendCollage.R;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Binds BackgroundFragment's views and sends clicks on all three buttons to onClick. unbind
 * undoes this and may run only once.
 */
public class BackgroundFragment_ViewBinding implements Unbinder {
  private BackgroundFragment target;

  private View viewChange;

  private View viewFilter;

  private View viewCollage;

  /**
   * Each lookup throws if the id is absent from source or the view has the wrong type, with the
   * quoted field name in the message, so a layout missing any of these views fails at bind time.
   */
  public BackgroundFragment_ViewBinding(final BackgroundFragment target, View source) {
    this.target = target;

    View view;
    target.backgroundrecycle = Utils.findRequiredViewAsType(source, R.id.backgroundrecycle, "field 'backgroundrecycle'", RecyclerView.class);
    target.filterrecycle = Utils.findRequiredViewAsType(source, R.id.filterrecycler, "field 'filterrecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.change, "field 'btnChange' and method 'onClick'");
    target.btnChange = Utils.castView(view, R.id.change, "field 'btnChange'", TextView.class);
    viewChange = view;
    // DebouncingOnClickListener drops extra clicks that land while a previous click is still being
    // processed; the fragment tells the three buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'btnFilter' and method 'onClick'");
    target.btnFilter = Utils.castView(view, R.id.filter, "field 'btnFilter'", TextView.class);
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collage, "field 'btnCollage' and method 'onClick'");
    target.btnCollage = Utils.castView(view, R.id.collage, "field 'btnCollage'", TextView.class);
    viewCollage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
  }

  @Override
  public void unbind() {
    BackgroundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields and removing the listeners below stops the fragment and
    // the views from keeping each other reachable after the fragment's view is gone.
    target.backgroundrecycle = null;
    target.filterrecycle = null;
    target.btnChange = null;
    target.btnFilter = null;
    target.btnCollage = null;
    target.stickerView = null;

    viewChange.setOnClickListener(null);
    viewChange = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewCollage.setOnClickListener(null);
    viewCollage = null;

    // Clearing target last makes any later unbind hit the null check above.
    this.target = null;
  }
}
