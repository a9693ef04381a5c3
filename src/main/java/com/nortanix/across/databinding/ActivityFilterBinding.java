/*
 * Keeps the filter screen's views in step with a FilterActivity.ViewModel in both directions.
 * Property changes reported by the view model set bits in a shared dirty-flag mask, and
 * requestRebind schedules a pass. executeBindings then snapshots and clears that mask, reads only
 * the view-model properties whose bits are set, and pushes the derived text, visibility, checked
 * state and seek-bar range to the views. User edits flow back through four inverse listeners, each
 * of which copies a switch, checkbox or seek-bar value into the matching view-model setter.
 * Instances come from the static inflate or bind methods, which require the root view to carry the
 * activity_filter layout tag; the constructor then forces a full first bind.
 */
package com.nortanix.across.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.FilterActivity;
import com.nortanix.across.R;

/**
 * The view model is the only bindable variable and is observed under local field id 0. Every mask
 * that writes to a view in executeBindings includes bit 0x800, so a full invalidation refreshes
 * every bound view.
 */
@SuppressWarnings("unchecked")
public class ActivityFilterBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included sub-layouts.
        sIncludes = null;
        // Only the cancel button is located by its id, landing in bindings slot 13; mapBindings
        // fills the remaining slots from the views' binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_filter_cancel, 13);
    }
    // views
    @NonNull
    public final android.widget.ImageButton buttonFilterCancel;
    /**
     * Visible only while the user's premium is expired.
     */
    @NonNull
    public final android.widget.Button buttonFilterStartPremium;
    /**
     * VISIBLE while vm.loadingCount is above zero, otherwise INVISIBLE, so it keeps its layout
     * space.
     */
    @NonNull
    public final android.widget.FrameLayout framelayoutFilterLoading;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the price per match, or the free string when the price is 0.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Set to GONE while premium is expired, together with mboundView11 and the seek bar.
     */
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    /**
     * VISIBLE only while a promotion is active.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Female switch, bound both ways to vm.female.
     */
    @NonNull
    private final android.support.v7.widget.SwitchCompat mboundView3;
    /**
     * Male switch, bound both ways to vm.male.
     */
    @NonNull
    private final android.support.v7.widget.SwitchCompat mboundView4;
    /**
     * Set to GONE only when both female and male are on, and VISIBLE in every other case.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    /**
     * Checkbox bound both ways to vm.noBoth.
     */
    @NonNull
    private final android.widget.CheckBox mboundView6;
    /**
     * Distance label: the auto text while premium is expired, otherwise the formatted vm.distance.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Distance seek bar whose max is the config span and whose progress is bound both ways to
     * vm.progress.
     */
    @NonNull
    private final android.widget.SeekBar mboundView9;
    // variables
    @Nullable
    private com.nortanix.across.FilterActivity.ViewModel mVm;
    // listeners
    private android.databinding.InverseBindingListener mboundView3androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Fires when the female switch changes and copies its checked state into vm.setFemale. mVm
        // is read once into a local, so a concurrent setVm between the null check and the call
        // cannot turn it null.
        @Override
        public void onChange() {
            // Inverse of vm.isFemale
            //         is vm.setFemale(mboundView3.isChecked())
            boolean callbackArg_0 = mboundView3.isChecked();
            // localize variables for thread safety
            // vm
            com.nortanix.across.FilterActivity.ViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            // With no view model bound, the user's toggle is dropped and nothing is written back.
            if (vmJavaLangObjectNull) {


                vm.setFemale(((boolean) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener mboundView4androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern as the female listener, writing the male switch state into vm.setMale.
        @Override
        public void onChange() {
            // Inverse of vm.isMale
            //         is vm.setMale(mboundView4.isChecked())
            boolean callbackArg_0 = mboundView4.isChecked();
            // localize variables for thread safety
            // vm
            com.nortanix.across.FilterActivity.ViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setMale(((boolean) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener mboundView6androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern, writing the checkbox state into vm.setNoBoth.
        @Override
        public void onChange() {
            // Inverse of vm.isNoBoth
            //         is vm.setNoBoth(mboundView6.isChecked())
            boolean callbackArg_0 = mboundView6.isChecked();
            // localize variables for thread safety
            // vm
            com.nortanix.across.FilterActivity.ViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setNoBoth(((boolean) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener mboundView9androidProgressAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the raw seek-bar position into vm.setProgress with no offset. For example, with
        // distance_min 5 and max 45, dragging to 20 sends 20, not 25.
        @Override
        public void onChange() {
            // Inverse of vm.progress
            //         is vm.setProgress((int) ((((int) mboundView9.getProgress()))))
            int callbackArg_0 = mboundView9.getProgress();
            // localize variables for thread safety
            // vm
            com.nortanix.across.FilterActivity.ViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setProgress(((int) (callbackArg_0)));
            }
        }
    };

    /**
     * Builds the binding over an already inflated root and schedules the first full bind.
     */
    public ActivityFilterBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed objects, matching the single local field id 0 used by
        // setVm and onFieldChange.
        super(bindingComponent, root, 1);
        // The 14 slots cover binding indices 0 to 13. Each cast below must match the view type at
        // that index in the layout, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.buttonFilterCancel = (android.widget.ImageButton) bindings[13];
        this.buttonFilterStartPremium = (android.widget.Button) bindings[8];
        // Views found through binding tags have those tags cleared once mapped;
        // buttonFilterCancel, found by id, keeps its tag.
        this.buttonFilterStartPremium.setTag(null);
        this.framelayoutFilterLoading = (android.widget.FrameLayout) bindings[12];
        this.framelayoutFilterLoading.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.support.v7.widget.SwitchCompat) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.support.v7.widget.SwitchCompat) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.CheckBox) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.SeekBar) bindings[9];
        this.mboundView9.setTag(null);
        // Associates the root view with this binding instance.
        setRootTag(root);
        // Sets the invalidate-all bit so that the first executeBindings pass writes every view and
        // also attaches the inverse listeners, which are only attached when bit 0x800 is set.
        invalidateAll();
    }

    /**
     * Replaces the mask instead of OR-ing into it. Bit 0x800 alone is enough, because each
     * view-writing test includes it, which makes any earlier partial bits redundant.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // Schedules executeBindings rather than running it inline.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still unconsumed by executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.vm and returns false for any other id, leaving state unchanged. A
     * non-ViewModel object passed for BR.vm fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.nortanix.across.FilterActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Swaps the bound view model and marks everything that depends on it for recomputation.
     */
    public void setVm(@Nullable com.nortanix.across.FilterActivity.ViewModel Vm) {
        // Registers Vm under local field id 0, the id onFieldChange switches on, so the new
        // model's property notifications reach onChangeVm.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is included in every property mask in executeBindings, so replacing the
            // model, even with null, recomputes all derived values.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its vm variable changed, before the rebind is
        // requested.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public com.nortanix.across.FilterActivity.ViewModel getVm() {
        return mVm;
    }

    /**
     * Routes a change notification from an observed object to its handler; a true result means a
     * dirty bit was set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only local field id 0 exists, registered by setVm; any other id returns false.
            case 0 :
                return onChangeVm((com.nortanix.across.FilterActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    // fieldId values are the generated BR ids; each marks its flag from the mapping below
    private boolean onChangeVm(FilterActivity.ViewModel Vm, int fieldId) {
        // BR._all marks bit 0x1, the same bit as replacing the view model, so every
        // view-model-driven value is recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.pricePerMatch) {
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
        else if (fieldId == BR.female) {
            // Bit 0x8 falls in mask 0x809 for the female switch and in 0x819 for mboundView5's
            // visibility, so both are refreshed.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.male) {
            // Bit 0x10 drives the male switch through mask 0x811, and mboundView5 through 0x819.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.noBoth) {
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
        else if (fieldId == BR.distance) {
            // Bit 0x80 appears only in mask 0x8c1, so a distance change re-evaluates the whole
            // premium block and the distance label.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.filterConfig) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.progress) {
            synchronized(this) {
                    // Bit 0x200 reaches only mask 0xa01, which sets the seek-bar progress.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.loadingCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // Unrecognised property ids set no bit and trigger no rebind.
        return false;
    }

    /**
     * Reads the view model once and writes each view whose inputs are dirty, in two stages. The
     * first stage reads the raw properties; the second computes the values that depend on them,
     * such as format strings and combined conditions, and then writes them to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is snapshotted and zeroed under the lock. Changes that arrive during the pass
        // then set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at false, 0 or null. With vm null the views get these defaults:
        // promotion GONE, loading INVISIBLE, the free price string, the distance formatted with 0,
        // and a seek-bar max of 0.
        boolean vmIsPromotionActive = false;
        // mVm is read once, so the whole pass sees one consistent model even if setVm runs
        // concurrently.
        com.nortanix.across.FilterActivity.ViewModel vm = mVm;
        java.lang.String vmPricePerMatchInt0MboundView1AndroidStringFilterPriceFreeMboundView1AndroidStringFilterPriceFormatVmPricePerMatch = null;
        boolean vmPricePerMatchInt0 = false;
        boolean androidDatabindingViewDataBindingVmLoadingCountInt0 = false;
        int vmFilterConfigDistanceMaxVmFilterConfigDistanceMin = 0;
        int vmDistance = 0;
        int vmFilterConfigDistanceMax = 0;
        int vmUserPremiumIsExpiredViewGONEViewVISIBLE = 0;
        int vmLoadingCount = 0;
        int vmUserPremiumIsExpiredViewVISIBLEViewGONE = 0;
        com.nortanix.across.models.FilterConfig vmFilterConfig = null;
        int androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalseViewGONEViewVISIBLE = 0;
        int vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = 0;
        boolean vmUserPremiumIsExpired = false;
        java.lang.String mboundView7AndroidStringFilterDistanceLimitFormatVmDistance = null;
        long vmPricePerMatch = 0;
        boolean vmNoBoth = false;
        boolean androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalse = false;
        boolean vmMale = false;
        java.lang.String vmUserPremiumIsExpiredMboundView7AndroidStringFilterDistanceLimitAutoMboundView7AndroidStringFilterDistanceLimitFormatVmDistance = null;
        java.lang.String mboundView1AndroidStringFilterPriceFormatVmPricePerMatch = null;
        int vmFilterConfigDistanceMin = 0;
        int vmProgress = 0;
        int vmIsPromotionActiveViewVISIBLEViewGONE = 0;
        com.nortanix.across.models.UserPremium vmUserPremium = null;
        boolean vmFemale = false;

        // Mask 0xfff covers bits 0 to 11, the direct inputs. Derived bits are only added inside
        // this block.
        if ((dirtyFlags & 0xfffL) != 0) {


            if ((dirtyFlags & 0x805L) != 0) {
                    // read vm.promotionActive
                if (vm != null) {
                    vmIsPromotionActive = vm.getIsPromotionActive();
                }
                if((dirtyFlags & 0x805L) != 0) {
                    if(vmIsPromotionActive) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read vm.promotionActive ? View.VISIBLE : View.GONE
                vmIsPromotionActiveViewVISIBLEViewGONE = ((vmIsPromotionActive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc01L) != 0) {
                    // read vm.loadingCount
                if (vm != null) {
                    vmLoadingCount = vm.getLoadingCount();
                }
                    // read vm.loadingCount > 0
                androidDatabindingViewDataBindingVmLoadingCountInt0 = (vmLoadingCount) > (0);
                if((dirtyFlags & 0xc01L) != 0) {
                    if(androidDatabindingViewDataBindingVmLoadingCountInt0) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read vm.loadingCount > 0 ? View.VISIBLE : View.INVISIBLE
                vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = ((androidDatabindingViewDataBindingVmLoadingCountInt0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // Runs when the model, its filterConfig or a full invalidation is dirty.
            if ((dirtyFlags & 0x901L) != 0) {


                    // read vm.filterConfig
                if (vm != null) {
                    vmFilterConfig = vm.getFilterConfig();
                }


                // A null config leaves both bounds at 0, which gives a seek-bar max of 0.
                if (vmFilterConfig != null) {
                    // read vm.filterConfig.distance_max
                        vmFilterConfigDistanceMax = vmFilterConfig.realmGet$distance_max();
                    // read vm.filterConfig.distance_min
                        vmFilterConfigDistanceMin = vmFilterConfig.realmGet$distance_min();
                }
                    // read (vm.filterConfig.distance_max) - (vm.filterConfig.distance_min)
                vmFilterConfigDistanceMaxVmFilterConfigDistanceMin = ((vmFilterConfigDistanceMax) - (vmFilterConfigDistanceMin));
            }
            if ((dirtyFlags & 0x803L) != 0) {


                    // read vm.pricePerMatch
                if (vm != null) {
                    vmPricePerMatch = vm.getPricePerMatch();
                }


                    // read vm.pricePerMatch == 0
                vmPricePerMatchInt0 = (vmPricePerMatch) == (0);
                // Picks bit 0x2000 for a zero price and 0x1000 for any other price, so the format
                // string at the 0x1000 test is only built when it will be shown.
                if((dirtyFlags & 0x803L) != 0) {
                    if(vmPricePerMatchInt0) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x821L) != 0) {



                    // read vm.noBoth
                if (vm != null) {
                    vmNoBoth = vm.isNoBoth();
                }
            }
            if ((dirtyFlags & 0x811L) != 0) {



                    // read vm.male
                if (vm != null) {
                    vmMale = vm.isMale();
                }
            }
            if ((dirtyFlags & 0xa01L) != 0) {



                    // read vm.progress
                if (vm != null) {
                    vmProgress = vm.getProgress();
                }
            }
            // Mask 0x8c1 includes the distance bit 0x80 because the distance label depends on the
            // expired state as well as on distance.
            if ((dirtyFlags & 0x8c1L) != 0) {


                    // read vm.userPremium
                if (vm != null) {
                    vmUserPremium = vm.getUserPremium();
                }


                // A null userPremium counts as not expired.
                if (vmUserPremium != null) {
                    // read vm.userPremium.is_expired()
                        vmUserPremiumIsExpired = vmUserPremium.realmGet$is_expired();
                }
                if((dirtyFlags & 0x841L) != 0) {
                    if(vmUserPremiumIsExpired) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                }
                // Not expired sets 0x1000000, which requests the formatted distance string below;
                // expired sets 0x2000000 for the auto text.
                if((dirtyFlags & 0x8c1L) != 0) {
                    if(vmUserPremiumIsExpired) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read vm.userPremium.is_expired() ? View.GONE : View.VISIBLE
                vmUserPremiumIsExpiredViewGONEViewVISIBLE = ((vmUserPremiumIsExpired) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read vm.userPremium.is_expired() ? View.VISIBLE : View.GONE
                vmUserPremiumIsExpiredViewVISIBLEViewGONE = ((vmUserPremiumIsExpired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x819L) != 0) {


                    // read vm.female
                if (vm != null) {
                    vmFemale = vm.isFemale();
                }
                // Female on sets 0x200000, which forces the re-read of vm.male below, because the
                // combined condition only needs male when female is true.
                if((dirtyFlags & 0x819L) != 0) {
                    if(vmFemale) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
        }

            // Runs only when premium is not expired. For example, distance 25 yields
            // filter_distance_limit_format formatted with 25.
            if ((dirtyFlags & 0x1000000L) != 0) {

                    // read vm.distance
                if (vm != null) {
                    vmDistance = vm.getDistance();
                }


                mboundView7AndroidStringFilterDistanceLimitFormatVmDistance = mboundView7.getResources().getString(R.string.filter_distance_limit_format, vmDistance);
            }
            // If only bit 0x8 changed, the male block was skipped and vmMale would still be false,
            // so male is read again here.
            if ((dirtyFlags & 0x200000L) != 0) {



                    // read vm.male
                if (vm != null) {
                    vmMale = vm.isMale();
                }
            }
            // Formats the non-zero price; for example, pricePerMatch 3 gives filter_price_format
            // applied to 3.
            if ((dirtyFlags & 0x1000L) != 0) {

                    // read @string/filter_price_format
                mboundView1AndroidStringFilterPriceFormatVmPricePerMatch = mboundView1.getResources().getString(R.string.filter_price_format, vmPricePerMatch);
            }
            // A zero price shows filter_price_free; any other price shows the string built just
            // above.
            if ((dirtyFlags & 0x803L) != 0) {
                    // read vm.pricePerMatch == 0 ? @string/filter_price_free : @string/filter_price_format
                vmPricePerMatchInt0MboundView1AndroidStringFilterPriceFreeMboundView1AndroidStringFilterPriceFormatVmPricePerMatch = ((vmPricePerMatchInt0) ? (mboundView1.getResources().getString(R.string.filter_price_free)) : (mboundView1AndroidStringFilterPriceFormatVmPricePerMatch));
            }
            // True only when female and male are both on. For example, female on and male off
            // gives false, which leaves mboundView5 VISIBLE.
            if ((dirtyFlags & 0x819L) != 0) {

                    // read vm.female ? vm.male : false
                androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalse = ((vmFemale) ? (vmMale) : (false));
                if((dirtyFlags & 0x819L) != 0) {
                    if(androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalse) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read vm.female ? vm.male : false ? View.GONE : View.VISIBLE
                androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalseViewGONEViewVISIBLE = ((androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Expired shows filter_distance_limit_auto; otherwise it shows the distance string
            // built at the 0x1000000 test.
            if ((dirtyFlags & 0x8c1L) != 0) {
                    // read vm.userPremium.is_expired() ? @string/filter_distance_limit_auto : @string/filter_distance_limit_format
                vmUserPremiumIsExpiredMboundView7AndroidStringFilterDistanceLimitAutoMboundView7AndroidStringFilterDistanceLimitFormatVmDistance = ((vmUserPremiumIsExpired) ? (mboundView7.getResources().getString(R.string.filter_distance_limit_auto)) : (mboundView7AndroidStringFilterDistanceLimitFormatVmDistance));
            }
        // Expired true shows the start-premium button and hides mboundView10, mboundView11 and the
        // seek bar; expired false does the reverse.
        if ((dirtyFlags & 0x841L) != 0) {

            this.buttonFilterStartPremium.setVisibility(vmUserPremiumIsExpiredViewVISIBLEViewGONE);
            this.mboundView10.setVisibility(vmUserPremiumIsExpiredViewGONEViewVISIBLE);
            this.mboundView11.setVisibility(vmUserPremiumIsExpiredViewGONEViewVISIBLE);
            this.mboundView9.setVisibility(vmUserPremiumIsExpiredViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            this.framelayoutFilterLoading.setVisibility(vmLoadingCountInt0ViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x803L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmPricePerMatchInt0MboundView1AndroidStringFilterPriceFreeMboundView1AndroidStringFilterPriceFormatVmPricePerMatch);
        }
        if ((dirtyFlags & 0x805L) != 0) {

            this.mboundView2.setVisibility(vmIsPromotionActiveViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            // Mask 0x809 omits the male bit, so a male-only change leaves this switch alone.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, vmFemale);
        }
        // The inverse listeners are attached only on a full invalidation. Because the constructor
        // invalidates, they are in place after the first pass and stay attached, and each one has
        // no plain change listener.
        if ((dirtyFlags & 0x800L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView4, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView4androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView6, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView6androidCheckedAttrChanged);
            // Only the progress-changed inverse callback is attached; the start-tracking and
            // stop-tracking callbacks stay null.
            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.mboundView9, (android.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (android.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (android.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, mboundView9androidProgressAttrChanged);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, vmMale);
        }
        if ((dirtyFlags & 0x819L) != 0) {

            // GONE when female and male are both on, VISIBLE otherwise.
            this.mboundView5.setVisibility(androidDatabindingViewDataBindingVmFemaleVmMaleBooleanFalseViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x821L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView6, vmNoBoth);
        }
        // Mask 0x8c1 covers model, premium and distance changes, all of which can change the label
        // text.
        if ((dirtyFlags & 0x8c1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, vmUserPremiumIsExpiredMboundView7AndroidStringFilterDistanceLimitAutoMboundView7AndroidStringFilterDistanceLimitFormatVmDistance);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            // The max is the span of the configured range; for example, distance_min 5 and
            // distance_max 50 give setMax(45).
            this.mboundView9.setMax(vmFilterConfigDistanceMaxVmFilterConfigDistanceMin);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            // When max and progress are dirty together, the max is already set above, so the new
            // progress is not clamped against a stale max.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mboundView9, vmProgress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.pricePerMatch
        flag 2 (0x4L): vm.promotionActive
        flag 3 (0x8L): vm.female
        flag 4 (0x10L): vm.male
        flag 5 (0x20L): vm.noBoth
        flag 6 (0x40L): vm.userPremium
        flag 7 (0x80L): vm.distance
        flag 8 (0x100L): vm.filterConfig
        flag 9 (0x200L): vm.progress
        flag 10 (0x400L): vm.loadingCount
        flag 11 (0x800L): all bindings (invalidateAll)
        flag 12 (0x1000L): @string/filter_price_format
        flag 13 (0x2000L): @string/filter_price_free
        flag 14 (0x4000L): vm.userPremium.is_expired() ? View.GONE : View.VISIBLE
        flag 15 (0x8000L): vm.userPremium.is_expired() ? View.GONE : View.VISIBLE
        flag 16 (0x10000L): vm.userPremium.is_expired() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): vm.userPremium.is_expired() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): vm.female ? vm.male : false ? View.GONE : View.VISIBLE
        flag 19 (0x80000L): vm.female ? vm.male : false ? View.GONE : View.VISIBLE
        flag 20 (0x100000L): vm.female ? vm.male : false
        flag 21 (0x200000L): vm.female ? vm.male : false
        flag 22 (0x400000L): vm.loadingCount > 0 ? View.VISIBLE : View.INVISIBLE
        flag 23 (0x800000L): vm.loadingCount > 0 ? View.VISIBLE : View.INVISIBLE
        flag 24 (0x1000000L): @string/filter_distance_limit_format with vm.distance
        flag 25 (0x2000000L): @string/filter_distance_limit_auto
        flag 26 (0x4000000L): vm.promotionActive ? View.VISIBLE : View.GONE
        flag 27 (0x8000000L): vm.promotionActive ? View.VISIBLE : View.GONE
    flag mapping end*/

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The inflated view is attached to root when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_filter, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attaches nothing, so the root's layout params from a parent
        // are not applied; bind then checks the layout tag.
        return bind(inflater.inflate(R.layout.activity_filter, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFilterBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFilterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag; a view with no tag fails with
        // a message ending in null.
        if (!"layout/activity_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Passes bindingComponent to the constructor as given.
        return new ActivityFilterBinding(bindingComponent, view);
    }
}
