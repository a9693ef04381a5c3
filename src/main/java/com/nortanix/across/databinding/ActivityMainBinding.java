/*
 * Keeps the two tab colours in step with the vm through dirty bits: setVm sets 0x1, a pageNumber
 * change reported by the vm sets 0x2, and invalidateAll sets 0x4. Each change only marks bits and
 * schedules a rebind. executeBindings later takes and clears the bits under the lock, reads
 * pageNumber once and recolours both buttons. Any of the three bits causes the same full recolour,
 * since both colours depend on that one number.
 */
package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.MainActivity;
import com.nortanix.across.R;

/**
 * Binds the main screen's two tab buttons to MainActivity.ViewModel.pageNumber: the tab of the
 * page shown is drawn in the primary colour, the other in primaryLight.
 */
public class ActivityMainBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The pager has no bound expression, so it is found by id, after the bound views 0 to 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewpager_main, 3);
    }
    // views
    @NonNull
    public final android.widget.Button buttonMainTabExplore;
    @NonNull
    public final android.widget.Button buttonMainTabProfile;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.support.v4.view.ViewPager viewpagerMain;
    // variables
    @Nullable
    private MainActivity.ViewModel mVm;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActivityMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, 0, for the vm.
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree once and returns the root, the two tagged tab buttons
        // and the pager in slots 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonMainTabExplore = (android.widget.Button) bindings[2];
        // Bound views carry a binding tag in the inflated layout; once mapped, it is cleared so
        // the view's tag is free again.
        this.buttonMainTabExplore.setTag(null);
        this.buttonMainTabProfile = (android.widget.Button) bindings[1];
        this.buttonMainTabProfile.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewpagerMain = (android.support.v4.view.ViewPager) bindings[3];
        // setRootTag stores this binding on the root so DataBindingUtil.getBinding can find it
        // later.
        setRootTag(root);
        // The first rebind therefore colours the tabs even before any vm is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in every mask in executeBindings.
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
        // 40 is the variable id of vm.
        if (BR.vm == variableId) {
            setVm((MainActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable MainActivity.ViewModel Vm) {
        // Slot 0 now listens to the new vm and stops listening to the previous one; a null vm just
        // removes the listener.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        // Only schedules executeBindings; several changes before the next frame are merged into
        // one pass.
        super.requestRebind();
    }
    @Nullable
    public MainActivity.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((MainActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(MainActivity.ViewModel Vm, int fieldId) {
        // BR._all means every property may have changed, and it is handled like a new vm.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind; returning false for other
            // properties leaves the views alone.
            return true;
        }
        // pageNumber
        else if (fieldId == BR.pageNumber) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving during the pass sets
            // fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainActivity.ViewModel vm = mVm;
        int vmPageNumber = 0;
        int profileTextColor = 0;
        int exploreTextColor = 0;

        // With a null vm the page number stays 0, so the profile tab is the highlighted one.
        if ((dirtyFlags & 0x7L) != 0) {

                if (vm != null) {
                    // read vm.pageNumber
                    vmPageNumber = vm.getPageNumber();
                }

                // read vm.pageNumber == 0 ? @color/primary : @color/primaryLight
                profileTextColor = ((vmPageNumber == 0) ? (getColorFromResource(buttonMainTabProfile, R.color.primary)) : (getColorFromResource(buttonMainTabProfile, R.color.primaryLight)));
                // read vm.pageNumber == 1 ? @color/primary : @color/primaryLight
                exploreTextColor = ((vmPageNumber == 1) ? (getColorFromResource(buttonMainTabExplore, R.color.primary)) : (getColorFromResource(buttonMainTabExplore, R.color.primaryLight)));
        }
        // Views are written under the same mask the colours were computed under. For example,
        // pageNumber 1 gives profile primaryLight and explore primary; 0 gives the reverse; any
        // other value, such as 2, leaves both tabs primaryLight.
        if ((dirtyFlags & 0x7L) != 0) {

            this.buttonMainTabExplore.setTextColor(exploreTextColor);
            this.buttonMainTabProfile.setTextColor(profileTextColor);
        }
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag marks the root of activity_main; a view from another layout throws here rather
        // than being cast.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.pageNumber
        flag 2 (0x4L): null
    flag mapping end*/
}
