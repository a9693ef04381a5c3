package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.R;
import com.nortanix.across.WelcomeActivity;

/**
 * Binds the welcome screen to WelcomeActivity.ViewModel: the greeting with the user's name, and
 * the continue button that gives way to a progress bar while the welcome request runs. The face
 * image is loaded by the activity itself.
 */
public class ActivityWelcomeBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_welcome_face, 4);
    }
    // views
    @NonNull
    public final android.widget.Button buttonWelcomeContinue;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView imageWelcomeFace;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    // variables
    @Nullable
    private WelcomeActivity.ViewModel mVm;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActivityWelcomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, 0, for the vm.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonWelcomeContinue = (android.widget.Button) bindings[2];
        this.buttonWelcomeContinue.setTag(null);
        this.imageWelcomeFace = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
            setVm((WelcomeActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable WelcomeActivity.ViewModel Vm) {
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public WelcomeActivity.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((WelcomeActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only isWelcoming and userName are shown. The other ids the vm raises (userFaceUri and 3)
     * return false and cause no rebind.
     */
    private boolean onChangeVm(WelcomeActivity.ViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // isWelcoming
        else if (fieldId == BR.isWelcoming) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // userName
        else if (fieldId == BR.userName) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WelcomeActivity.ViewModel vm = mVm;
        boolean vmIsWelcoming = false;
        java.lang.String vmUserName = null;
        java.lang.String mboundView1AndroidStringWelcomeTitleFormatVmUserName = null;
        int vmIsWelcomingViewVISIBLEViewGONE = 0;
        int vmIsWelcomingViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xbL) != 0) {

                    if (vm != null) {
                        // read vm.isWelcoming
                        vmIsWelcoming = vm.getIsWelcoming();
                    }

                    // While welcoming, the continue button is removed and the progress bar shown.
                    vmIsWelcomingViewVISIBLEViewGONE = ((vmIsWelcoming) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    vmIsWelcomingViewGONEViewVISIBLE = ((vmIsWelcoming) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.userName
                        vmUserName = vm.getUserName();
                    }

                    // read @string/welcome_title_format vm.userName
                    mboundView1AndroidStringWelcomeTitleFormatVmUserName = mboundView1.getResources().getString(R.string.welcome_title_format, vmUserName);
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.buttonWelcomeContinue.setVisibility(vmIsWelcomingViewGONEViewVISIBLE);
            this.mboundView3.setVisibility(vmIsWelcomingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mboundView1AndroidStringWelcomeTitleFormatVmUserName);
        }
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityWelcomeBinding>inflate(inflater, R.layout.activity_welcome, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_welcome, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_welcome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWelcomeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.isWelcoming
        flag 2 (0x4L): vm.userName
        flag 3 (0x8L): null
    flag mapping end*/
}
