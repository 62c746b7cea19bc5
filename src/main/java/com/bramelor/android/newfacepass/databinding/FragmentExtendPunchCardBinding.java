/*
 * Declares the typed view handle for the fragment_extend_punch_card layout: three
 * AppCompatButtons, three MaterialRippleLayouts and two text views, all final and set once in the
 * constructor. The bound ExtendPunchCardViewModel is kept in mViewModel for the subclass, which
 * supplies setViewModel. Instances come from the inflate overloads, which all end in
 * ViewDataBinding.inflateInternal with this layout, or from bind on a root that is already
 * inflated. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bramelor.android.newfacepass.R;

import bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel;

public abstract class FragmentExtendPunchCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnExtendPunchCardCancel;

  @NonNull
  public final AppCompatButton btnExtendPunchCardPrivate;

  @NonNull
  public final AppCompatButton btnExtendPunchCardPublic;

  @NonNull
  public final MaterialRippleLayout rippleExtendPunchCardCancel;

  @NonNull
  public final MaterialRippleLayout rippleExtendPunchCardPrivate;

  @NonNull
  public final MaterialRippleLayout rippleExtendPunchCardPublic;

  @NonNull
  public final AppCompatTextView txtExtendPunchCardNote;

  @NonNull
  public final AppCompatTextView txtExtendPunchCardTitle;

  @Bindable
  protected ExtendPunchCardViewModel mViewModel;

  protected FragmentExtendPunchCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnExtendPunchCardCancel,
      AppCompatButton btnExtendPunchCardPrivate, AppCompatButton btnExtendPunchCardPublic,
      MaterialRippleLayout rippleExtendPunchCardCancel,
      MaterialRippleLayout rippleExtendPunchCardPrivate,
      MaterialRippleLayout rippleExtendPunchCardPublic, AppCompatTextView txtExtendPunchCardNote,
      AppCompatTextView txtExtendPunchCardTitle) {
    // The view arguments are stored as passed; the subclass supplies them in a fixed order taken
    // from its bindings array.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExtendPunchCardCancel = btnExtendPunchCardCancel;
    this.btnExtendPunchCardPrivate = btnExtendPunchCardPrivate;
    this.btnExtendPunchCardPublic = btnExtendPunchCardPublic;
    this.rippleExtendPunchCardCancel = rippleExtendPunchCardCancel;
    this.rippleExtendPunchCardPrivate = rippleExtendPunchCardPrivate;
    this.rippleExtendPunchCardPublic = rippleExtendPunchCardPublic;
    this.txtExtendPunchCardNote = txtExtendPunchCardNote;
    this.txtExtendPunchCardTitle = txtExtendPunchCardTitle;
  }

  public abstract void setViewModel(@Nullable ExtendPunchCardViewModel viewModel);

  @Nullable
  public ExtendPunchCardViewModel getViewModel() {
    // Null until setViewModel receives a model.
    return mViewModel;
  }

  @NonNull
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout parameters; only with attachToRoot true is the inflated tree added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExtendPunchCardBinding>inflateInternal(inflater, R.layout.fragment_extend_punch_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the root is neither attached nor given parent layout parameters.
    return ViewDataBinding.<FragmentExtendPunchCardBinding>inflateInternal(inflater, R.layout.fragment_extend_punch_card, null, false, component);
  }

  public static FragmentExtendPunchCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExtendPunchCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of the fragment_extend_punch_card layout.
    return (FragmentExtendPunchCardBinding)bind(component, view, R.layout.fragment_extend_punch_card);
  }
}
