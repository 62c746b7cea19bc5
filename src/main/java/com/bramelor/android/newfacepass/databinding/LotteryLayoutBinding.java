/*
 * Typed holder for the lottery_layout views, including the custom CircularView and GifImageView
 * widgets, with no view-model variables declared. The static factories inflate or bind
 * lottery_layout through ViewDataBinding and cast the result to this type.
 * LotteryLayoutBindingImpl is the concrete subclass whose constructor fills these fields from the
 * views it finds by id. Because nothing is bound, callers set images and text directly on the
 * fields.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.R;
import com.bramelor.android.newfacepass.view.CircularView;
import com.bramelor.android.newfacepass.view.GifImageView;

public abstract class LotteryLayoutBinding extends ViewDataBinding {
  /**
   * CircularView comes from this app's view package, so its drawing rules live there, not here.
   */
  @NonNull
  public final CircularView imgLotteryAvatar;

  @NonNull
  public final ImageView imgLotteryClose;

  @NonNull
  public final GifImageView imgLotteryWinning;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View lotteryBodyView;

  @NonNull
  public final TextView lotteryCongratulationsTextView;

  /**
   * The layout's root RelativeLayout; LotteryLayoutBindingImpl fills it from bindings[0], the root
   * slot.
   */
  @NonNull
  public final RelativeLayout lotteryContent;

  @NonNull
  public final TextView lotteryGetToTheTextView;

  /**
   * Named like a text view but typed ImageView.
   */
  @NonNull
  public final ImageView lotteryStayfunTextView;

  @NonNull
  public final TextView lotteryWelfarePointsTextView;

  /**
   * Argument order must line up with the casts in LotteryLayoutBindingImpl. Several arguments are
   * TextView or ImageView, so a swap compiles but wires the wrong view.
   */
  protected LotteryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularView imgLotteryAvatar, ImageView imgLotteryClose, GifImageView imgLotteryWinning,
      View lotteryBodyView, TextView lotteryCongratulationsTextView,
      RelativeLayout lotteryContent, TextView lotteryGetToTheTextView,
      ImageView lotteryStayfunTextView, TextView lotteryWelfarePointsTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLotteryAvatar = imgLotteryAvatar;
    this.imgLotteryClose = imgLotteryClose;
    this.imgLotteryWinning = imgLotteryWinning;
    this.lotteryBodyView = lotteryBodyView;
    this.lotteryCongratulationsTextView = lotteryCongratulationsTextView;
    this.lotteryContent = lotteryContent;
    this.lotteryGetToTheTextView = lotteryGetToTheTextView;
    this.lotteryStayfunTextView = lotteryStayfunTextView;
    this.lotteryWelfarePointsTextView = lotteryWelfarePointsTextView;
  }

  @NonNull
  public static LotteryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
   */
  @NonNull
  @Deprecated
  public static LotteryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // Inflates lottery_layout and casts; with attachToRoot false the parent only supplies layout
    // parameters.
    return (LotteryLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.lottery_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LotteryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead
   */
  @NonNull
  @Deprecated
  public static LotteryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // No parent is given, so the root's layout_ attributes are not turned into layout parameters
    // and the view starts detached.
    return (LotteryLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.lottery_layout, null, false, component);
  }

  @NonNull
  public static LotteryLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead
   */
  @Deprecated
  public static LotteryLayoutBinding bind(@NonNull View view, @Deprecated Object component) {
    // The layout id is fixed, so the view passed in must come from lottery_layout.
    return (LotteryLayoutBinding)bind(component, view, R.layout.lottery_layout);
  }
}
