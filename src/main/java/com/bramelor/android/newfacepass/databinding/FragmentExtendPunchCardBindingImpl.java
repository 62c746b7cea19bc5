/*
 * Connects the three buttons of the fragment_extend_punch_card layout to ExtendPunchCardViewModel.
 * Each button receives a click listener built with this binding and a source id. A click arrives
 * in _internalCallbackOnClick, which calls clickConfirm, clickPrivate or clickCancel on whatever
 * model is set at that moment. Nothing is observed, so mDirtyFlags carries only 0x1 from
 * setViewModel and 0x2 from invalidateAll. Listeners are attached only on a pass that sees 0x2; a
 * new model needs no rebinding because the callbacks read mViewModel at click time.
 */
package com.bramelor.android.newfacepass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.BR;
import com.bramelor.android.newfacepass.R;

public class FragmentExtendPunchCardBindingImpl extends FragmentExtendPunchCardBinding implements com.bramelor.android.newfacepass.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4–8 are found by view id; slots 0–3 are the root and the three buttons, giving
        // mapBindings 9 entries.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_extend_punch_card_title, 4);
        sViewsWithIds.put(R.id.ripple_extend_punch_card_public, 5);
        sViewsWithIds.put(R.id.ripple_extend_punch_card_private, 6);
        sViewsWithIds.put(R.id.txt_extend_punch_card_note, 7);
        sViewsWithIds.put(R.id.ripple_extend_punch_card_cancel, 8);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback14;
    /**
     * Source ids: mCallback12 carries 1 for the public button, mCallback13 carries 2 for the
     * private button and mCallback14 carries 3 for cancel; these ids must match the cases in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;

    public FragmentExtendPunchCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentExtendPunchCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, since no observable field is registered and onFieldChange
        // returns false for every slot.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[8]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[6]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.btnExtendPunchCardCancel.setTag(null);
        this.btnExtendPunchCardPrivate.setTag(null);
        this.btnExtendPunchCardPublic.setTag(null);
        // Slot 0, the root NestedScrollView, is kept privately because the base class exposes no
        // field for it.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 3);
        // The listeners exist before invalidateAll runs, so the first executeBindings has them to
        // attach.
        mCallback12 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 1);
        mCallback13 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit that attaches listeners, so this call is what wires the
                // buttons.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets 0x1, which executeBindings does not test, so swapping models triggers a pass
            // that changes no views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {

            // Cancel goes to clickCancel through id 3, private to clickPrivate through id 2 and
            // public to clickConfirm through id 1.
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.btnExtendPunchCardCancel, mCallback14);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.btnExtendPunchCardPrivate, mCallback13);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.btnExtendPunchCardPublic, mCallback12);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model is read once into a local, so a concurrent setViewModel cannot swap it between
        // the null check and the call. With no model a click does nothing, and an unknown source
        // id matches no case.
        switch(sourceId) {
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickCancel();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickConfirm();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickPrivate();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
