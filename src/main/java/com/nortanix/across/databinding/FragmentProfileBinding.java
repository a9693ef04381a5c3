/*
 * Connects the profile screen's views to a ProfileFragment.ViewModel and refreshes them in batched
 * passes. The constructor maps the inflated view tree into fixed slots, keeps handles on the views
 * it updates and holds the included premium-benefit binding. Setting or changing the view model
 * only ORs bits into mDirtyFlags and requests a rebind. executeBindings later reads and clears
 * those bits and touches only the views whose inputs changed. Bit 1 is the whole view model, 2
 * userInfo, 4 userPremium, 8 premiumConfig and 16 a full invalidate.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortanix.across.BR;
import com.nortanix.across.ProfileFragment;
import com.nortanix.across.R;
import com.nortanix.across.models.PremiumConfig;
import com.nortanix.across.models.UserPremium;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentProfileBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button buttonProfileNotice;
    @NonNull
    public final Button buttonProfileSendRequest;
    @NonNull
    public final Button buttonProfileSettingInfo;
    @NonNull
    public final Button buttonProfileStartPremium;
    @NonNull
    public final CircleImageView imageProfileFace;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private final LayoutPremiumBenefitBinding mboundView11;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final FrameLayout mboundView4;
    @Nullable
    private ProfileFragment.ViewModel mVm;
    /**
     * Bit set of pending inputs, read and written only inside synchronized blocks on this
     * instance.
     */
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // Declares that slot 1, the LinearLayout, holds the layout_premium_benefit include, whose
        // binding lands in slot 5 of the mapped array.
        sIncludes.setIncludes(1, new String[]{"layout_premium_benefit"}, new int[]{5}, new int[]{R.layout.layout_premium_benefit});
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no bound expressions get slots 6 to 9, after the slots taken by
        // bound views and the include.
        sViewsWithIds.put(R.id.image_profile_face, 6);
        sViewsWithIds.put(R.id.button_profile_notice, 7);
        sViewsWithIds.put(R.id.button_profile_send_request, 8);
        sViewsWithIds.put(R.id.button_profile_setting_info, 9);
    }

    public FragmentProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, local field 0, which setVm fills with the view
        // model.
        super(bindingComponent, root, 1);
        // Starts with every bit set; invalidateAll below replaces this with bit 16, which every
        // mask in executeBindings contains.
        this.mDirtyFlags = -1;
        // Walks the tree into a 10-element array indexed by slot; the casts below rely on the slot
        // numbers fixed in the static block and in the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.buttonProfileNotice = (Button) bindings[7];
        this.buttonProfileSendRequest = (Button) bindings[8];
        this.buttonProfileSettingInfo = (Button) bindings[9];
        this.buttonProfileStartPremium = (Button) bindings[3];
        this.buttonProfileStartPremium.setTag(null);
        this.imageProfileFace = (CircleImageView) bindings[6];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (LayoutPremiumBenefitBinding) bindings[5];
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Queues a first full pass so the views show an initial state even before any view model
        // is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, because bit 16 alone marks all three view groups dirty:
            // masks 25, 19 and 21 all contain it.
            this.mDirtyFlags = 16;
        }
        // The include is invalidated as well, so its text is recomputed when executeBindingsOn
        // runs it at the end of this binding's pass.
        this.mboundView11.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding too.
        if (this.mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id other than vm returns false, telling the caller that this layout does
        // not use it.
        if (BR.vm != variableId) {
            return false;
        }
        setVm((ProfileFragment.ViewModel) variable);
        return true;
    }

    public void setVm(@Nullable ProfileFragment.ViewModel Vm) {
        // Moves the property listener from the old view model to the new one under local field 0,
        // so later property changes reach onFieldChange.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            // Bit 1 alone refreshes every view group, because each mask in executeBindings
            // includes 1.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Nullable
    public ProfileFragment.ViewModel getVm() {
        return this.mVm;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((ProfileFragment.ViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a changed property to its dirty bit and returns true only for properties this layout
     * reads; any other id returns false.
     */
    private boolean onChangeVm(ProfileFragment.ViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.userInfo) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == BR.userPremium) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != BR.premiumConfig) {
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
            // Snapshot and clear under the lock, so a change arriving while views are being
            // updated sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ProfileFragment.ViewModel vm = this.mVm;
        PremiumConfig premiumConfig = null;
        int mboundView4Visibility = 0;
        String userInfoString = null;
        int startPremiumVisibility = 0;
        boolean isExpired = false;
        String premiumPrice = null;
        String stringPremiumStartPriceFormatPrice = null;
        UserPremium userPremium = null;
        long coinForPremiumMonthly = 0;
        // Mask 31 covers every input bit; each inner block tests its own mask: 25 = 16|8|1 for the
        // price, 19 = 16|2|1 for user info, 21 = 16|4|1 for premium status. A userPremium change
        // alone gives flags 4, so only the visibility block runs.
        if ((31 & dirtyFlags) != 0) {
            if ((25 & dirtyFlags) != 0) {
                if (vm != null) {
                    premiumConfig = vm.getPremiumConfig();
                }
                // With no view model or no config, premiumPrice stays null and
                // coinForPremiumMonthly stays 0, and those are the values the views receive.
                if (premiumConfig != null) {
                    premiumPrice = premiumConfig.realmGet$price();
                    coinForPremiumMonthly = premiumConfig.realmGet$coin_for_premium_monthly();
                }
                stringPremiumStartPriceFormatPrice = this.buttonProfileStartPremium.getResources().getString(R.string.premium_start_price_format, premiumPrice);
            }
            if ((19 & dirtyFlags) != 0 && vm != null) {
                userInfoString = vm.getUserInfo();
            }
            if ((21 & dirtyFlags) != 0) {
                if (vm != null) {
                    userPremium = vm.getUserPremium();
                }
                // A null view model or null userPremium leaves isExpired false, so the benefit
                // frame shows and the start button is hidden.
                if (userPremium != null) {
                    isExpired = userPremium.realmGet$is_expired();
                }
                if ((21 & dirtyFlags) != 0) {
                    if (isExpired) {
                        dirtyFlags |= 64 | 256;
                    } else {
                        dirtyFlags |= 32 | 128;
                    }
                }
                // An expired premium shows the start button and hides the benefit frame
                if (isExpired) {
                    mboundView4Visibility = View.GONE;
                } else {
                    mboundView4Visibility = View.VISIBLE;
                }
                if (isExpired) {
                    startPremiumVisibility = View.VISIBLE;
                } else {
                    startPremiumVisibility = View.GONE;
                }
            }
        }
        if ((21 & dirtyFlags) != 0) {
            this.buttonProfileStartPremium.setVisibility(startPremiumVisibility);
            this.mboundView4.setVisibility(mboundView4Visibility);
        }
        if ((25 & dirtyFlags) != 0) {
            // The formatted price goes onto the start button, and the monthly coin count is passed
            // down to the included benefit layout.
            TextViewBindingAdapter.setText(this.buttonProfileStartPremium, stringPremiumStartPriceFormatPrice);
            this.mboundView11.setFreeCoin(coinForPremiumMonthly);
        }
        if ((19 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, userInfoString);
        }
        // Runs the included binding's pending updates now, so the coin count set above appears in
        // this same pass.
        executeBindingsOn(this.mboundView11);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the parent supplies layout params and is attached
        // to only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the detached root through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag identifies the layout it came from; a view from any other layout fails
        // here with a RuntimeException rather than with a bad cast later.
        if ("layout/fragment_profile_0".equals(view.getTag())) {
            return new FragmentProfileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
