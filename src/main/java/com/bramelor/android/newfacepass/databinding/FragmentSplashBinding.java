/*
 * Binds the fragment_splash layout to a typed holder with two image views and one text view. It
 * declares no view-model variables, so nothing is pushed into the layout after creation. The
 * static inflate and bind factories pass the fixed layout resource to ViewDataBinding and cast the
 * result. The protected constructor only stores the three views it receives.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.R;

public abstract class FragmentSplashBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgFaceCheckInApollo;

  @NonNull
  public final AppCompatImageView imgFaceCheckInLaunch;

  /**
   * Despite its img prefix this field is an AppCompatTextView, so text calls apply, not image
   * ones.
   */
  @NonNull
  public final AppCompatTextView imgFaceCheckInPowerby;

  /**
   * Arguments come in field-name order, and both images share a type, so swapping them would
   * compile yet bind the wrong view.
   */
  protected FragmentSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgFaceCheckInApollo, AppCompatImageView imgFaceCheckInLaunch,
      AppCompatTextView imgFaceCheckInPowerby) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgFaceCheckInApollo = imgFaceCheckInApollo;
    this.imgFaceCheckInLaunch = imgFaceCheckInLaunch;
    this.imgFaceCheckInPowerby = imgFaceCheckInPowerby;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // With attachToRoot false, root only supplies layout parameters; the caller adds the returned
    // root view.
    return (FragmentSplashBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_splash, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view starts detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    return (FragmentSplashBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_splash, null, false, component);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead
   */
  @Deprecated
  public static FragmentSplashBinding bind(@NonNull View view, @Deprecated Object component) {
    // The layout id is fixed, so the view must have been inflated from fragment_splash.
    return (FragmentSplashBinding)bind(component, view, R.layout.fragment_splash);
  }
}
