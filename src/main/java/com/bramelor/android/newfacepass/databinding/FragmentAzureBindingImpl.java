/*
 * Keeps the fragment_azure views in step with DomainViewModel's azureType LiveData. Two booleans,
 * whether the value is AzureType.CN and whether it is AzureType.COM, drive each option's image
 * background, check-mark visibility and label color. setViewModel, onFieldChange (when the
 * observed LiveData emits) and invalidateAll each set a bit in mDirtyFlags and request a rebind:
 * 0x1 for a LiveData change, 0x2 for a new model, 0x4 for a full invalidation. executeBindings
 * later snapshots and clears the bits under the instance lock and, if any is set, re-reads the
 * whole chain and pushes all six view updates.
 */
package com.bramelor.android.newfacepass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.newfacepass.BR;
import com.bramelor.android.newfacepass.R;

public class FragmentAzureBindingImpl extends FragmentAzureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7–12 are found by view id; slots 0–6 are filled without an id mapping, so the
        // array mapBindings fills has 13 entries.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_input, 7);
        sViewsWithIds.put(R.id.image_logo, 8);
        sViewsWithIds.put(R.id.guideline2, 9);
        sViewsWithIds.put(R.id.guideline4, 10);
        sViewsWithIds.put(R.id.txt_logo_description, 11);
        sViewsWithIds.put(R.id.btn_azure_next, 12);
    }

    public FragmentAzureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the views in slot order, which the
        // private constructor casts into the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentAzureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved: the one the azureType LiveData is registered in, slot
        // 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            );
        // Views placed by mapping get their tag reset, and setRootTag attaches this binding to
        // root; invalidateAll then sets 0x4 so the first pass binds everything.
        this.azureRoot.setTag(null);
        this.imgAzureCn.setTag(null);
        this.imgAzureCnCheck.setTag(null);
        this.imgAzureCom.setTag(null);
        this.imgAzureComCheck.setTag(null);
        this.txtAzureCn.setTag(null);
        this.txtAzureCom.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already makes executeBindings redo
                // every update.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, so the caller learns this layout has no such variable; a
        // value that is not a DomainViewModel makes the cast throw ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((bramelor.android.newfacepass.ui.DomainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable bramelor.android.newfacepass.ui.DomainViewModel ViewModel) {
        // The field is written before the lock is taken; the 0x2 bit guarantees the next pass
        // re-reads azureType from this model. Null is accepted and clears both selections.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the azureType LiveData registered in executeBindings; any other slot
            // returns false and triggers nothing.
            case 0 :
                return onChangeViewModelAzureType((androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.azure.AzureType>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAzureType(androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.azure.AzureType> ViewModelAzureType, int fieldId) {
        // Only the whole-object id sets 0x1 and returns true to request a rebind; a change
        // reported under any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views update
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.azure.AzureType> viewModelAzureType = null;
        boolean viewModelAzureTypeComGetValueAzureTypeCOM = false;
        bramelor.android.newfacepass.ui.DomainViewModel viewModel = mViewModel;
        int colorTextBlk777777TxtAzureComAndroidColorColorTextBlk777777 = 0;
        bramelor.android.newfacepass.ui.azure.AzureType viewModelAzureTypeValue = null;
        int colorTextBlk777777TxtAzureCnAndroidColorColorTextBlk777777 = 0;
        boolean viewModelAzureTypeCnGetValueAzureTypeCN = false;

        // Mask 0x7 covers all three triggers, so any one of them re-evaluates everything; there is
        // no partial update path.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.azureType
                    viewModelAzureType = viewModel.getAzureType();
                }
                // Re-registers slot 0 on each pass so the observed LiveData follows the current
                // model; a null model gives null here, which drops the old registration and stops
                // change callbacks.
                updateLiveDataRegistration(0, viewModelAzureType);


                // A null model, a null LiveData or a LiveData with no value yet all leave the
                // value null, so both comparisons below come out false.
                if (viewModelAzureType != null) {
                    // read viewModel.azureType.getValue()
                    viewModelAzureTypeValue = viewModelAzureType.getValue();
                }


                // read viewModel.azureType.getValue() == AzureType.COM
                viewModelAzureTypeComGetValueAzureTypeCOM = (viewModelAzureTypeValue) == (bramelor.android.newfacepass.ui.azure.AzureType.COM);
                // read viewModel.azureType.getValue() == AzureType.CN
                viewModelAzureTypeCnGetValueAzureTypeCN = (viewModelAzureTypeValue) == (bramelor.android.newfacepass.ui.azure.AzureType.CN);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelAzureTypeComGetValueAzureTypeCOM) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelAzureTypeCnGetValueAzureTypeCN) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // Example: value COM makes the COM flag true and CN false, so txtAzureCom gets
                // color_main_login and txtAzureCn gets color_text_blk_777777; a null value gives
                // both labels color_text_blk_777777.
                if (viewModelAzureTypeComGetValueAzureTypeCOM) {
                    // read getColorFromResource(txtAzureCom, R.color.color_main_login)
                    colorTextBlk777777TxtAzureComAndroidColorColorTextBlk777777 = getColorFromResource(txtAzureCom, R.color.color_main_login);
                }
                else {
                    // read getColorFromResource(txtAzureCom, R.color.color_text_blk_777777)
                    colorTextBlk777777TxtAzureComAndroidColorColorTextBlk777777 = getColorFromResource(txtAzureCom, R.color.color_text_blk_777777);
                }
                if (viewModelAzureTypeCnGetValueAzureTypeCN) {
                    // read getColorFromResource(txtAzureCn, R.color.color_main_login)
                    colorTextBlk777777TxtAzureCnAndroidColorColorTextBlk777777 = getColorFromResource(txtAzureCn, R.color.color_main_login);
                }
                else {
                    // read getColorFromResource(txtAzureCn, R.color.color_text_blk_777777)
                    colorTextBlk777777TxtAzureCnAndroidColorColorTextBlk777777 = getColorFromResource(txtAzureCn, R.color.color_text_blk_777777);
                }
        }
        // Both options are updated together whenever any bit was set. CN and COM are tested
        // separately, so any value other than those two passes false to every call.
        if ((dirtyFlags & 0x7L) != 0) {

            bramelor.android.newfacepass.ui.azure.AzureBinding.bindAzureImgBackground(this.imgAzureCn, viewModelAzureTypeCnGetValueAzureTypeCN);
            bramelor.android.newfacepass.ui.common.CommonBindings.showHide(this.imgAzureCnCheck, viewModelAzureTypeCnGetValueAzureTypeCN);
            bramelor.android.newfacepass.ui.azure.AzureBinding.bindAzureImgBackground(this.imgAzureCom, viewModelAzureTypeComGetValueAzureTypeCOM);
            bramelor.android.newfacepass.ui.common.CommonBindings.showHide(this.imgAzureComCheck, viewModelAzureTypeComGetValueAzureTypeCOM);
            this.txtAzureCn.setTextColor(colorTextBlk777777TxtAzureCnAndroidColorColorTextBlk777777);
            this.txtAzureCom.setTextColor(colorTextBlk777777TxtAzureComAndroidColorColorTextBlk777777);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
