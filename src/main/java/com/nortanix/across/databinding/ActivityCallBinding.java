/*
 * Binds the call screen's views to a CallActivity.ViewModel: texts for call time, user info and
 * distance, icons for the mute and speaker buttons, and the visibility of the call label. A view
 * model set through setVm or setVariable is observed, and each property change sets one bit in
 * mDirtyFlags through onChangeVm. The base class then runs executeBindings, which reads only the
 * properties whose bits are set and pushes them to the views. The static inflate and bind methods
 * build an instance from the activity_call layout, and the constructor maps the views and
 * schedules a first full bind.
 */
package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.CallActivity;
import com.nortanix.across.R;

/**
 * Holds the view references and the latest view model, with the pending changes kept as bits in
 * mDirtyFlags. Bit values: 0x1 view model replaced or all its properties changed, 0x2 callTimeStr,
 * 0x4 userInfo, 0x8 distanceStr, 0x10 muteOn, 0x20 speakerOn, 0x40 full rebind.
 */
public class ActivityCallBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 7 to 10 so mapBindings can find views that carry an id but no
     * binding tag; slots 0 to 6 hold the tagged views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.constraintlayout_call_profile, 7);
        sViewsWithIds.put(R.id.button_call_report, 8);
        sViewsWithIds.put(R.id.image_call_face, 9);
        sViewsWithIds.put(R.id.button_call_hang_up, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageButton buttonCallHangUp;
    @NonNull
    public final android.widget.ImageButton buttonCallMute;
    @NonNull
    public final android.widget.ImageButton buttonCallReport;
    @NonNull
    public final android.widget.ImageButton buttonCallSpeaker;
    @NonNull
    public final android.support.constraint.ConstraintLayout constraintlayoutCallProfile;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView imageCallFace;
    @NonNull
    private final android.support.constraint.ConstraintLayout layoutCallRoot;
    @NonNull
    private final android.widget.TextView textCallLabel;
    @NonNull
    private final android.widget.TextView textUserInfo;
    @NonNull
    private final android.widget.TextView textDistance;
    @NonNull
    public final android.widget.TextView textviewCallTime;
    // variables
    @Nullable
    private com.nortanix.across.CallActivity.ViewModel mVm;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * Passing 1 to the base class reserves one observable slot, and setVm registers the view model
     * in it as slot 0.
     */
    public ActivityCallBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills an 11-slot array with the root's views, using the layout's binding tags for slots
        // 0 to 6 and sViewsWithIds for slots 7 to 10; each cast below assumes that slot layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.buttonCallHangUp = (android.widget.ImageButton) bindings[10];
        this.buttonCallMute = (android.widget.ImageButton) bindings[5];
        // After a view is mapped its binding tag is cleared, which leaves the tag free for other
        // use.
        this.buttonCallMute.setTag(null);
        this.buttonCallReport = (android.widget.ImageButton) bindings[8];
        this.buttonCallSpeaker = (android.widget.ImageButton) bindings[6];
        this.buttonCallSpeaker.setTag(null);
        this.constraintlayoutCallProfile = (android.support.constraint.ConstraintLayout) bindings[7];
        this.imageCallFace = (de.hdodenhof.circleimageview.CircleImageView) bindings[9];
        this.layoutCallRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.layoutCallRoot.setTag(null);
        this.textCallLabel = (android.widget.TextView) bindings[2];
        this.textCallLabel.setTag(null);
        this.textUserInfo = (android.widget.TextView) bindings[3];
        this.textUserInfo.setTag(null);
        this.textDistance = (android.widget.TextView) bindings[4];
        this.textDistance.setTag(null);
        this.textviewCallTime = (android.widget.TextView) bindings[1];
        this.textviewCallTime.setTag(null);
        setRootTag(root);
        // Sets bit 0x40 so the first executeBindings writes every bound view even before any view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x40 alone, which selects every branch in
                // executeBindings because each mask includes 0x40.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts at -1L, so this reports pending work from construction until the
            // first bind clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for BR.vm; the object is cast to the view model type, so another type
     * under that id throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.vm == variableId) {
                setVm((com.nortanix.across.CallActivity.ViewModel) variable);

            } else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setVm(@Nullable CallActivity.ViewModel Vm) {
        // Moves the change listener from the previous view model to the new one in slot 0; null
        // simply removes it, and the views then show the defaults from executeBindings.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new view model refreshes all
            // bound views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public CallActivity.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((CallActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id into its dirty bit and returns true to ask for a rebind; ids not listed
     * return false and change nothing.
     */
    private boolean onChangeVm(CallActivity.ViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.callTimeStr) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.userInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.distanceStr) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.muteOn) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.speakerOn) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying the flags and clearing them under the lock means a change arriving during this
        // pass sets a fresh bit and gets its own rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmIsSpeakerOn = false;
        java.lang.String vmUserInfo = null;
        com.nortanix.across.CallActivity.ViewModel vm = mVm;
        android.graphics.drawable.Drawable vmMuteOnButtonCallMuteAndroidDrawableCallMuteOnButtonCallMuteAndroidDrawableCallMuteOff = null;
        java.lang.String vmDistanceStr = null;
        int vmCallTimeStrTextCallLabelAndroidViewVISIBLETextCallLabelAndroidViewGONE = 0;
        boolean vmMuteOn = false;
        java.lang.String vmCallTimeStr = null;
        android.graphics.drawable.Drawable vmIsSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOff = null;

        // 0x7f covers the seven change bits; if none is set, nothing is read or written.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 is 0x40, 0x10 and 0x1: a full rebind, a muteOn change or a new view model. A
            // muteOn change alone gives 0x10, which matches here but not 0x45, 0x49, 0x43 or 0x61,
            // so only the mute icon is read and set.
            if ((dirtyFlags & 0x51L) != 0) {
                    if (vm != null) {
                        // read vm.muteOn
                        vmMuteOn = vm.getMuteOn();
                    }
                // The 0x1000 and 0x800 bits note the chosen branch on the local copy only;
                // mDirtyFlags is not affected.
                if((dirtyFlags & 0x51L) != 0) {
                    if(vmMuteOn) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read vm.muteOn ? @drawable/call_mute_on : @drawable/call_mute_off
                vmMuteOnButtonCallMuteAndroidDrawableCallMuteOnButtonCallMuteAndroidDrawableCallMuteOff = ((vmMuteOn) ? (getDrawableFromResource(buttonCallMute, R.drawable.call_mute_on)) : (getDrawableFromResource(buttonCallMute, R.drawable.call_mute_off)));
            }
            if ((dirtyFlags & 0x45L) != 0) {


                    // With no view model, vmUserInfo stays null and the text view is given null.
                    if (vm != null) {
                        // read vm.userInfo
                        vmUserInfo = vm.getUserInfo();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {


                    if (vm != null) {
                        // read vm.distanceStr
                        vmDistanceStr = vm.getDistanceStr();
                    }
            }
            // 0x43 is 0x40, 0x2 and 0x1, so the call time text and the label visibility are always
            // refreshed together.
            if ((dirtyFlags & 0x43L) != 0) {


                    if (vm != null) {
                        // read vm.callTimeStr
                        vmCallTimeStr = vm.getCallTimeStr();
                    }

                    // read vm.callTimeStr == null
                    boolean vmCallTimeStrJavaLangObjectNull = (vmCallTimeStr) == (null);
                if((dirtyFlags & 0x43L) != 0) {
                    if(vmCallTimeStrJavaLangObjectNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read vm.callTimeStr == null ? View.VISIBLE : View.GONE
                    vmCallTimeStrTextCallLabelAndroidViewVISIBLETextCallLabelAndroidViewGONE = ((vmCallTimeStrJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x61L) != 0) {


                    // A null view model leaves vmIsSpeakerOn false, so the speaker-off icon is
                    // shown; the mute button falls back to its off icon the same way.
                    if (vm != null) {
                        // read vm.isSpeakerOn
                        vmIsSpeakerOn = vm.isSpeakerOn();
                    }
                if((dirtyFlags & 0x61L) != 0) {
                    if(vmIsSpeakerOn) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read vm.isSpeakerOn ? @drawable/call_speaker_on : @drawable/call_speaker_off
                vmIsSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOff = ((vmIsSpeakerOn) ? (getDrawableFromResource(buttonCallSpeaker, R.drawable.call_speaker_on)) : (getDrawableFromResource(buttonCallSpeaker, R.drawable.call_speaker_off)));
            }
        }
        // Each write below uses the same mask as the read above, so a view is set only when the
        // value it shows was read in this pass.
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.buttonCallMute, vmMuteOnButtonCallMuteAndroidDrawableCallMuteOnButtonCallMuteAndroidDrawableCallMuteOff);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.buttonCallSpeaker, vmIsSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOnButtonCallSpeakerAndroidDrawableCallSpeakerOff);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            this.textCallLabel.setVisibility(vmCallTimeStrTextCallLabelAndroidViewVISIBLETextCallLabelAndroidViewGONE);
            // Passes through the same 0x43 test as the visibility, so the label and the time text
            // never show different states of callTimeStr.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textviewCallTime, vmCallTimeStr);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textUserInfo, vmUserInfo);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDistance, vmDistanceStr);
        }
    }
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; DataBindingUtil inflates activity_call and returns
        // the binding connected to the new views.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityCallBinding>inflate(inflater, com.nortanix.across.R.layout.activity_call, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the result like
        // bind does.
        return bind(inflater.inflate(com.nortanix.across.R.layout.activity_call, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityCallBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCallBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout's root must carry the tag "layout/activity_call_0"; any other view, including
        // one from a different layout, throws here before any cast is tried.
        if (!"layout/activity_call_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCallBinding(bindingComponent, view);
    }
}
