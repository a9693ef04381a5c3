/*
 * Binds one purchase card to a BuyActivity.Product, showing its bonus, title and price. Setting or
 * changing the product ORs bits into mDirtyFlags and requests a rebind. executeBindings then reads
 * and clears them and rewrites only the texts whose property changed. Bit 1 is the whole product,
 * 2 bonus, 4 title, 8 price and 16 a full invalidate.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanix.across.BR;
import com.nortanix.across.BuyActivity;
import com.nortanix.across.R;

public class LayoutBuyCardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final Button buttonPrice;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private BuyActivity.Product mProduct;
    private long mDirtyFlags;

    public LayoutBuyCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, local field 0, reserved for the product.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Four slots: 0 the root LinearLayout, 1 and 2 the bonus and title texts, 3 the price
        // button; there are no includes or id-only views, so both static tables are null.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonPrice = (Button) bindings[3];
        this.buttonPrice.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is part of every mask in executeBindings, so a single invalidate rewrites all
            // three texts.
            this.mDirtyFlags = 16;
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
        // Any variable id other than product returns false, telling the caller that this layout
        // does not use it.
        if (BR.product != variableId) {
            return false;
        }
        setProduct((BuyActivity.Product) variable);
        return true;
    }

    public void setProduct(@Nullable BuyActivity.Product Product) {
        // Moves the property listener to the new product, so later bonus, title or price changes
        // reach onFieldChange as local field 0.
        updateRegistration(0, Product);
        this.mProduct = Product;
        synchronized (this) {
            // Bit 1 is in every mask, so replacing the product refreshes all three texts.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.product);
        super.requestRebind();
    }

    @Nullable
    public BuyActivity.Product getProduct() {
        return this.mProduct;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeProduct((BuyActivity.Product) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a changed property to its dirty bit; ids other than the three shown properties and _all
     * return false.
     */
    private boolean onChangeProduct(BuyActivity.Product Product, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.bonus) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != BR.price) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving during the update is kept
            // for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BuyActivity.Product product = this.mProduct;
        String priceProduct = null;
        String bonusProduct = null;
        String titleProduct = null;
        // Masks: 25 = 16|8|1 for price, 19 = 16|2|1 for bonus, 21 = 16|4|1 for title. A title
        // change alone gives flags 4, so only titleProduct is read and only mboundView2 is
        // rewritten.
        if ((31 & dirtyFlags) != 0) {
            // A null product leaves each string null, and that null is what the matching text view
            // receives.
            if ((25 & dirtyFlags) != 0 && product != null) {
                priceProduct = product.getPrice();
            }
            if ((19 & dirtyFlags) != 0 && product != null) {
                bonusProduct = product.getBonus();
            }
            if ((21 & dirtyFlags) != 0 && product != null) {
                titleProduct = product.getTitle();
            }
        }
        if ((25 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.buttonPrice, priceProduct);
        }
        if ((19 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, bonusProduct);
        }
        if ((21 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, titleProduct);
        }
    }

    @NonNull
    public static LayoutBuyCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBuyCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_buy_card, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutBuyCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBuyCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the detached root through the tag check in bind.
        return bind(inflater.inflate(R.layout.layout_buy_card, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutBuyCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBuyCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must name this layout; any other view fails here with a RuntimeException.
        if ("layout/layout_buy_card_0".equals(view.getTag())) {
            return new LayoutBuyCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
