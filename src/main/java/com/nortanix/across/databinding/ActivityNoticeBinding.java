/*
 * Binds the notice screen's views to a NoticeActivity.ViewModel through the data-binding runtime.
 * The constructor finds the views. setVm registers the model as the single observed object.
 * Property-change callbacks arrive in onFieldChange, which turns the changed property into a bit
 * in mDirtyFlags. Bit 1 means the model was replaced, 2 loadingCount, 4 forceAll, 8 doNotOpenAgain
 * and 16 a full rebind. executeBindings then pushes only the flagged values into the views, and
 * the checkbox writes its checked state back into the model through an inverse listener.
 */
package com.nortanix.across.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortanix.across.BR;
import com.nortanix.across.NoticeActivity;
import com.nortanix.across.R;

public class ActivityNoticeBinding extends ViewDataBinding {
    /**
     * There are no included sub-layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The current model may be null; executeBindings then uses 0 and false as defaults.
     */
    private NoticeActivity.ViewModel vm;
    /**
     * Two-way write-back for the checkbox, attached by executeBindings only when bit 16 is set.
     */
    private InverseBindingListener doNotOpenAgainListener;
    /**
     * Pending-change bits; every read and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    public final Button buttonNoticeClose;
    @NonNull
    public final LinearLayout linearlayoutNoticeButtons;
    @NonNull
    private final ConstraintLayout constraintLayoutNotice;
    @NonNull
    private final ProgressBar progressBarLoading;
    @NonNull
    private final LinearLayout layoutForceAll;
    @NonNull
    private final CheckBox checkBoxDoNotOpenAgain;
    @NonNull
    public final TabLayout tablayoutNoticeDots;
    @NonNull
    public final ViewPager viewpagerNotice;

    static {
        // These ids fill slots 4-7 of the array that mapBindings builds; the views in slots 0-3
        // have no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager_notice, 4);
        sViewsWithIds.put(R.id.tablayout_notice_dots, 5);
        sViewsWithIds.put(R.id.linearlayout_notice_buttons, 6);
        sViewsWithIds.put(R.id.button_notice_close, 7);
    }

    public ActivityNoticeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, which setVm uses as local field id 0.
        super(bindingComponent, root, 1);
        this.doNotOpenAgainListener = new InverseBindingListener() {
            public void onChange() {
                // Runs when the checked state changes; with no model set, the new state is dropped
                // rather than stored.
                boolean isChecked = ActivityNoticeBinding.this.checkBoxDoNotOpenAgain.isChecked();
                NoticeActivity.ViewModel vm = ActivityNoticeBinding.this.vm;
                if (vm != null) {
                    vm.setDoNotOpenAgain(isChecked);
                }

            }
        };
        // -1 sets every bit; invalidateAll below then narrows the flags to 16, the full-rebind
        // bit.
        this.mDirtyFlags = -1L;
        // 8 is the slot count: 0-3 are the root, progress bar, force-all layout and checkbox, and
        // 4-7 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buttonNoticeClose = (Button) bindings[7];
        this.linearlayoutNoticeButtons = (LinearLayout) bindings[6];
        this.constraintLayoutNotice = (ConstraintLayout) bindings[0];
        // Tags are cleared only on the views that receive bound values; views known only by id
        // keep theirs.
        this.constraintLayoutNotice.setTag(null);
        this.progressBarLoading = (ProgressBar) bindings[1];
        this.progressBarLoading.setTag(null);
        this.layoutForceAll = (LinearLayout) bindings[2];
        this.layoutForceAll.setTag(null);
        this.checkBoxDoNotOpenAgain = (CheckBox) bindings[3];
        this.checkBoxDoNotOpenAgain.setTag(null);
        this.tablayoutNoticeDots = (TabLayout) bindings[5];
        this.viewpagerNotice = (ViewPager) bindings[4];
        this.setRootTag(root);
        // Schedules the first bind, so the views show model values or defaults before use.
        this.invalidateAll();
    }

    /**
     * Replaces any pending bits with 16 alone. Every mask in executeBindings contains 16, so the
     * next pass rewrites all views and re-attaches the checkbox listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    /**
     * True from a change until the next executeBindings clears the bits.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns false for any id other than BR.vm, telling the caller this layout has no such
     * variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 40 is the binding id of the vm variable
        if (BR.vm == variableId) {
            this.setVm((NoticeActivity.ViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Re-registers slot 0 before storing the model, so property changes from the new model reach
     * onFieldChange. Bit 1 refreshes every model-derived view. Passing null drops the registration
     * and the views fall back to defaults.
     */
    public void setVm(@Nullable NoticeActivity.ViewModel vm) {
        this.updateRegistration(0, vm);
        this.vm = vm;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Nullable
    public NoticeActivity.ViewModel getVm() {
        return this.vm;
    }

    /**
     * Only slot 0 is registered, so any other local id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean onChangeVm;
        switch (localFieldId) {
            case 0:
                onChangeVm = this.onChangeVm((NoticeActivity.ViewModel) object, fieldId);
                break;
            default:
                onChangeVm = false;
        }

        return onChangeVm;
    }

    /**
     * Returning true makes the framework schedule a rebind, and unknown property ids return false
     * so the views stay as they are. BR._all maps to bit 1 because any property may have changed.
     */
    private boolean onChangeVm(NoticeActivity.ViewModel vm, int fieldId) {
        boolean result = true;
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
        } else if (fieldId == BR.loadingCount) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
        } else if (fieldId == BR.forceAll) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
        } else if (fieldId == BR.doNotOpenAgain) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Flags are copied and zeroed in one locked step, so a change that arrives during the pass
     * sets a fresh bit and is not lost. Each mask is 16|1 plus one property bit: 19 loadingCount,
     * 21 forceAll, 25 doNotOpenAgain, and 31 covers any of them. Example: if only loadingCount
     * changed (flags 2), mask 19 matches and the progress bar updates; 21 and 25 do not match, so
     * the other views are untouched.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        NoticeActivity.ViewModel vm = this.vm;
        int vmLoadingCount = 0;
        int vmForceAllViewGONEViewVISIBLE = 0;
        boolean vmForceAll = false;
        int vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = 0;
        boolean vmDoNotOpenAgain = false;
        if ((31L & dirtyFlags) != 0L) {
            if ((19L & dirtyFlags) != 0L) {
                if (vm != null) {
                    vmLoadingCount = vm.getLoadingCount();
                }

                // Example: loadingCount 3 gives VISIBLE. A count of 0 or below gives INVISIBLE,
                // which hides the bar but keeps its space in the layout.
                boolean vmLoadingCountInt0 = vmLoadingCount > 0;
                if ((19L & dirtyFlags) != 0L) {
                    if (vmLoadingCountInt0) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = vmLoadingCountInt0 ? View.VISIBLE : View.INVISIBLE;
            }

            if ((21L & dirtyFlags) != 0L) {
                if (vm != null) {
                    vmForceAll = vm.getForceAll();
                }

                if ((21L & dirtyFlags) != 0L) {
                    if (vmForceAll) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                // forceAll true hides the layout with GONE, taking no space; false, or no model,
                // shows it.
                vmForceAllViewGONEViewVISIBLE = vmForceAll ? View.GONE : View.VISIBLE;
            }

            // With no model, the checkbox is set unchecked.
            if ((25L & dirtyFlags) != 0L && vm != null) {
                vmDoNotOpenAgain = vm.getDoNotOpenAgain();
            }
        }

        if ((19L & dirtyFlags) != 0L) {
            this.progressBarLoading.setVisibility(vmLoadingCountInt0ViewVISIBLEViewINVISIBLE);
        }

        if ((21L & dirtyFlags) != 0L) {
            this.layoutForceAll.setVisibility(vmForceAllViewGONEViewVISIBLE);
        }

        if ((25L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxDoNotOpenAgain, vmDoNotOpenAgain);
        }

        // Attached only on a full rebind; the listener reads the model when it fires, so value
        // changes don't require re-attaching it.
        if ((16L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setListeners(this.checkBoxDoNotOpenAgain, (CompoundButton.OnCheckedChangeListener) null, this.doNotOpenAgainListener);
        }

    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding for this layout id and attaches it under root when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_notice, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then passes it to bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.activity_notice, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityNoticeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag identifies this layout; a view with any other tag, or with none, is
        // rejected with a RuntimeException instead of being mis-cast.
        if (!"layout/activity_notice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityNoticeBinding(bindingComponent, view);
        }
    }
}
