/*
 * Holds typed references to the views of the fragment_face_check_in layout, plus four view-model
 * slots that the layout's bindings read. Instances come only from the static inflate and bind
 * factories. These hand the fixed layout resource to ViewDataBinding, and the protected
 * constructor then stores each view it is given. The four setters are abstract, so a concrete
 * subclass decides how a new view model is stored and when bindings rerun, while the getters only
 * read back the protected fields. Callers inflate or bind first, then set the view models, then
 * work with the view fields.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bramelor.android.newfacepass.R;
import com.otaliastudios.cameraview.CameraView;

import bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel;
import bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectViewModel;
import bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel;
import bramelor.android.newfacepass.ui.faceCheckIn.UATLogViewModel;

/**
 * Abstract, so it cannot be built directly, and every view field is final and fixed once
 * construction finishes.
 */
public abstract class FragmentFaceCheckInBinding extends ViewDataBinding {
  /**
   * Camera preview widget from the CameraView library; this binding only keeps the reference, so
   * opening, closing and lifecycle handling of the camera stay with whoever holds the binding.
   */
  @NonNull
  public final CameraView camera;

  @NonNull
  public final ConstraintLayout faceCheckInPunchTypeOptionPanelContent;

  @NonNull
  public final FrameLayout frameFaceCheckInCameraResult;

  @NonNull
  public final AppCompatImageView imgFaceCheckInCameraResult;

  @NonNull
  public final AppCompatImageView imgFaceCheckInCancel;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusBorder;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusBorderBottom;

  /**
   * Despite its img prefix this is a ConstraintLayout, not an image view, so image-specific calls
   * do not apply to it.
   */
  @NonNull
  public final ConstraintLayout imgFaceCheckInFocusBorderLayout;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusBorderMiddle;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusBorderTop;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusFocusing;

  @NonNull
  public final AppCompatImageView imgFaceCheckInPrivacy;

  @NonNull
  public final AppCompatImageView imgFaceCheckInSetting;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckCheckIn;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInCheckOut;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInGoOut;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInRestEnd;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInRestStart;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView txtFaceCheckInActionMessage;

  /**
   * Named like a text view but typed AppCompatImageView; treat it as an image when changing it.
   */
  @NonNull
  public final AppCompatImageView txtFaceCheckInActionMessageIcon;

  /**
   * Named like a text view but typed CardView, a container rather than text.
   */
  @NonNull
  public final CardView txtFaceCheckInActionMessageLayout;

  @NonNull
  public final AppCompatTextView txtFaceCheckInCheckIn;

  @NonNull
  public final AppCompatTextView txtFaceCheckInCheckOut;

  @NonNull
  public final AppCompatTextView txtFaceCheckInDate;

  @NonNull
  public final AppCompatTextView txtFaceCheckInEmployeeName;

  @NonNull
  public final AppCompatTextView txtFaceCheckInFocusFocusing;

  @NonNull
  public final AppCompatTextView txtFaceCheckInGoOut;

  @NonNull
  public final AppCompatTextView txtFaceCheckInLocation;

  @NonNull
  public final AppCompatTextView txtFaceCheckInRestEnd;

  @NonNull
  public final AppCompatTextView txtFaceCheckInRestStart;

  @NonNull
  public final AppCompatTextView txtFaceCheckInTime;

  @NonNull
  public final AppCompatTextView txtFaceCheckInVersion;

  @Bindable
  protected FaceCheckInViewModel mViewModel;

  /**
   * Same pattern as mViewModel: null until setFaceDetectViewModel stores a value.
   */
  @Bindable
  protected FaceDetectViewModel mFaceDetectViewModel;

  /**
   * Null until setStateViewModel stores a value.
   */
  @Bindable
  protected StateViewModel mStateViewModel;

  /**
   * Null until setLogViewModel stores a value.
   */
  @Bindable
  protected UATLogViewModel mLogViewModel;

