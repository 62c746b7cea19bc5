/*
 * Concrete lottery_layout binding that finds the views by id, fills the fields declared in
 * LotteryLayoutBinding and tracks pending work with one dirty-flag word. It has no variables and
 * no observed fields, so a binding pass only clears that word. As a result, invalidateAll and
 * executeBindings reduce to setting and clearing the flag.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelor.android.newfacepass.R;

public class LotteryLayoutBindingImpl extends LotteryLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root, which is
     * why the ids start at 1 and mapBindings is given 9 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lottery_body_view, 1);
        sViewsWithIds.put(R.id.img_lottery_close, 2);
        sViewsWithIds.put(R.id.img_lottery_avatar, 3);
        sViewsWithIds.put(R.id.lottery_congratulations_text_view, 4);
        sViewsWithIds.put(R.id.lottery_welfare_points_text_view, 5);
        sViewsWithIds.put(R.id.lottery_get_to_the_text_view, 6);
        sViewsWithIds.put(R.id.lottery_stayfun_text_view, 7);
        sViewsWithIds.put(R.id.img_lottery_winning, 8);
    }

    public LotteryLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings walks the root views and fills a 9-entry array using the slot numbers from
        // sViewsWithIds; sIncludes is null, so no included layouts are resolved.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, sIncludes, sViewsWithIds));
    }
    private LotteryLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The casts follow sViewsWithIds: for example, img_lottery_avatar maps to 3, so
        // bindings[3] becomes the CircularView. The 0 local field count means no observed fields.
        super(bindingComponent, roots[0], 0
            , (com.bramelor.android.newfacepass.view.CircularView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (com.bramelor.android.newfacepass.view.GifImageView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the layout tag on the root before setRootTag attaches this binding to the roots.
        this.lotteryContent.setTag(null);
        setRootTag(roots);
        // Marks the binding dirty and requests a rebind so the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit used; requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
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
            // Every id is reported as set, and nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the instance lock makes hasPendingBindings return false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
