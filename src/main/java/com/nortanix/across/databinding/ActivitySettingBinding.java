/*
 * Keeps three views in step with the vm through five dirty bits: 0x1 for a new vm, 0x2 for
 * version, 0x4 for notificationEnabled, 0x8 for loadingCount and 0x10 for invalidateAll.
 * executeBindings takes the bits under the lock. For each view it reads from the vm and writes
 * only when that view's own bit, the vm bit or 0x10 is set. The switch works both ways: the
 * inverse listener, attached on a full rebind, pushes a user flip into the vm, while a vm change
 * pushes back through setChecked.
 */
package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.R;
import com.nortanix.across.SettingActivity;

/**
 * Binds the settings screen to SettingActivity.ViewModel: the version text, the notification
 * switch (two-way: flipping it calls vm.setNotificationEnabled) and the loading overlay.
 */
public class ActivitySettingBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The buttons have no bound expressions; they take slots 4 to 9 after the bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        // These six buttons are only looked up by id; no binding expression writes to them.
        sViewsWithIds.put(R.id.button_setting_back, 4);
        sViewsWithIds.put(R.id.button_setting_terms, 5);
        sViewsWithIds.put(R.id.button_setting_privacy, 6);
        sViewsWithIds.put(R.id.button_setting_license, 7);
        sViewsWithIds.put(R.id.button_setting_logout, 8);
        sViewsWithIds.put(R.id.button_setting_delete_account, 9);
    }
    // views
    @NonNull
    public final android.widget.ImageButton buttonSettingBack;
    @NonNull
    public final android.widget.Button buttonSettingDeleteAccount;
    @NonNull
    public final android.widget.Button buttonSettingLicense;
    @NonNull
    public final android.widget.Button buttonSettingLogout;
    @NonNull
    public final android.widget.Button buttonSettingPrivacy;
    @NonNull
    public final android.widget.Button buttonSettingTerms;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.support.v7.widget.SwitchCompat mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    // variables
    @Nullable
    private SettingActivity.ViewModel mVm;
    // listeners
    private android.databinding.InverseBindingListener mboundView2androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.notificationEnabled
            //         is vm.setNotificationEnabled(mboundView2.isChecked())
            boolean callbackArg_0 = mboundView2.isChecked();
            // mVm is read when the switch flips, not when the listener is attached, so the
            // listener follows whatever vm is set at that moment.
            SettingActivity.ViewModel vm = mVm;
            // With no vm the flip is not stored anywhere.
            if (vm != null) {
                vm.setNotificationEnabled(callbackArg_0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActivitySettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, 0, for the vm.
        super(bindingComponent, root, 1);
        // Slots 0 to 3 are the bound root, version text, switch and loading overlay; 10 is the
        // total count including the buttons.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.buttonSettingBack = (android.widget.ImageButton) bindings[4];
        this.buttonSettingDeleteAccount = (android.widget.Button) bindings[9];
        this.buttonSettingLicense = (android.widget.Button) bindings[7];
        this.buttonSettingLogout = (android.widget.Button) bindings[8];
        this.buttonSettingPrivacy = (android.widget.Button) bindings[6];
        this.buttonSettingTerms = (android.widget.Button) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.support.v7.widget.SwitchCompat) bindings[2];
        this.mboundView2.setTag(null);
        // The overlay in slot 3 is shown by executeBindings only while loadingCount is above zero.
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The first pass therefore writes every view, using defaults while no vm is set: null
        // version, switch off, overlay hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask, and it alone attaches the switch listener.
                mDirtyFlags = 0x10L;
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
        // 40 is the variable id of vm.
        if (BR.vm == variableId) {
            setVm((SettingActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable SettingActivity.ViewModel Vm) {
        // Slot 0 now observes the new vm and drops the old one; a null vm only unregisters.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x1 alone reruns all three view updates but not setListeners, which needs 0x10; the
            // listener reads mVm itself anyway.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        // Only schedules the pass; changes made before the next frame are merged.
        super.requestRebind();
    }
    @Nullable
    public SettingActivity.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((SettingActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(SettingActivity.ViewModel Vm, int fieldId) {
        // BR._all is handled like a new vm, refreshing all three views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // version
        else if (fieldId == BR.version) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // notificationEnabled
        else if (fieldId == BR.notificationEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // loadingCount
        else if (fieldId == BR.loadingCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            // Each true return makes the base class schedule a rebind; unlisted properties return
            // false and change nothing.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a change during the pass sets new bits and
            // brings another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingActivity.ViewModel vm = mVm;
        // These defaults are used when the vm is null: no version text, switch off, loading count
        // 0.
        java.lang.String vmVersion = null;
        boolean vmNotificationEnabled = false;
        int vmLoadingCount = 0;
        int vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 is the vm, version and invalidate bits; the masks 0x15 and 0x19 below swap
            // version for notificationEnabled or loadingCount.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (vm != null) {
                        // read vm.version
                        vmVersion = vm.getVersion();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (vm != null) {
                        // read vm.notificationEnabled
                        vmNotificationEnabled = vm.getNotificationEnabled();
                    }
            }
            // For example, loadingCount going from 0 to 1 sets only 0x8, which hits 0x19 but not
            // 0x13 or 0x15, so only the overlay turns VISIBLE. Back at 0 it becomes INVISIBLE,
            // which still keeps its layout space.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.loadingCount
                        vmLoadingCount = vm.getLoadingCount();
                    }

                    // read vm.loadingCount > 0 ? View.VISIBLE : View.INVISIBLE
                    vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = ((vmLoadingCount > 0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmVersion);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The adapter only calls setChecked when the state differs, which stops a user flip
            // from echoing back as another change.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, vmNotificationEnabled);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only on a full rebind; passing a null plain listener with the inverse one makes
            // every checked change call mboundView2androidCheckedAttrChanged.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView2androidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView3.setVisibility(vmLoadingCountInt0ViewVISIBLEViewINVISIBLE);
        }
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivitySettingBinding>inflate(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_setting, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that is not the tagged root of activity_setting before the constructor
        // casts its children.
        if (!"layout/activity_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.version
        flag 2 (0x4L): vm.notificationEnabled
        flag 3 (0x8L): vm.loadingCount
        flag 4 (0x10L): null
    flag mapping end*/
}