  /**
   * _localFieldCount tells the ViewDataBinding base how many observable fields the concrete
   * binding tracks. The view arguments arrive in alphabetical order of field name and must match
   * the order a subclass passes them in. Many share a type, so a swap would still compile but wire
   * the wrong view.
   */
  protected FragmentFaceCheckInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CameraView camera, ConstraintLayout faceCheckInPunchTypeOptionPanelContent,
      FrameLayout frameFaceCheckInCameraResult, AppCompatImageView imgFaceCheckInCameraResult,
      AppCompatImageView imgFaceCheckInCancel, AppCompatImageView imgFaceCheckInFocusBorder,
      AppCompatImageView imgFaceCheckInFocusBorderBottom,
      ConstraintLayout imgFaceCheckInFocusBorderLayout,
      AppCompatImageView imgFaceCheckInFocusBorderMiddle,
      AppCompatImageView imgFaceCheckInFocusBorderTop, AppCompatImageView imgFaceCheckInFocusFocusing,
      AppCompatImageView imgFaceCheckInPrivacy, AppCompatImageView imgFaceCheckInSetting,
      MaterialRippleLayout rippleFaceCheckCheckIn, MaterialRippleLayout rippleFaceCheckInCheckOut,
      MaterialRippleLayout rippleFaceCheckInGoOut, MaterialRippleLayout rippleFaceCheckInRestEnd,
      MaterialRippleLayout rippleFaceCheckInRestStart, ConstraintLayout rootView,
      AppCompatTextView txtFaceCheckInActionMessage,
      AppCompatImageView txtFaceCheckInActionMessageIcon, CardView txtFaceCheckInActionMessageLayout,
      AppCompatTextView txtFaceCheckInCheckIn, AppCompatTextView txtFaceCheckInCheckOut,
      AppCompatTextView txtFaceCheckInDate, AppCompatTextView txtFaceCheckInEmployeeName,
      AppCompatTextView txtFaceCheckInFocusFocusing, AppCompatTextView txtFaceCheckInGoOut,
      AppCompatTextView txtFaceCheckInLocation, AppCompatTextView txtFaceCheckInRestEnd,
      AppCompatTextView txtFaceCheckInRestStart, AppCompatTextView txtFaceCheckInTime,
      AppCompatTextView txtFaceCheckInVersion) {
    // The base constructor runs first and records the root view and binding component before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.camera = camera;
    this.faceCheckInPunchTypeOptionPanelContent = faceCheckInPunchTypeOptionPanelContent;
    this.frameFaceCheckInCameraResult = frameFaceCheckInCameraResult;
    this.imgFaceCheckInCameraResult = imgFaceCheckInCameraResult;
    this.imgFaceCheckInCancel = imgFaceCheckInCancel;
    this.imgFaceCheckInFocusBorder = imgFaceCheckInFocusBorder;
    this.imgFaceCheckInFocusBorderBottom = imgFaceCheckInFocusBorderBottom;
    this.imgFaceCheckInFocusBorderLayout = imgFaceCheckInFocusBorderLayout;
    this.imgFaceCheckInFocusBorderMiddle = imgFaceCheckInFocusBorderMiddle;
    this.imgFaceCheckInFocusBorderTop = imgFaceCheckInFocusBorderTop;
    this.imgFaceCheckInFocusFocusing = imgFaceCheckInFocusFocusing;
    this.imgFaceCheckInPrivacy = imgFaceCheckInPrivacy;
    this.imgFaceCheckInSetting = imgFaceCheckInSetting;
    this.rippleFaceCheckCheckIn = rippleFaceCheckCheckIn;
    this.rippleFaceCheckInCheckOut = rippleFaceCheckInCheckOut;
    this.rippleFaceCheckInGoOut = rippleFaceCheckInGoOut;
    this.rippleFaceCheckInRestEnd = rippleFaceCheckInRestEnd;
    this.rippleFaceCheckInRestStart = rippleFaceCheckInRestStart;
    this.rootView = rootView;
    this.txtFaceCheckInActionMessage = txtFaceCheckInActionMessage;
    this.txtFaceCheckInActionMessageIcon = txtFaceCheckInActionMessageIcon;
    this.txtFaceCheckInActionMessageLayout = txtFaceCheckInActionMessageLayout;
    this.txtFaceCheckInCheckIn = txtFaceCheckInCheckIn;
    this.txtFaceCheckInCheckOut = txtFaceCheckInCheckOut;
    this.txtFaceCheckInDate = txtFaceCheckInDate;
    this.txtFaceCheckInEmployeeName = txtFaceCheckInEmployeeName;
    this.txtFaceCheckInFocusFocusing = txtFaceCheckInFocusFocusing;
    this.txtFaceCheckInGoOut = txtFaceCheckInGoOut;
    this.txtFaceCheckInLocation = txtFaceCheckInLocation;
    this.txtFaceCheckInRestEnd = txtFaceCheckInRestEnd;
    this.txtFaceCheckInRestStart = txtFaceCheckInRestStart;
    this.txtFaceCheckInTime = txtFaceCheckInTime;
    this.txtFaceCheckInVersion = txtFaceCheckInVersion;
  }

  /**
   * Abstract: the concrete binding stores the value and schedules a rebind; the annotation allows
   * null.
   */
  public abstract void setViewModel(@Nullable FaceCheckInViewModel viewModel);

  /**
   * Returns whatever the last setter stored, or null if none has run.
   */
  public FaceCheckInViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setFaceDetectViewModel(@Nullable FaceDetectViewModel faceDetectViewModel);

  public FaceDetectViewModel getFaceDetectViewModel() {
    return mFaceDetectViewModel;
  }

  public abstract void setStateViewModel(@Nullable StateViewModel stateViewModel);

  public StateViewModel getStateViewModel() {
    return mStateViewModel;
  }

  public abstract void setLogViewModel(@Nullable UATLogViewModel logViewModel);

  public UATLogViewModel getLogViewModel() {
    return mLogViewModel;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component, which is
   * whatever was installed through setDefaultComponent, or null.
   */
  @NonNull
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // Inflates R.layout.fragment_face_check_in and casts the result; with attachToRoot false the
    // root only supplies layout parameters, and the caller must add the returned view itself.
    return (FragmentFaceCheckInBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_face_check_in, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so this matches inflate(inflater, null, false) and the view starts
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead
   */
  @NonNull
  @Deprecated
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // A null parent means the root's layout_ attributes are not turned into layout parameters.
    return (FragmentFaceCheckInBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_face_check_in, null, false, component);
  }

  @NonNull
  public static FragmentFaceCheckInBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, for example the one a fragment receives after
    // creating its view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead
   */
  @Deprecated
  public static FragmentFaceCheckInBinding bind(@NonNull View view,
      @Deprecated Object component) {
    // The layout id is fixed here, so the view passed in must come from fragment_face_check_in.
    return (FragmentFaceCheckInBinding)bind(component, view, R.layout.fragment_face_check_in);
  }
}
