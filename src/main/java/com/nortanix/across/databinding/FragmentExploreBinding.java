/*
 * Binds the explore screen's layout to an ExploreFragment.ViewModel through the Android data
 * binding library. The constructor looks up the layout's views by index and schedules a full bind.
 * After that, setVm and the view model's property notifications set bits in mDirtyFlags, and
 * executeBindings reads those bits to recompute only the texts, colours, backgrounds and
 * visibilities whose inputs changed. Low bits mark changed inputs. Higher bits are set only inside
 * executeBindings to record which branch of a conditional was taken, so values that one branch
 * needs are read only in that case. The static inflate and bind methods create instances.
 */
package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.ExploreFragment;
import com.nortanix.across.R;

public class FragmentExploreBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These two views have ids but no expressions; they take slots 7 and 8 after the bound
        // views' slots 0 to 6, so mapBindings can fill all nine slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ripple_explore_match, 7);
        sViewsWithIds.put(R.id.framelayout_explore_buttons, 8);
    }
    // views
    @NonNull
    public final android.widget.Button buttonExploreCoin;
    @NonNull
    public final android.widget.Button buttonExploreDistance;
    @NonNull
    public final android.widget.Button buttonExploreGender;
    @NonNull
    public final android.widget.Button buttonExploreMatch;
    @NonNull
    public final android.widget.FrameLayout framelayoutExploreButtons;
    /**
     * Root of the layout; it is private because the layout gives it no id.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * Hint that is visible only while GPS is disabled.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Visible only when GPS is enabled and a promotion is active.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    public final com.skyfishjy.library.RippleBackground rippleExploreMatch;
    // variables
    @Nullable
    private ExploreFragment.ViewModel mVm;

    public FragmentExploreBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields; the view model is the only one, registered
        // as field 0 in setVm.
        super(bindingComponent, root, 1);
        // Walks the view tree from root and returns a 9-slot array, filled from the views' binding
        // tags and from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonExploreCoin = (android.widget.Button) bindings[4];
        // Clears the tag that mapBindings used to find this view, here and for every other bound
        // view.
        this.buttonExploreCoin.setTag(null);
        this.buttonExploreDistance = (android.widget.Button) bindings[6];
        this.buttonExploreDistance.setTag(null);
        this.buttonExploreGender = (android.widget.Button) bindings[5];
        this.buttonExploreGender.setTag(null);
        this.buttonExploreMatch = (android.widget.Button) bindings[3];
        this.buttonExploreMatch.setTag(null);
        this.framelayoutExploreButtons = (android.widget.FrameLayout) bindings[8];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rippleExploreMatch = (com.skyfishjy.library.RippleBackground) bindings[7];
        // Associates this binding with the root view.
        setRootTag(root);
        // Schedules the first full bind, so views show view-model values without any further call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x80 is in every mask that executeBindings tests (0x91,
                // 0x83, 0x87, 0x89, 0x8b, 0xa1, 0xe1), so every output is recomputed.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings to run later instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a change has been recorded but not yet applied to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // vm is the only variable this layout declares; any other id returns false and leaves
        // state unchanged.
        if (BR.vm == variableId) {
            setVm((ExploreFragment.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable ExploreFragment.ViewModel Vm) {
        // Moves the property-change listener to the new view model as local field 0, so its
        // changes arrive through onFieldChange.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is in every mask, so replacing the view model recomputes all outputs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public ExploreFragment.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ExploreFragment.ViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property to its own bit: isGpsEnabled 0x2, isPromotionActive 0x4, isFinding 0x8,
     * userCoin 0x10, userFilter 0x20, userPremium 0x40. BR._all sets 0x1, as if the whole model
     * had been replaced. Returning true tells the framework a rebind is needed. An unknown
     * property returns false.
     */
    private boolean onChangeVm(ExploreFragment.ViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.isGpsEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.isPromotionActive) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.isFinding) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.userCoin) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.userFilter) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.userPremium) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock; a change that arrives during binding sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmIsPromotionActive = false;
        ExploreFragment.ViewModel vm = mVm;
        com.nortanix.across.models.UserFilter vmUserFilter = null;
        int matchTextColor = 0;
        com.nortanix.across.models.UserCoin vmUserCoin = null;
        long vmUserCoinCoin = 0L;
        int gpsHintVisibility = 0;
        int promotionVisibility = 0;
        boolean vmUserPremiumExpired = false;
        java.lang.String vmUserCoinCoinJavaLangString = null;
        java.lang.String genderText = null;
        java.lang.String maleOrBothText = null;
        int vmUserFilterDistance = 0;
        java.lang.String distanceLimitText = null;
        boolean vmIsGpsEnabled = false;
        java.lang.String distanceText = null;
        java.lang.String matchText = null;
        boolean vmUserFilterMale = false;
        android.graphics.drawable.Drawable matchBackground = null;
        com.nortanix.across.models.UserPremium vmUserPremium = null;
        boolean vmUserFilterFemale = false;
        int gpsColor = 0;
        boolean vmIsFinding = false;

        // 0xff covers every input bit plus the invalidate-all bit; the branch bits above it are
        // only ever set further down in this method.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xa1 is vm, userFilter or invalidate-all.
            if ((dirtyFlags & 0xa1L) != 0) {
                    if (vm != null) {
                        // read vm.userFilter
                        vmUserFilter = vm.getUserFilter();
                    }


                    if (vmUserFilter != null) {
                        // read vm.userFilter.female
                        vmUserFilterFemale = vmUserFilter.realmGet$female();
                    }
                // Records the female branch: 0x20000 when female is true, which later gates
                // reading male, else 0x10000.
                if((dirtyFlags & 0xa1L) != 0) {
                    if(vmUserFilterFemale) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }

            // 0x91 is vm, userCoin or invalidate-all. A missing vm or userCoin leaves coin at 0,
            // so the button shows "0"; a coin of 120 shows "120".
            if ((dirtyFlags & 0x91L) != 0) {


                if (vm != null) {
                    // read vm.userCoin
                    vmUserCoin = vm.getUserCoin();
                }


                if (vmUserCoin != null) {
                    // read vm.userCoin.coin
                    vmUserCoinCoin = vmUserCoin.realmGet$coin();
                }


                // read (""+(vm.userCoin.coin))
                vmUserCoinCoinJavaLangString = ("" + (vmUserCoinCoin));
            }

            // 0x87 is vm, isGpsEnabled, isPromotionActive or invalidate-all.
            if ((dirtyFlags & 0x87L) != 0) {


                    if (vm != null) {
                        // read vm.isGpsEnabled
                        vmIsGpsEnabled = vm.getIsGpsEnabled();
                    }
                if((dirtyFlags & 0x87L) != 0) {
                    // 0x800 (GPS enabled) is what later allows isPromotionActive to be read.
                    if(vmIsGpsEnabled) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x83L) != 0) {
                    if(vmIsGpsEnabled) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x100L) != 0) {
                    if(vmIsGpsEnabled) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                // Only the vm, isGpsEnabled and invalidate-all bits (0x83) affect the hint
                // visibility.
                if((dirtyFlags & 0x83L) != 0) {
                    // read vm.isGpsEnabled ? View.GONE : View.VISIBLE
                    gpsHintVisibility = ((vmIsGpsEnabled) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }

            // 0xe1 is vm, userFilter, userPremium or invalidate-all, the inputs of the distance
            // text.
            if ((dirtyFlags & 0xe1L) != 0) {


                    if (vm != null) {
                        // read vm.userPremium
                        vmUserPremium = vm.getUserPremium();
                    }


                    if (vmUserPremium != null) {
                        // read vm.userPremium.is_expired
                        vmUserPremiumExpired = vmUserPremium.realmGet$is_expired();
                    }

                // 0x100000 (not expired) gates formatting the numeric distance limit; an expired
                // premium needs only the fixed auto text.
                if((dirtyFlags & 0xe1L) != 0) {
                    if(vmUserPremiumExpired) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }

            // 0x8b is vm, isGpsEnabled, isFinding or invalidate-all, the inputs of the match
            // button's colour and text.
            if ((dirtyFlags & 0x8bL) != 0) {


                    if (vm != null) {
                        // read vm.isFinding
                        vmIsFinding = vm.getIsFinding();
                    }
                // 0x100 (not finding) gates computing gpsColor, which the text colour uses only
                // when not finding.
                if((dirtyFlags & 0x8bL) != 0) {
                    if(vmIsFinding) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x89L) != 0) {
                    if(vmIsFinding) {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                    }
                }
                // While finding, the match button shows the finding text and background; otherwise
                // it shows the start text and background.
                if((dirtyFlags & 0x89L) != 0) {
                    // read vm.isFinding ? @string/explore_finding_match : @string/explore_start_match
                    matchText = ((vmIsFinding) ? (buttonExploreMatch.getResources().getString(R.string.explore_finding_match)) : (buttonExploreMatch.getResources().getString(R.string.explore_start_match)));
                    // read vm.isFinding ? @drawable/explore_finding_match_background : @drawable/explore_start_match_background
                    matchBackground = ((vmIsFinding) ? (getDrawableFromResource(buttonExploreMatch, R.drawable.explore_finding_match_background)) : (getDrawableFromResource(buttonExploreMatch, R.drawable.explore_start_match_background)));
                }
            }
        }
        // 0x120000 combines 0x100000 (premium not expired) and 0x20000 (female selected);
        // userFilter is read again because this block can run without the one at 204.
        if ((dirtyFlags & 0x120000L) != 0) {


                if (vm != null) {
                    // read vm.userFilter
                    vmUserFilter = vm.getUserFilter();
                }

            if ((dirtyFlags & 0x100000L) != 0) {
                    if (vmUserFilter != null) {
                        // read vm.userFilter.distance
                        vmUserFilterDistance = vmUserFilter.realmGet$distance();
                    }


                    // The filter's distance is passed as the format argument; a missing filter
                    // formats 0.
                    distanceLimitText = buttonExploreDistance.getResources().getString(R.string.filter_distance_limit_format, java.lang.Integer.valueOf(vmUserFilterDistance));
            }
            // male matters only when female is true, so it is read only under 0x20000.
            if ((dirtyFlags & 0x20000L) != 0) {
                    if (vmUserFilter != null) {
                        // read vm.userFilter.male
                        vmUserFilterMale = vmUserFilter.realmGet$male();
                    }
                if((dirtyFlags & 0x20000L) != 0) {
                    if(vmUserFilterMale) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read vm.userFilter.male ? @string/all_gender_both : @string/all_gender_female
                    maleOrBothText = ((vmUserFilterMale) ? (buttonExploreGender.getResources().getString(R.string.all_gender_both)) : (buttonExploreGender.getResources().getString(R.string.all_gender_female)));
            }
        }
        // isGpsEnabled is re-read because this path can be reached when only isFinding changed, in
        // which case the block at 244 did not run and the local still holds false.
        if ((dirtyFlags & 0x100L) != 0) {


                if (vm != null) {
                    // read vm.isGpsEnabled
                    vmIsGpsEnabled = vm.getIsGpsEnabled();
                }
            if((dirtyFlags & 0x87L) != 0) {
                if(vmIsGpsEnabled) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x83L) != 0) {
                if(vmIsGpsEnabled) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x100L) != 0) {
                if(vmIsGpsEnabled) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }


                // read vm.isGpsEnabled ? @color/primary : @color/primaryLight
                gpsColor = ((vmIsGpsEnabled) ? (getColorFromResource(buttonExploreMatch, R.color.primary)) : (getColorFromResource(buttonExploreMatch, R.color.primaryLight)));
        }

        // Example: finding gives white; not finding with GPS enabled gives primary; with GPS
        // disabled it gives primaryLight.
        if ((dirtyFlags & 0x8bL) != 0) {
                // read vm.isFinding ? @color/white : gpsColor
                matchTextColor = ((vmIsFinding) ? (getColorFromResource(buttonExploreMatch, R.color.white)) : (gpsColor));
        }
        // Example: female and male give the both text, female only gives the female text, and
        // female false gives the male text whatever male is.
        if ((dirtyFlags & 0xa1L) != 0) {
                // read vm.userFilter.female ? maleOrBothText : @string/all_gender_male
                genderText = ((vmUserFilterFemale) ? (maleOrBothText) : (buttonExploreGender.getResources().getString(R.string.all_gender_male)));
        }
        // Expired premium shows the auto text; otherwise it shows the formatted limit built at
        // 353.
        if ((dirtyFlags & 0xe1L) != 0) {
                // read vm.userPremium.is_expired ? @string/filter_distance_limit_auto : distanceLimitText
                distanceText = ((vmUserPremiumExpired) ? (buttonExploreDistance.getResources().getString(R.string.filter_distance_limit_auto)) : (distanceLimitText));
        }
        // isPromotionActive is read only when GPS is enabled (0x800), since the result below
        // ignores it otherwise.
        if ((dirtyFlags & 0x800L) != 0) {
                if (vm != null) {
                    // read vm.isPromotionActive
                    vmIsPromotionActive = vm.getIsPromotionActive();
                }
        }
        // The promotion is shown only when GPS is enabled and the promotion is active; GPS
        // disabled hides it regardless of the promotion.
        if ((dirtyFlags & 0x87L) != 0) {
                boolean gpsAndPromotionActive;
                // read vm.isGpsEnabled ? vm.isPromotionActive : false
                gpsAndPromotionActive = ((vmIsGpsEnabled) ? (vmIsPromotionActive) : (false));
            if((dirtyFlags & 0x87L) != 0) {
                if(gpsAndPromotionActive) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read (vm.isGpsEnabled ? vm.isPromotionActive : false) ? View.VISIBLE : View.GONE
                promotionVisibility = ((gpsAndPromotionActive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // From here on, each view is written only when one of its inputs changed, using the values
        // computed above.
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonExploreCoin, vmUserCoinCoinJavaLangString);
        }

        if ((dirtyFlags & 0xe1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonExploreDistance, distanceText);
        }

        if ((dirtyFlags & 0xa1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonExploreGender, genderText);
        }

        // The match button is enabled exactly when GPS is enabled, and the hint is hidden in that
        // case.
        if ((dirtyFlags & 0x83L) != 0) {

            this.buttonExploreMatch.setEnabled(vmIsGpsEnabled);
            this.mboundView1.setVisibility(gpsHintVisibility);
        }

        if ((dirtyFlags & 0x89L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.buttonExploreMatch, matchBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonExploreMatch, matchText);
        }

        if ((dirtyFlags & 0x8bL) != 0) {

            this.buttonExploreMatch.setTextColor(matchTextColor);
        }

        if ((dirtyFlags & 0x87L) != 0) {

            this.mboundView2.setVisibility(promotionVisibility);
        }
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentExploreBinding>inflate(inflater, R.layout.fragment_explore, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then binds the resulting root view.
        return bind(inflater.inflate(R.layout.fragment_explore, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view's tag is the one that marks the root of this layout, so a binding
        // is never built over a different layout.
        if (!"layout/fragment_explore_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExploreBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
