/*
 * Data-binding type for the fragment_login layout, exposing its web view as webLoginHost. The
 * inflate forms without a component pass DataBindingUtil's default component on. Every inflate
 * ends in ViewDataBinding.inflateInternal with R.layout.fragment_login, and bind wraps a view
 * already inflated from that layout.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.R;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final WebView webLoginHost;

  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webLoginHost) {
    // Passes the local field count on; the generated subclass gives 0, as the layout observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.webLoginHost = webLoginHost;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return (FragmentLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // With no parent, the layout root's layout_ attributes are dropped, as LayoutInflater does for
    // a null root, and the view is returned unattached.
    return (FragmentLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead
   */
  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Deprecated Object component) {
    // The layout id picks the binding for the view, and the result is cast to this type.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
