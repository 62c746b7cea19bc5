/*
 * Binds the views of a face check-in screen to four view models and turns taps into calls on those
 * view models. Each setter stores a view model, sets its dirty bit and requests a rebind. Observed
 * LiveData values report through onFieldChange, which sets one bit per source. executeBindings
 * then takes a snapshot of the bits, clears them and re-runs only the adapter calls whose mask
 * overlaps the snapshot. Eleven listener objects each carry a source id that leads back to
 * _internalCallbackInvoke (id 1) or _internalCallbackOnClick (ids 2 to 11), and every path that
 * touches the dirty bits synchronizes on this.
 */
package com.bramelor.android.newfacepass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelor.android.newfacepass.BR;
import com.bramelor.android.newfacepass.R;

/**
 * Implements both callback listener interfaces so that each listener object built in the
 * constructor can call back into this binding with its own id. The views handed to the superclass
 * are the named ones, and the private mboundView fields below are views that only this class
 * reads.
 */
public class FragmentFaceCheckInBindingImpl extends FragmentFaceCheckInBinding implements com.bramelor.android.newfacepass.generated.callback.Function0.Listener, com.bramelor.android.newfacepass.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding-array slots 39 to 42 so that mapBindings can place those views
        // by id. These four slots are only passed up to the superclass, and executeBindings makes
        // no adapter call on them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_face_check_in_focus_border_layout, 39);
        sViewsWithIds.put(R.id.txt_face_check_in_version, 40);
        sViewsWithIds.put(R.id.img_face_check_in_setting, 41);
        sViewsWithIds.put(R.id.img_face_check_in_privacy, 42);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView19;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView20;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView23;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView24;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView27;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView28;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView31;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView32;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView35;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView36;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * The only Function0 listener. Its id 1 reaches _internalCallbackInvoke rather than the click
     * handler, and executeBindings hands it to setOnClick for the cancel image instead of to
     * setOnSafeClickAndroid.
     */
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root's view tree into an array of 43 slots (0 to 42), placing each
     * view by its binding tag or through sViewsWithIds, then hands the array to the private
     * constructor.
     */
    public FragmentFaceCheckInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * The 7 passed to super is the number of LiveData field ids this binding observes, matching
     * cases 0 to 6 in onFieldChange. Each cast picks a fixed slot from the mapped array, so slot
     * numbers must stay in step with the layout.
     */
    private FragmentFaceCheckInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (com.otaliastudios.cameraview.CameraView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[38]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[42]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[41]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[18]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[30]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[34]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[26]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            );
        // Clears the tag that each view carried so mapBindings could find it, which leaves the
        // views' tags free for other use once mapping is done.
        this.camera.setTag(null);
        this.faceCheckInPunchTypeOptionPanelContent.setTag(null);
        this.frameFaceCheckInCameraResult.setTag(null);
        this.imgFaceCheckInCameraResult.setTag(null);
        this.imgFaceCheckInCancel.setTag(null);
        this.imgFaceCheckInFocusBorder.setTag(null);
        this.imgFaceCheckInFocusBorderBottom.setTag(null);
        this.imgFaceCheckInFocusBorderMiddle.setTag(null);
        this.imgFaceCheckInFocusBorderTop.setTag(null);
        this.imgFaceCheckInFocusFocusing.setTag(null);
        // These private views come in pairs: slots 19/20, 23/24, 27/28, 31/32 and 35/36. The text
        // view of each pair gets a click listener and the image view gets a visibility adapter in
        // executeBindings.
        this.mboundView19 = (androidx.appcompat.widget.AppCompatTextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatImageView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView23 = (androidx.appcompat.widget.AppCompatTextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (androidx.appcompat.widget.AppCompatImageView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView27 = (androidx.appcompat.widget.AppCompatTextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (androidx.appcompat.widget.AppCompatImageView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView31 = (androidx.appcompat.widget.AppCompatTextView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (androidx.appcompat.widget.AppCompatImageView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView35 = (androidx.appcompat.widget.AppCompatTextView) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (androidx.appcompat.widget.AppCompatImageView) bindings[36];
        this.mboundView36.setTag(null);
        this.rippleFaceCheckCheckIn.setTag(null);
        this.rippleFaceCheckInCheckOut.setTag(null);
        this.rippleFaceCheckInGoOut.setTag(null);
        this.rippleFaceCheckInRestEnd.setTag(null);
        this.rippleFaceCheckInRestStart.setTag(null);
        this.rootView.setTag(null);
        this.txtFaceCheckInActionMessage.setTag(null);
        this.txtFaceCheckInActionMessageIcon.setTag(null);
        this.txtFaceCheckInActionMessageLayout.setTag(null);
        this.txtFaceCheckInCheckIn.setTag(null);
        this.txtFaceCheckInCheckOut.setTag(null);
        this.txtFaceCheckInDate.setTag(null);
        this.txtFaceCheckInEmployeeName.setTag(null);
        this.txtFaceCheckInFocusFocusing.setTag(null);
        this.txtFaceCheckInGoOut.setTag(null);
        this.txtFaceCheckInLocation.setTag(null);
        this.txtFaceCheckInRestEnd.setTag(null);
        this.txtFaceCheckInRestStart.setTag(null);
        this.txtFaceCheckInTime.setTag(null);
        // Stores this binding on the root view so the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback11 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 11);
        // Each listener keeps a reference to this binding and its own id, and the id alone decides
        // which punch type _internalCallbackOnClick sends. Ids 2/3, 4/5, 6/7, 8/9 and 10/11 each
        // map to the same punch type, one id for each of two views.
        mCallback6 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 6);
        mCallback2 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 9);
        mCallback5 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.bramelor.android.newfacepass.generated.callback.Function0(this, 1);
        mCallback8 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 8);
        mCallback4 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 10);
        mCallback7 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.bramelor.android.newfacepass.generated.callback.OnClickListener(this, 3);
        // Comes last so that every view and listener field is assigned before the first binding
        // pass is requested.
        invalidateAll();
    }

    /**
     * Dirty bits: 0x1 punchOptionState, 0x2 fciState.state, 0x4 bitmap, 0x8 currentDate, 0x10
     * fciState.message, 0x20 fciState.faceSearch, 0x40 punchClockCalendars, 0x80
     * faceDetectViewModel reference, 0x200 stateViewModel reference, 0x400 viewModel reference,
     * and 0x800 everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x800 is part of every mask tested in executeBindings,
                // so this bit alone makes each block run, and any other bits would change nothing.
                // It also replaces the all-ones start value of the field.
                mDirtyFlags = 0x800L;
        }
        // Schedules a binding pass rather than binding inline, so several changes made in a row
        // are folded into one executeBindings run.
        requestRebind();
    }

    /**
     * Returns true while any bit is still set, which means a change has been recorded that
     * executeBindings has not yet consumed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable to its typed setter by BR id. An object of the wrong type for a known id
     * fails the cast with ClassCastException. An unknown id leaves everything untouched and
     * returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.faceDetectViewModel == variableId) {
            setFaceDetectViewModel((bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectViewModel) variable);
        }
        else if (BR.logViewModel == variableId) {
            setLogViewModel((bramelor.android.newfacepass.ui.faceCheckIn.UATLogViewModel) variable);
        }
        else if (BR.stateViewModel == variableId) {
            setStateViewModel((bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting this view model sets bit 0x80, which appears only in mask 0x884. The next pass
     * therefore re-reads its bitmap LiveData and moves the observer for field 2 onto it.
     */
    @Override
    public void setFaceDetectViewModel(@Nullable bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectViewModel FaceDetectViewModel) {
        this.mFaceDetectViewModel = FaceDetectViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies listeners on this binding that the variable changed. requestRebind then
        // schedules the pass that reads the new value.
        notifyPropertyChanged(BR.faceDetectViewModel);
        super.requestRebind();
    }
    /**
     * Only stores the reference. It sets no dirty bit, sends no notification and requests no
     * rebind, so calling it alone schedules no pass.
     */
    @Override
    public void setLogViewModel(@Nullable bramelor.android.newfacepass.ui.faceCheckIn.UATLogViewModel LogViewModel) {
        this.mLogViewModel = LogViewModel;
    }
    /**
     * Bit 0x200 appears in masks 0xa32, 0xa22, 0xa20, 0xa08, 0xa10 and 0xa02. A new state view
     * model therefore refreshes the camera state, face search, message and date bindings together.
     */
    @Override
    public void setStateViewModel(@Nullable bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel StateViewModel) {
        this.mStateViewModel = StateViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.stateViewModel);
        super.requestRebind();
    }
    /**
     * Bit 0x400 appears only in masks 0xc01 and 0xc40. A new view model therefore refreshes the
     * punch-option visibility and the out-of-office views.
     */
    @Override
    public void setViewModel(@Nullable bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the slot given to
     * updateLiveDataRegistration in executeBindings, so the case numbers here must match those
     * registration ids. A true result tells the base class that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPunchOptionState((androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.PunchOptionState>) object, fieldId);
            case 1 :
                return onChangeStateViewModelFciStateState((androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState>) object, fieldId);
            case 2 :
                return onChangeFaceDetectViewModelBitmap((androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeStateViewModelCurrentDate((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
            case 4 :
                return onChangeStateViewModelFciStateMessage((androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.MessageCard>) object, fieldId);
            case 5 :
                return onChangeStateViewModelFciStateFaceSearch((androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch>) object, fieldId);
            case 6 :
                return onChangeViewModelPunchClockCalendars((androidx.lifecycle.LiveData<bramelor.android.newfacepass.data.model.PunchClockCalendars>) object, fieldId);
        }
        // An id outside 0 to 6 reports no change.
        return false;
    }
    /**
     * LiveData changes arrive with BR._all as the field id, and any other id returns false with no
     * bit set. For example, when punchOptionState emits, bit 0x1 is set and only the blocks masked
     * with 0xc01 run again.
     */
    private boolean onChangeViewModelPunchOptionState(androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.PunchOptionState> ViewModelPunchOptionState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is in masks 0xa32, 0xa22 and 0xa02. A state change therefore re-reads fciState and
     * redraws the camera, borders, focus views, the punch option panel and the three text views
     * bound to the camera result.
     */
    private boolean onChangeStateViewModelFciStateState(androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState> StateViewModelFciStateState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is only in mask 0x884, so a new bitmap re-reads the LiveData and resets the camera
     * result image and nothing else.
     */
    private boolean onChangeFaceDetectViewModelBitmap(androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> FaceDetectViewModelBitmap, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is only in mask 0xa08, so each emitted date re-runs just bindDate and bindTime.
     */
    private boolean onChangeStateViewModelCurrentDate(androidx.lifecycle.LiveData<java.util.Date> StateViewModelCurrentDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is in masks 0xa32 and 0xa10. fciState is fetched again first, and then the message
     * card views are rebound.
     */
    private boolean onChangeStateViewModelFciStateMessage(androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.MessageCard> StateViewModelFciStateMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is in masks 0xa32, 0xa22 and 0xa20, so a new face search refreshes both the punch
     * option panel and the employee name.
     */
    private boolean onChangeStateViewModelFciStateFaceSearch(androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch> StateViewModelFciStateFaceSearch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is only in mask 0xc40, so the calendars value controls just the three out-of-office
     * views.
     */
    private boolean onChangeViewModelPunchClockCalendars(androidx.lifecycle.LiveData<bramelor.android.newfacepass.data.model.PunchClockCalendars> ViewModelPunchClockCalendars, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads and clears the bits under the lock, then works only from the local copy. A change
     * reported while this pass runs sets fresh bits and schedules another pass instead of being
     * lost. For example, with dirtyFlags 0x4 only the 0x884 tests pass, so only the bitmap is
     * re-read and set. Locals start as null or false, so a missing view model or LiveData reaches
     * the adapters as null or false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.PunchOptionState> viewModelPunchOptionState = null;
        androidx.lifecycle.LiveData<bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState> stateViewModelFciStateState = null;
        android.graphics.Bitmap faceDetectViewModelBitmapGetValue = null;
        java.util.Date stateViewModelCurrentDateGetValue = null;
        androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.MessageCard> stateViewModelFciStateMessage = null;
        androidx.lifecycle.LiveData<bramelor.android.newfacepass.data.model.PunchClockCalendars> viewModelPunchClockCalendars = null;
        bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectViewModel faceDetectViewModel = mFaceDetectViewModel;
        androidx.lifecycle.MutableLiveData<bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch> stateViewModelFciStateFaceSearch = null;
        bramelor.android.newfacepass.data.model.PunchClockCalendars viewModelPunchClockCalendarsGetValue = null;
        bramelor.android.newfacepass.ui.faceCheckIn.PunchOptionState viewModelPunchOptionStateGetValue = null;
        androidx.lifecycle.LiveData<java.util.Date> stateViewModelCurrentDate = null;
        bramelor.android.newfacepass.data.model.MessageCard stateViewModelFciStateMessageGetValue = null;
        bramelor.android.newfacepass.data.model.faceplusplus.FaceSearchResult stateViewModelFciStateFaceSearchGetSelectResultFaceSearchResult = null;
        bramelor.android.newfacepass.data.model.faceplusplus.FaceSearchResult faceSearchGetSelectResult = null;
        bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch faceSearchGetValue = null;
        bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState fciStateState = null;
        androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> faceDetectViewModelBitmap = null;
        bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel stateViewModel = mStateViewModel;
        bramelor.android.newfacepass.data.model.FCIState stateViewModelFciState = null;
        boolean ViewModelPunchClockCalendarsIsFacePassEnableOutOfOffice = false;

        // Runs on a full pass, on a new view model, or when punchOptionState emits (0x800 | 0x400
        // | 0x1).
        if ((dirtyFlags & 0xc01L) != 0) {



                if (viewModel != null) {
                    // read viewModel.punchOptionState
                    viewModelPunchOptionState = viewModel.getPunchOptionState();
                }
                // Points observer slot 0 at the current LiveData. With a null view model it
                // receives null, which drops the old observation, and the value read below stays
                // null.
                updateLiveDataRegistration(0, viewModelPunchOptionState);


                if (viewModelPunchOptionState != null) {
                    // read viewModel.punchOptionState.getValue()
                    viewModelPunchOptionStateGetValue = viewModelPunchOptionState.getValue();
                }
        }
        // fciState is a plain object, not a LiveData, so it is never observed. It is fetched when
        // any of its three child LiveData (bits 0x2, 0x10, 0x20) or the state view model changed,
        // because the 0xa22 and 0xa10 blocks read from it.
        if ((dirtyFlags & 0xa32L) != 0) {


                if (stateViewModel != null) {
                    // read stateViewModel.fciState
                    stateViewModelFciState = stateViewModel.getFciState();
                }
        }
        // state and faceSearch are registered again whenever either one changed. selectResult is
        // read here from the face search value for the punch option panel.
        if ((dirtyFlags & 0xa22L) != 0) {



                if (stateViewModelFciState != null) {
                    // read stateViewModel.fciState.state
                    stateViewModelFciStateState = stateViewModelFciState.getState();
                    // read stateViewModel.fciState.faceSearch
                    stateViewModelFciStateFaceSearch = stateViewModelFciState.getFaceSearch();
                }
                // Slots 1 and 5 must match cases 1 and 5 in onFieldChange, or emitted values would
                // set the wrong dirty bits.
                updateLiveDataRegistration(1, stateViewModelFciStateState);
                updateLiveDataRegistration(5, stateViewModelFciStateFaceSearch);


                if (stateViewModelFciStateState != null) {
                    // read stateViewModel.fciState.state.getValue()
                    fciStateState = stateViewModelFciStateState.getValue();
                }
                if (stateViewModelFciStateFaceSearch != null) {
                    // read stateViewModel.fciState.faceSearch.getValue()
                    faceSearchGetValue = stateViewModelFciStateFaceSearch.getValue();
                }


                if (faceSearchGetValue != null) {
                    // read stateViewModel.fciState.faceSearch.getValue().selectResult
                    stateViewModelFciStateFaceSearchGetSelectResultFaceSearchResult = faceSearchGetValue.getSelectResult();
                }
                // A second copy of selectResult, read only when faceSearch or the state view model
                // changed (0xa20). When only bit 0x2 is set it stays null, and bindSearchResult,
                // which is tested against the same 0xa20 mask, is not called in that case.
                if ((dirtyFlags & 0xa20L) != 0) {
                    if (faceSearchGetValue != null) {
                        // read stateViewModel.fciState.faceSearch.getValue().selectResult
                        faceSearchGetSelectResult = faceSearchGetValue.getSelectResult();
                    }
                }
        }
        // If the calendars value is null the flag stays false, so showHide receives false for all
        // three out-of-office views.
        if ((dirtyFlags & 0xc40L) != 0) {



                if (viewModel != null) {
                    // read viewModel.punchClockCalendars
                    viewModelPunchClockCalendars = viewModel.getPunchClockCalendars();
                }
                updateLiveDataRegistration(6, viewModelPunchClockCalendars);


                if (viewModelPunchClockCalendars != null) {
                    // read viewModel.punchClockCalendars.getValue()
                    viewModelPunchClockCalendarsGetValue = viewModelPunchClockCalendars.getValue();
                }


                if (viewModelPunchClockCalendarsGetValue != null) {
                    // read viewModel.punchClockCalendars.getValue().isFacePassEnableOutOfOffice()
                    ViewModelPunchClockCalendarsIsFacePassEnableOutOfOffice = viewModelPunchClockCalendarsGetValue.isFacePassEnableOutOfOffice();
                }
        }
        if ((dirtyFlags & 0xa08L) != 0) {



                if (stateViewModel != null) {
                    // read stateViewModel.currentDate
                    stateViewModelCurrentDate = stateViewModel.getCurrentDate();
                }
                // Slot 3 observes the date LiveData, so each new date it emits sets bit 0x8 and
                // updates the date and time text.
                updateLiveDataRegistration(3, stateViewModelCurrentDate);


                if (stateViewModelCurrentDate != null) {
                    // read stateViewModel.currentDate.getValue()
                    stateViewModelCurrentDateGetValue = stateViewModelCurrentDate.getValue();
                }
        }
        // Uses the fciState fetched under 0xa32, a mask that holds every bit of 0xa10, so fciState
        // has always been read when this block runs.
        if ((dirtyFlags & 0xa10L) != 0) {



                if (stateViewModelFciState != null) {
                    // read stateViewModel.fciState.message
                    stateViewModelFciStateMessage = stateViewModelFciState.getMessage();
                }
                // Slot 4 is registered even when message is null, which drops any observer left on
                // an earlier message LiveData.
                updateLiveDataRegistration(4, stateViewModelFciStateMessage);


                if (stateViewModelFciStateMessage != null) {
                    // read stateViewModel.fciState.message.getValue()
                    stateViewModelFciStateMessageGetValue = stateViewModelFciStateMessage.getValue();
                }
        }
        // Runs on a full pass, on a new face detect view model (0x80), or when the bitmap emits
        // (0x4).
        if ((dirtyFlags & 0x884L) != 0) {



                if (faceDetectViewModel != null) {
                    // read faceDetectViewModel.bitmap
                    faceDetectViewModelBitmap = faceDetectViewModel.getBitmap();
                }
                updateLiveDataRegistration(2, faceDetectViewModelBitmap);


                if (faceDetectViewModelBitmap != null) {
                    // read faceDetectViewModel.bitmap.getValue()
                    faceDetectViewModelBitmapGetValue = faceDetectViewModelBitmap.getValue();
                }
        }
        // Every adapter in this block receives the same state value, which is null when the state
        // view model, fciState or its state LiveData is null.
        if ((dirtyFlags & 0xa02L) != 0) {

            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCamera(this.camera, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindPunchOptionCameraResult(this.frameFaceCheckInCameraResult, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorder(this.imgFaceCheckInFocusBorder, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorder(this.imgFaceCheckInFocusBorderBottom, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorder(this.imgFaceCheckInFocusBorderMiddle, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorder(this.imgFaceCheckInFocusBorderTop, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindFocusImg(this.imgFaceCheckInFocusFocusing, fciStateState);
            // Date, location and time text views get a state-driven adapter here. Date and time
            // also get their text under 0xa08, and on a full pass both blocks run, this one first.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckCameraResult(this.txtFaceCheckInDate, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindFocusTxt(this.txtFaceCheckInFocusFocusing, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckCameraResult(this.txtFaceCheckInLocation, fciStateState);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckCameraResult(this.txtFaceCheckInTime, fciStateState);
        }
        if ((dirtyFlags & 0xa22L) != 0) {

            // The panel receives the state and selectResult from the 0xa22 block, and either of
            // them can be null.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindPunchOption(this.faceCheckInPunchTypeOptionPanelContent, fciStateState, stateViewModelFciStateFaceSearchGetSelectResultFaceSearchResult);
        }
        if ((dirtyFlags & 0x884L) != 0) {

            // Receives null when the face detect view model or its bitmap is missing.
            bramelor.android.newfacepass.ui.common.CommonBindings.setImageBitmap(this.imgFaceCheckInCameraResult, faceDetectViewModelBitmapGetValue);
        }
        // Runs only on a full pass. Listeners are attached once and then stay, because each one
        // reads the current view model at tap time rather than capturing it.
        if ((dirtyFlags & 0x800L) != 0) {

            // The cancel image gets the Function0 callback through setOnClick. The other ten views
            // get click listeners through setOnSafeClickAndroid.
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnClick(this.imgFaceCheckInCancel, mCallback1);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView19, mCallback2);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView23, mCallback4);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView27, mCallback6);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView31, mCallback8);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView35, mCallback10);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInCheckIn, mCallback3);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInCheckOut, mCallback9);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInGoOut, mCallback11);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInRestEnd, mCallback7);
            bramelor.android.newfacepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInRestStart, mCallback5);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            // All twelve views receive the same PunchOptionState value. Each icon, ripple and text
            // of one punch type uses the same adapter, so a group shows or hides together.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStartVisibleGone(this.mboundView20, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestStartVisibleGone(this.mboundView24, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestEndVisibleGone(this.mboundView28, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStopVisibleGone(this.mboundView32, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStartVisibleGone(this.rippleFaceCheckCheckIn, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStopVisibleGone(this.rippleFaceCheckInCheckOut, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestEndVisibleGone(this.rippleFaceCheckInRestEnd, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestStartVisibleGone(this.rippleFaceCheckInRestStart, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStartVisibleGone(this.txtFaceCheckInCheckIn, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setWorkStopVisibleGone(this.txtFaceCheckInCheckOut, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestEndVisibleGone(this.txtFaceCheckInRestEnd, viewModelPunchOptionStateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.setRestStartVisibleGone(this.txtFaceCheckInRestStart, viewModelPunchOptionStateGetValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // The icon, ripple and text for going out all follow one boolean, which is false when
            // the calendars data is missing.
            bramelor.android.newfacepass.ui.common.CommonBindings.showHide(this.mboundView36, ViewModelPunchClockCalendarsIsFacePassEnableOutOfOffice);
            bramelor.android.newfacepass.ui.common.CommonBindings.showHide(this.rippleFaceCheckInGoOut, ViewModelPunchClockCalendarsIsFacePassEnableOutOfOffice);
            bramelor.android.newfacepass.ui.common.CommonBindings.showHide(this.txtFaceCheckInGoOut, ViewModelPunchClockCalendarsIsFacePassEnableOutOfOffice);
        }
        if ((dirtyFlags & 0xa10L) != 0) {

            // The text, icon and layout of the message card all receive the same MessageCard,
            // which is null when no message is present.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindMessageCard(this.txtFaceCheckInActionMessage, stateViewModelFciStateMessageGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindMessageCardIcon(this.txtFaceCheckInActionMessageIcon, stateViewModelFciStateMessageGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindMessageCardLayout(this.txtFaceCheckInActionMessageLayout, stateViewModelFciStateMessageGetValue);
        }
        if ((dirtyFlags & 0xa08L) != 0) {

            // Both adapters format from the same Date value and can receive null.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindDate(this.txtFaceCheckInDate, stateViewModelCurrentDateGetValue);
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindTime(this.txtFaceCheckInTime, stateViewModelCurrentDateGetValue);
        }
        if ((dirtyFlags & 0xa20L) != 0) {

            // Receives the selectResult read under 0xa20.
            bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInBinding.bindSearchResult(this.txtFaceCheckInEmployeeName, faceSearchGetSelectResult);
        }
    }

    // Listener Stub Implementations
    // callback impls
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        // stateViewModel != null
        boolean stateViewModelJavaLangObjectNull = false;
        // stateViewModel
        bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel stateViewModel = mStateViewModel;



        // sourceId is not checked, because id 1 is the only Function0 listener. mStateViewModel is
        // copied to a local once so that the null check and the call use the same reference. The
        // method returns null whether or not cancelPunchCard ran.
        stateViewModelJavaLangObjectNull = (stateViewModel) != (null);
        if (stateViewModelJavaLangObjectNull) {




            stateViewModel.cancelPunchCard();
        }
        return null;
    }
    /**
     * Picks the punch type from the listener id. For every case, a null view model makes the tap
     * do nothing, and an id outside 2 to 11 matches no case and does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 2 belongs to mboundView19, the text next to the work-start icon.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.WORK_START);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 3 belongs to txtFaceCheckInCheckIn, so both work-start views send
                    // WORK_START.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.WORK_START);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 4 comes from mboundView23.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.REST_START);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 5 comes from txtFaceCheckInRestStart.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.REST_START);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 6 comes from mboundView27.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.REST_END);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 7 comes from txtFaceCheckInRestEnd.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.REST_END);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 8 comes from mboundView31.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.WORK_STOP);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 9 comes from txtFaceCheckInCheckOut.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.WORK_STOP);
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 10 comes from mboundView35, whose icon is shown or hidden by the
                    // out-of-office flag.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.OUT_OF_OFFICE);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Id 11 comes from txtFaceCheckInGoOut, which is also shown or hidden by that
                    // flag.
                    viewModel.clickPunchCard(bramelor.android.newfacepass.data.model.FPPunchType.OUT_OF_OFFICE);
                }
                break;
            }
        }
    }
}
