/*
 * Declares the typed view handle for the fragment_azure layout. Each view the layout exposes
 * becomes a final public field, set once in the constructor from views a subclass supplies. The
 * bound DomainViewModel is held in mViewModel for the subclass to bind from. Callers get an
 * instance through one of the inflate overloads, which all end in ViewDataBinding.inflateInternal
 * with this layout, or through bind for a view that is already inflated. Overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). setViewModel is left abstract so the
 * concrete subclass can mark its pending work and request a rebind.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.R;

import bramelor.android.newfacepass.ui.DomainViewModel;

public abstract class FragmentAzureBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout azureRoot;

  @NonNull
  public final Button btnAzureNext;

  @NonNull
  public final ConstraintLayout containerInput;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final AppCompatImageView imgAzureCn;

  @NonNull
  public final AppCompatImageView imgAzureCnCheck;

  @NonNull
  public final AppCompatImageView imgAzureCom;

  @NonNull
  public final AppCompatImageView imgAzureComCheck;

  @NonNull
  public final AppCompatTextView txtAzureCn;

  @NonNull
  public final AppCompatTextView txtAzureCom;

  @NonNull
  public final AppCompatTextView txtLogoDescription;

  @Bindable
  protected DomainViewModel mViewModel;

  protected FragmentAzureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout azureRoot, Button btnAzureNext, ConstraintLayout containerInput,
      Guideline guideline2, Guideline guideline4, AppCompatImageView imageLogo,
      AppCompatImageView imgAzureCn, AppCompatImageView imgAzureCnCheck,
      AppCompatImageView imgAzureCom, AppCompatImageView imgAzureComCheck,
      AppCompatTextView txtAzureCn, AppCompatTextView txtAzureCom,
      AppCompatTextView txtLogoDescription) {
    // The local field count is handed to the superclass, which uses it to size the observer slots
    // the subclass may register; the view arguments are stored exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.azureRoot = azureRoot;
    this.btnAzureNext = btnAzureNext;
    this.containerInput = containerInput;
    this.guideline2 = guideline2;
    this.guideline4 = guideline4;
    this.imageLogo = imageLogo;
    this.imgAzureCn = imgAzureCn;
    this.imgAzureCnCheck = imgAzureCnCheck;
    this.imgAzureCom = imgAzureCom;
    this.imgAzureComCheck = imgAzureComCheck;
    this.txtAzureCn = txtAzureCn;
    this.txtAzureCom = txtAzureCom;
    this.txtLogoDescription = txtLogoDescription;
  }

  public abstract void setViewModel(@Nullable DomainViewModel viewModel);

  @Nullable
  public DomainViewModel getViewModel() {
    // Returns null until setViewModel has been given a model, and again after it is called with
    // null.
    return mViewModel;
  }

  @NonNull
  public static FragmentAzureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout parameters even when attachToRoot is false; only with attachToRoot
    // true is the inflated tree also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAzureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAzureBinding>inflateInternal(inflater, R.layout.fragment_azure, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAzureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAzureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout's root gets no parent layout parameters and is
    // attached nowhere.
    return ViewDataBinding.<FragmentAzureBinding>inflateInternal(inflater, R.layout.fragment_azure, null, false, component);
  }

  public static FragmentAzureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAzureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of the fragment_azure layout.
    return (FragmentAzureBinding)bind(component, view, R.layout.fragment_azure);
  }
}
