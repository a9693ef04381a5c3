/*
 * Binds the premium screen's views to a PremiumActivity.ViewModel and forwards one value into an
 * included benefit layout. setVm registers the model as the only observed object. onFieldChange
 * turns each property change into a bit of mDirtyFlags: 1 model replaced, 2 premiumConfig, 4
 * userCoin, 8 loadingCount, 16 full rebind. executeBindings reads only the flagged data to set the
 * coin texts, the start-button price and the loading overlay's visibility. The included
 * LayoutPremiumBenefitBinding acts as a child: invalidation, pending checks and each bind pass are
 * passed on to it, and it receives the monthly free-coin figure.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanix.across.BR;
import com.nortanix.across.PremiumActivity;
import com.nortanix.across.R;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.UserCoin;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityPremiumBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * May be null; executeBindings then shows zero coin amounts and hides the loading overlay.
     */
    private PremiumActivity.ViewModel vm;
    private long mDirtyFlags;
    @NonNull
    public final ImageButton buttonPremiumCancel;
    @NonNull
    public final Button buttonPremiumOnetime14days;
    @NonNull
    public final Button buttonPremiumOnetime7days;
    @NonNull
    public final Button buttonPremiumStartPremium;
    @NonNull
    public final FrameLayout framelayoutPremiumLoading;
    @NonNull
    public final CircleImageView imagePremiumFace;
    @NonNull
    private final LinearLayout layoutPremiumRoot;
    @Nullable
    private final LayoutPremiumBenefitBinding includedBenefit;
    @NonNull
    private final TextView textMyCoin;
    @NonNull
    private final TextView textCoin7days;
    @NonNull
    private final TextView textCoin14days;
    @NonNull
    private final LinearLayout layoutPremiumContent;

    static {
        // 12 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Slot 1, the content LinearLayout, includes layout_premium_benefit, and that layout's
        // binding is stored in slot 7.
        sIncludes.setIncludes(1, new String[]{"layout_premium_benefit"}, new int[]{7}, new int[]{R.layout.layout_premium_benefit});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_premium_cancel, 8);
        sViewsWithIds.put(R.id.image_premium_face, 9);
        sViewsWithIds.put(R.id.button_premium_onetime_7days, 10);
        sViewsWithIds.put(R.id.button_premium_onetime_14days, 11);
    }

    public ActivityPremiumBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, which setVm uses as local field id 0.
        super(bindingComponent, root, 1);
        // -1 sets every bit; invalidateAll later narrows the flags to 16.
        this.mDirtyFlags = -1L;
        // Slots 0-6 are the root and the views with bound values, slot 7 is the included binding,
        // and slots 8-11 are the id-only views from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.buttonPremiumCancel = (ImageButton) bindings[8];
        this.buttonPremiumOnetime14days = (Button) bindings[11];
        this.buttonPremiumOnetime7days = (Button) bindings[10];
        this.buttonPremiumStartPremium = (Button) bindings[2];
        this.buttonPremiumStartPremium.setTag(null);
        this.framelayoutPremiumLoading = (FrameLayout) bindings[6];
        this.framelayoutPremiumLoading.setTag(null);
        this.imagePremiumFace = (CircleImageView) bindings[9];
        this.layoutPremiumRoot = (LinearLayout) bindings[0];
        this.layoutPremiumRoot.setTag(null);
        this.layoutPremiumContent = (LinearLayout) bindings[1];
        this.layoutPremiumContent.setTag(null);
        this.includedBenefit = (LayoutPremiumBenefitBinding) bindings[7];
        // Links the included binding to this one as its child.
        this.setContainedBinding(this.includedBenefit);
        this.textMyCoin = (TextView) bindings[3];
        this.textMyCoin.setTag(null);
        this.textCoin7days = (TextView) bindings[4];
        this.textCoin7days.setTag(null);
        this.textCoin14days = (TextView) bindings[5];
        this.textCoin14days.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Bit 16 alone matches every mask in executeBindings. The included binding is invalidated too,
     * so both redraw fully on the next pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }

        this.includedBenefit.invalidateAll();
        this.requestRebind();
    }

    /**
     * This binding's own bits are checked first under the lock; only when none are set does the
     * answer come from the included binding.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return this.includedBenefit.hasPendingBindings();
    }

    /**
     * Returns false for any id other than BR.vm, telling the caller this layout has no such
     * variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 40 is the binding id of the vm variable
        if (BR.vm == variableId) {
            this.setVm((PremiumActivity.ViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Re-registers slot 0 before storing the model, so the new model's property changes reach
     * onFieldChange. Bit 1 refreshes every model-derived value, and passing null leaves the
     * defaults.
     */
    public void setVm(@Nullable PremiumActivity.ViewModel vm) {
        this.updateRegistration(0, vm);
        this.vm = vm;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Nullable
    public PremiumActivity.ViewModel getVm() {
        return this.vm;
    }

    /**
     * Only slot 0 is registered, so any other local id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean onChangeVm;
        switch(localFieldId) {
            case 0:
                onChangeVm = this.onChangeVm((PremiumActivity.ViewModel)object, fieldId);
                break;
            default:
                onChangeVm = false;
        }

        return onChangeVm;
    }

    /**
     * BR._all sets bit 1 because any property may have changed. Unrecognised ids return false, so
     * no rebind is scheduled.
     */
    private boolean onChangeVm(PremiumActivity.ViewModel vm, int fieldId) {
        boolean result = true;
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
        } else if (fieldId == BR.premiumConfig) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
        } else if (fieldId == BR.userCoin) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
        } else if (fieldId == BR.loadingCount) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Copies and clears the flags under the lock, then recomputes only what the flags touch. Each
     * mask is 16|1 plus one property bit: 21 userCoin, 19 premiumConfig, 25 loadingCount, and 31
     * covers any of them. Example: a premiumConfig change sets 2, so mask 19 matches and the
     * button price, the 7- and 14-day texts and the child's free-coin value refresh, while the
     * coin balance and the overlay stay as they are.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        long vmPremiumConfigCoin14daysPremium = 0L;
        long vmPremiumConfigCoin7daysPremium = 0L;
        long vmPremiumConfigCoinForPremiumMonthly = 0L;
        PremiumActivity.ViewModel vm = this.vm;
        String javaLangStringVmPremiumConfigCoin7daysPremium = null;
        String javaLangStringVmPremiumConfigCoin14daysPremium = null;
        UserCoin vmUserCoin = null;
        long vmUserCoinCoin = 0L;
        String vmPremiumConfigPrice = null;
        PremiumConfig vmPremiumConfig = null;
        String mboundView3AndroidStringPremiumMyCoinFormatVmUserCoinCoin = null;
        int vmLoadingCount = 0;
        String buttonPremiumStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice = null;
        int vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = 0;
        if ((31L & dirtyFlags) != 0L) {
            if ((21L & dirtyFlags) != 0L) {
                if (vm != null) {
                    vmUserCoin = vm.getUserCoin();
                }

                // A missing model or UserCoin leaves the balance at 0, which is still formatted
                // and shown.
                if (vmUserCoin != null) {
                    vmUserCoinCoin = vmUserCoin.realmGet$coin();
                }

                // Formats the balance with the premium_my_coin_format string resource, looked up
                // through the text view's resources.
                mboundView3AndroidStringPremiumMyCoinFormatVmUserCoinCoin = this.textMyCoin.getResources().getString(R.string.premium_my_coin_format, Long.valueOf(vmUserCoinCoin));
            }

            if ((19L & dirtyFlags) != 0L) {
                if (vm != null) {
                    vmPremiumConfig = vm.getPremiumConfig();
                }

                // With no config, all three coin figures stay 0 and the price stays null when it
                // is formatted.
                if (vmPremiumConfig != null) {
                    vmPremiumConfigCoin14daysPremium = vmPremiumConfig.realmGet$coin_14days_premium();
                    vmPremiumConfigCoin7daysPremium = vmPremiumConfig.realmGet$coin_7days_premium();
                    vmPremiumConfigPrice = vmPremiumConfig.realmGet$price();
                    vmPremiumConfigCoinForPremiumMonthly = vmPremiumConfig.realmGet$coin_for_premium_monthly();
                }

                // String concatenation writes the long in decimal, e.g. 150 becomes "150".
                javaLangStringVmPremiumConfigCoin14daysPremium = "" + vmPremiumConfigCoin14daysPremium;
                javaLangStringVmPremiumConfigCoin7daysPremium = "" + vmPremiumConfigCoin7daysPremium;
                buttonPremiumStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice = this.buttonPremiumStartPremium.getResources().getString(R.string.premium_start_price_format, vmPremiumConfigPrice);
            }

            if ((25L & dirtyFlags) != 0L) {
                if (vm != null) {
                    vmLoadingCount = vm.getLoadingCount();
                }

                // Example: loadingCount 2 shows the overlay. 0 or below makes it INVISIBLE, which
                // keeps its space.
                boolean vmLoadingCountInt0 = vmLoadingCount > 0;
                if ((25L & dirtyFlags) != 0L) {
                    if (vmLoadingCountInt0) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = vmLoadingCountInt0 ? View.VISIBLE : View.INVISIBLE;
            }
        }

        // All config-derived values, including the child's free-coin figure, are written together
        // whenever the config or the model changes.
        if ((19L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.buttonPremiumStartPremium, buttonPremiumStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice);
            this.includedBenefit.setFreeCoin(vmPremiumConfigCoinForPremiumMonthly);
            TextViewBindingAdapter.setText(this.textCoin7days, javaLangStringVmPremiumConfigCoin7daysPremium);
            TextViewBindingAdapter.setText(this.textCoin14days, javaLangStringVmPremiumConfigCoin14daysPremium);
        }

        if ((25L & dirtyFlags) != 0L) {
            this.framelayoutPremiumLoading.setVisibility(vmLoadingCountInt0ViewVISIBLEViewINVISIBLE);
        }

        if ((21L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.textMyCoin, mboundView3AndroidStringPremiumMyCoinFormatVmUserCoinCoin);
        }

        // Runs after setFreeCoin, so the child's pass applies the value just written. It also runs
        // on every pass, so changes pending only in the child are flushed as well.
        executeBindingsOn(this.includedBenefit);
    }

    @NonNull
    public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding for this layout id and attaches it under root when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_premium, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then passes it to bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.activity_premium, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPremiumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPremiumBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag identifies this layout; a view with any other tag, or with none, is
        // rejected with a RuntimeException instead of being mis-cast.
        if (!"layout/activity_premium_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityPremiumBinding(bindingComponent, view);
        }
    }
}
