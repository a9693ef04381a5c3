/*
 * Shows a free-coin benefit line whose text is a string resource formatted with a coin count. The
 * count is a plain long set through setFreeCoin, which the profile binding calls for its include;
 * nothing is observed, so new values arrive only through that setter. Bit 1 marks a new count and
 * bit 2 a full invalidate; executeBindings reformats the text when either is pending.
 */
package com.nortanix.across.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanix.across.BR;
import com.nortanix.across.R;

public class LayoutPremiumBenefitBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @Nullable
    private long mFreeCoin;
    private long mDirtyFlags;

    public LayoutPremiumBenefitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: nothing here listens for property changes, so onFieldChange
        // returns false for every id.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Two slots: 0 the root LinearLayout and 1 the text view.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 lies inside mask 3, so an invalidate alone is enough to reformat the text.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.freeCoin != variableId) {
            return false;
        }
        // The value arrives boxed and is unboxed by the call to setFreeCoin.
        setFreeCoin((Long) variable);
        return true;
    }

    /**
     * Stores the count and marks bit 1; no listener is registered because a primitive long cannot
     * be observed.
     */
    public void setFreeCoin(long FreeCoin) {
        this.mFreeCoin = FreeCoin;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.freeCoin);
        super.requestRebind();
    }

    public long getFreeCoin() {
        return this.mFreeCoin;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a count set during the update is kept for the
            // next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        long freeCoin = this.mFreeCoin;
        String benefitText = null;
        if ((dirtyFlags & 3) != 0) {
            // Example: after setFreeCoin(30) the flags are 1, 1 & 3 is nonzero, and the format
            // string receives 30 as its argument.
            benefitText = this.mboundView1.getResources().getString(R.string.premium_benefit_1_format, freeCoin);
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, benefitText);
        }
    }

    @NonNull
    public static LayoutPremiumBenefitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutPremiumBenefitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_premium_benefit, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutPremiumBenefitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutPremiumBenefitBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the detached root through the tag check in bind.
        return bind(inflater.inflate(R.layout.layout_premium_benefit, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutPremiumBenefitBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutPremiumBenefitBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must name this layout; any other view fails here with a RuntimeException.
        if ("layout/layout_premium_benefit_0".equals(view.getTag())) {
            return new LayoutPremiumBenefitBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
