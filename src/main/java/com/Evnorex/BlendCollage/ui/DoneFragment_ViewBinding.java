/*
 * Connects DoneFragment's share screen to its layout by looking up ten clickable views by id and
 * sending every click from them to the fragment's onClick. It sets no fields on the fragment and
 * keeps the views only so unbind can detach their listeners. unbind clears each listener and
 * reference, and a second call throws because the target is already gone.
 */
package com.Evnorex.BlendCollage.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evnorex.BlendCollage.R;

public class DoneFragment_ViewBinding implements Unbinder {
  /**
   * Set only between binding and unbind; null marks the bindings as cleared.
   */
  private DoneFragment target;

  private View viewShare;

  private View viewShareGooglePlus;

  private View viewShareInsta;

  private View viewShareWhatsapp;

  private View viewShareFacebook;

  private View viewBtnDone;

  private View viewShareAllo;

  private View viewShareMessanger;

  private View viewShareMail;

  private View viewShareTwitter;

  public DoneFragment_ViewBinding(final DoneFragment target, View source) {
    this.target = target;

    // Each findRequiredView throws if its id is absent from source, with "method 'onClick'" in the
    // message, so the layout must hold all ten ids.
    View view;
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    viewShare = view;
    // DebouncingOnClickListener drops extra clicks that land while a previous click is still being
    // processed; the fragment tells the buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareGooglePlus, "method 'onClick'");
    viewShareGooglePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareInsta, "method 'onClick'");
    viewShareInsta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sharewhatsapp, "method 'onClick'");
    viewShareWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareFacebook, "method 'onClick'");
    viewShareFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btnDone is wired like the share buttons, but DoneFragment.onClick has no case for its id, so
    // its clicks reach the fragment and change nothing; shareMail below is the same.
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareallo, "method 'onClick'");
    viewShareAllo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sharemessanger, "method 'onClick'");
    viewShareMessanger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareMail, "method 'onClick'");
    viewShareMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareTwitter, "method 'onClick'");
    viewShareTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DoneFragment target = this.target;
    // Listeners are removed before the references are dropped, so the views no longer call into a
    // fragment whose view is gone. No fragment fields need clearing because the constructor set
    // none.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewShareGooglePlus.setOnClickListener(null);
    viewShareGooglePlus = null;
    viewShareInsta.setOnClickListener(null);
    viewShareInsta = null;
    viewShareWhatsapp.setOnClickListener(null);
    viewShareWhatsapp = null;
    viewShareFacebook.setOnClickListener(null);
    viewShareFacebook = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewShareAllo.setOnClickListener(null);
    viewShareAllo = null;
    viewShareMessanger.setOnClickListener(null);
    viewShareMessanger = null;
    viewShareMail.setOnClickListener(null);
    viewShareMail = null;
    viewShareTwitter.setOnClickListener(null);
    viewShareTwitter = null;

    // Clearing target last makes any later unbind hit the check above and throw.
    this.target = null;
  }
}
