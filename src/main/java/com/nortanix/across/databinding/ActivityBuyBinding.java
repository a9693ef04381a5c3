/*
 * Binds the buy screen's layout to a BuyActivity.ViewModel: it finds the views, six included buy
 * cards and one included benefit panel, and fills in the coin count, the premium price text, the
 * visibility of several views and one product per card. Property changes from the view model and
 * its products arrive through onFieldChange, which sets bits in mDirtyFlags and returns true so
 * the data binding runtime schedules executeBindings. That method snapshots and clears the bits,
 * recomputes only the expressions whose bits are set, writes them to the views, then runs the
 * included bindings. Until setVm supplies a view model, every read falls back to null, zero or
 * false. After construction every change to mDirtyFlags happens under the instance lock, so a
 * notification from another thread can't be lost between the snapshot and the clear.
 */
package com.nortanix.across.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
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
import com.nortanix.across.BuyActivity;
import com.nortanix.across.R;

public class ActivityBuyBinding extends ViewDataBinding {
    
    /**
     * Tells mapBindings which slots of the bindings array hold included layouts rather than plain
     * views; its size of 15 matches slots 0 to 14.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The six buy-card layouts nested in the view of slot 3 fill slots 7 to 12, and the
        // benefit layout nested in slot 2 fills slot 13.
        sIncludes.setIncludes(3, 
            new String[] {"layout_buy_card", "layout_buy_card", "layout_buy_card", "layout_buy_card", "layout_buy_card", "layout_buy_card"},
            new int[] {7, 8, 9, 10, 11, 12},
            new int[] {com.nortanix.across.R.layout.layout_buy_card, com.nortanix.across.R.layout.layout_buy_card, com.nortanix.across.R.layout.layout_buy_card, com.nortanix.across.R.layout.layout_buy_card, com.nortanix.across.R.layout.layout_buy_card, com.nortanix.across.R.layout.layout_buy_card});
        sIncludes.setIncludes(2, 
            new String[] {"layout_premium_benefit"},
            new int[] {13},
            new int[] {com.nortanix.across.R.layout.layout_premium_benefit});
        // Views that have a resource id but no bound expression are found by id; button_buy_cancel
        // takes slot 14.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_buy_cancel, 14);
    }
    
    /**
     * Found by id through slot 14; executeBindings never writes to it, so its tag is not cleared
     * in the constructor.
     */
    @NonNull
    public final ImageButton buttonBuyCancel;
    /**
     * Shown only while the user's premium is expired; its text is the premium price put into a
     * string resource format.
     */
    @NonNull
    public final Button buttonBuyStartPremium;
    /**
     * Loading overlay: VISIBLE while loadingCount is above 0, otherwise INVISIBLE, so it keeps its
     * place in the layout.
     */
    @NonNull
    public final FrameLayout framelayoutBuyLoading;
    /**
     * Card i receives vm.products[i]; each card is a child binding whose pending work is run at
     * the end of executeBindings.
     */
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard0;
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard1;
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard2;
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard3;
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard4;
    @Nullable
    public final LayoutBuyCardBinding includeBuyCard5;
    // variables
    @Nullable
    private BuyActivity.ViewModel mVm;

    /**
     * Root view of the layout, slot 0.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Shows the user's coin count as decimal text.
     */
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    /**
     * Benefit panel binding; it receives the premium config's monthly coin amount through
     * setFreeCoin.
     */
    @Nullable
    private final LayoutPremiumBenefitBinding mboundView21;
    /**
     * Grid that holds the six included buy cards.
     */
    @NonNull
    private final GridLayout mboundView3;
    /**
     * The inverse of the start-premium button: GONE when premium is expired, VISIBLE otherwise.
     */
    @NonNull
    private final FrameLayout mboundView5;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActivityBuyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 is the number of local observable slots, matching cases 0 to 12 of onFieldChange.
        super(bindingComponent, root, 13);
        // mapBindings walks the view tree once and fills the 15 slots, using the binding tags, the
        // include table and the id table built above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.buttonBuyCancel = (ImageButton) bindings[14];
        this.buttonBuyStartPremium = (Button) bindings[4];
        // Clearing the tag drops the marker that mapBindings used to locate this view.
        this.buttonBuyStartPremium.setTag(null);
        this.framelayoutBuyLoading = (FrameLayout) bindings[6];
        this.framelayoutBuyLoading.setTag(null);
        this.includeBuyCard0 = (LayoutBuyCardBinding) bindings[7];
        // Registers the child with this binding as its parent, so a rebind the child requests goes
        // through this binding.
        setContainedBinding(this.includeBuyCard0);
        this.includeBuyCard1 = (LayoutBuyCardBinding) bindings[8];
        setContainedBinding(this.includeBuyCard1);
        this.includeBuyCard2 = (LayoutBuyCardBinding) bindings[9];
        setContainedBinding(this.includeBuyCard2);
        this.includeBuyCard3 = (LayoutBuyCardBinding) bindings[10];
        setContainedBinding(this.includeBuyCard3);
        this.includeBuyCard4 = (LayoutBuyCardBinding) bindings[11];
        setContainedBinding(this.includeBuyCard4);
        this.includeBuyCard5 = (LayoutBuyCardBinding) bindings[12];
        setContainedBinding(this.includeBuyCard5);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (LayoutPremiumBenefitBinding) bindings[13];
        setContainedBinding(this.mboundView21);
        this.mboundView3 = (GridLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40000 is flag 18, and every mask tested in executeBindings includes it, so the
                // next pass recomputes every value; plain assignment is enough because that bit
                // already covers every other one.
                mDirtyFlags = 0x40000L;
        }
        // Children are invalidated as well, so each card and the benefit panel also rebind in
        // full.
        includeBuyCard0.invalidateAll();
        includeBuyCard1.invalidateAll();
        includeBuyCard2.invalidateAll();
        includeBuyCard3.invalidateAll();
        includeBuyCard4.invalidateAll();
        includeBuyCard5.invalidateAll();
        mboundView21.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts; the child checks follow, and the first one with work returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeBuyCard0.hasPendingBindings()) {
            return true;
        }
        if (includeBuyCard1.hasPendingBindings()) {
            return true;
        }
        if (includeBuyCard2.hasPendingBindings()) {
            return true;
        }
        if (includeBuyCard3.hasPendingBindings()) {
            return true;
        }
        if (includeBuyCard4.hasPendingBindings()) {
            return true;
        }
        if (includeBuyCard5.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.vm belongs to this layout; any other id returns false. A value of the wrong type
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((BuyActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable BuyActivity.ViewModel Vm) {
        // Moves observable slot 0 to the new view model, or drops the listener when it is null, so
        // that later vm property changes arrive as localFieldId 0.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0 is part of every value mask, so a new view model causes every expression to
            // be read again.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding know its vm variable changed.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public BuyActivity.ViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Slot 0 is the view model; product
        // slots 1, 2, 5, 7, 10 and 11 are registered in executeBindings. Slots 3, 4, 6, 8, 9 and
        // 12 name the included card bindings. Returning true asks the runtime for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((BuyActivity.ViewModel) object, fieldId);
            case 1 :
                return onChangeVmProducts5((BuyActivity.Product) object, fieldId);
            case 2 :
                return onChangeVmProducts0((BuyActivity.Product) object, fieldId);
            case 3 :
                return onChangeIncludeBuyCard4((LayoutBuyCardBinding) object, fieldId);
            case 4 :
                return onChangeIncludeBuyCard5((LayoutBuyCardBinding) object, fieldId);
            case 5 :
                return onChangeVmProducts2((BuyActivity.Product) object, fieldId);
            case 6 :
                return onChangeIncludeBuyCard2((LayoutBuyCardBinding) object, fieldId);
            case 7 :
                return onChangeVmProducts1((BuyActivity.Product) object, fieldId);
            case 8 :
                return onChangeIncludeBuyCard1((LayoutBuyCardBinding) object, fieldId);
            case 9 :
                return onChangeIncludeBuyCard3((LayoutBuyCardBinding) object, fieldId);
            case 10 :
                return onChangeVmProducts4((BuyActivity.Product) object, fieldId);
            case 11 :
                return onChangeVmProducts3((BuyActivity.Product) object, fieldId);
            case 12 :
                return onChangeIncludeBuyCard0((LayoutBuyCardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(BuyActivity.ViewModel Vm, int fieldId) {
        // BR._all means the whole object changed, so flag 0 is set and every dependent value is
        // read again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.userCoin) {
            // userCoin
            synchronized(this) {
                    // A single property sets a narrow bit. For example, userCoin sets 0x2000,
                    // which only masks 0x7eca7 and 0x42001 contain, so the next pass reads only
                    // userCoin and updates the coin text.
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.products) {
            // products
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.premiumConfig) {
            // premiumConfig
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.userPremium) {
            // userPremium
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.loadingCount) {
            // loadingCount
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * A product triggers a rebind only when it reports BR._all; any single-property notice returns
     * false and is ignored.
     */
    private boolean onChangeVmProducts5(BuyActivity.Product VmProducts5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProducts0(BuyActivity.Product VmProducts0, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * The bits of the include handlers appear in no mask in executeBindings (0x7eca7 leaves them
     * out), so they only make hasPendingBindings true and start a pass.
     */
    private boolean onChangeIncludeBuyCard4(LayoutBuyCardBinding IncludeBuyCard4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBuyCard5(LayoutBuyCardBinding IncludeBuyCard5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProducts2(BuyActivity.Product VmProducts2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBuyCard2(LayoutBuyCardBinding IncludeBuyCard2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProducts1(BuyActivity.Product VmProducts1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBuyCard1(LayoutBuyCardBinding IncludeBuyCard1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBuyCard3(LayoutBuyCardBinding IncludeBuyCard3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProducts4(BuyActivity.Product VmProducts4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProducts3(BuyActivity.Product VmProducts3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBuyCard0(LayoutBuyCardBinding IncludeBuyCard0, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, so a change that arrives during this
        // pass sets fresh bits and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get when vm or a nested object is null: null strings,
        // zero numbers and false.
        java.lang.String vmPremiumConfigPrice = null;
        com.nortanix.across.models.PremiumConfig vmPremiumConfig = null;
        com.nortanix.across.models.UserPremium vmUserPremium = null;
        int vmUserPremiumIsExpiredViewGONEViewVISIBLE = 0;
        int vmLoadingCount = 0;
        long vmUserCoinCoin = 0;
        int vmUserPremiumIsExpiredViewVISIBLEViewGONE = 0;
        java.lang.String javaLangStringVmUserCoinCoin = null;
        com.nortanix.across.models.UserCoin vmUserCoin = null;
        java.lang.String buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice1 = null;
        int vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = 0;
        long buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigCoinForPremiumMonthly = 0;
        boolean vmLoadingCountInt0 = false;
        boolean vmUserPremiumIsExpired = false;
        com.nortanix.across.BuyActivity.Product vmProducts0 = null;
        com.nortanix.across.BuyActivity.Product vmProducts1 = null;
        com.nortanix.across.BuyActivity.Product vmProducts2 = null;
        com.nortanix.across.BuyActivity.Product vmProducts3 = null;
        com.nortanix.across.BuyActivity.Product vmProducts4 = null;
        com.nortanix.across.BuyActivity.Product vmProducts5 = null;
        com.nortanix.across.BuyActivity.ViewModel vm = mVm;
        com.nortanix.across.BuyActivity.Product[] vmProducts = null;

        // 0x7eca7 holds every flag except the six include flags, so a pass started only by an
        // include change skips all reads.
        if ((dirtyFlags & 0x7eca7L) != 0) {


                // 0x50001 is flags 18, 16 and 0: a full invalidate, a userPremium change or a new
                // view model.
                if ((dirtyFlags & 0x50001L) != 0) {
                        if (vm != null) {
                            // read vm.userPremium
                            vmUserPremium = vm.getUserPremium();
                        }


                        // When userPremium is null, isExpired stays false, so the start-premium
                        // button becomes GONE and mboundView5 VISIBLE.
                        if (vmUserPremium != null) {
                            // read vmUserPremium.isExpired
                            vmUserPremiumIsExpired = vmUserPremium.realmGet$is_expired();
                        }
                    if((dirtyFlags & 0x50001L) != 0) {
                        if(vmUserPremiumIsExpired) {
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                        }
                    }


                        // read vmUserPremium.isExpired ? View.GONE : View.VISIBLE
                        vmUserPremiumIsExpiredViewGONEViewVISIBLE = ((vmUserPremiumIsExpired) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read vmUserPremium.isExpired ? View.VISIBLE : View.GONE
                        vmUserPremiumIsExpiredViewVISIBLEViewGONE = ((vmUserPremiumIsExpired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // 0x48001 is flags 18, 15 and 0, covering premiumConfig changes.
                if ((dirtyFlags & 0x48001L) != 0) {


                        if (vm != null) {
                            // read vm.premiumConfig
                            vmPremiumConfig = vm.getPremiumConfig();
                        }


                        // When the config is null, price stays null and the monthly coin stays 0,
                        // and the format string is still filled in with that null price.
                        if (vmPremiumConfig != null) {
                            // read vmPremiumConfig.price
                            vmPremiumConfigPrice = vmPremiumConfig.realmGet$price();
                            // read vmPremiumConfig.coinForPremiumMonthly
                            buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigCoinForPremiumMonthly = vmPremiumConfig.realmGet$coin_for_premium_monthly();
                        }


                        // read @string/premium_start_price_format vmPremiumConfigPrice
                        buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice1 = buttonBuyStartPremium.getResources().getString(R.string.premium_start_price_format, vmPremiumConfigPrice);
                }
                // 0x60001 is flags 18, 17 and 0. For example, loadingCount 2 gives VISIBLE, while
                // 0 or a negative count gives INVISIBLE.
                if ((dirtyFlags & 0x60001L) != 0) {


                        if (vm != null) {
                            // read vm.loadingCount
                            vmLoadingCount = vm.getLoadingCount();
                        }


                        // read vm.loadingCount > 0
                        vmLoadingCountInt0 = vmLoadingCount > 0;


                    if((dirtyFlags & 0x60001L) != 0) {
                        if(vmLoadingCountInt0) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }


                        // read vm.loadingCount > 0 ? View.VISIBLE : View.INVISIBLE
                        vmLoadingCountInt0ViewVISIBLEViewINVISIBLE = ((vmLoadingCountInt0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                // 0x42001 is flags 18, 13 and 0. A null userCoin leaves the coin at 0, so the text
                // reads "0".
                if ((dirtyFlags & 0x42001L) != 0) {


                        if (vm != null) {
                            // read vm.userCoin
                            vmUserCoin = vm.getUserCoin();
                        }


                        if (vmUserCoin != null) {
                            // read vmUserCoin.coin
                            vmUserCoinCoin = vmUserCoin.realmGet$coin();
                        }


                        // read (vmUserCoin.coin)
                        javaLangStringVmUserCoinCoin = ("" + (vmUserCoinCoin));
                }
                // 0x44ca7 is flags 18, 14 and 0 plus the six per-product flags; each inner block
                // then tests a single index.
                if ((dirtyFlags & 0x44ca7L) != 0) {


                        if (vm != null) {
                            // read vm.products
                            vmProducts = vm.getProducts();
                        }


                        // 0x44003 is flags 18, 14, 1 and 0: products[5] is read again when vm, the
                        // array or that product changed. getFromArray yields null for an index
                        // outside the array, so a four-element array leaves cards 4 and 5 with
                        // null products.
                        if ((dirtyFlags & 0x44003L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[5]
                                vmProducts5 = getFromArray(vmProducts, 5);
                            }
                            // Moves observable slot 1 to the current products[5], so its BR._all
                            // notice later sets 0x2. A null product drops the listener.
                            updateRegistration(1, vmProducts5);
                        }


                        // The other indexes follow the same pattern: products[0] uses slot 2 and
                        // flag 0x4, [2] uses slot 5 and 0x20, [1] uses slot 7 and 0x80, [4] uses
                        // slot 10 and 0x400, and [3] uses slot 11 and 0x800.
                        if ((dirtyFlags & 0x44005L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[0]
                                vmProducts0 = getFromArray(vmProducts, 0);
                            }
                            updateRegistration(2, vmProducts0);
                        }


                        if ((dirtyFlags & 0x44021L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[2]
                                vmProducts2 = getFromArray(vmProducts, 2);
                            }
                            updateRegistration(5, vmProducts2);
                        }


                        if ((dirtyFlags & 0x44081L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[1]
                                vmProducts1 = getFromArray(vmProducts, 1);
                            }
                            updateRegistration(7, vmProducts1);
                        }


                        if ((dirtyFlags & 0x44401L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[4]
                                vmProducts4 = getFromArray(vmProducts, 4);
                            }
                            updateRegistration(10, vmProducts4);
                        }


                        if ((dirtyFlags & 0x44801L) != 0) {
                            if (vmProducts != null) {
                                // read vm.products[3]
                                vmProducts3 = getFromArray(vmProducts, 3);
                            }
                            updateRegistration(11, vmProducts3);
                        }
                }
        }
        // Each view write uses the same mask as the block that computed its value, so a view is
        // only written in a pass that produced that value.
        if ((dirtyFlags & 0x50001L) != 0) {

            // The two visibilities are always opposite: exactly one of the button and mboundView5
            // shows.
            this.buttonBuyStartPremium.setVisibility(vmUserPremiumIsExpiredViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(vmUserPremiumIsExpiredViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x48001L) != 0) {

            // The text adapter compares the new text with the current one and skips the write when
            // they are equal.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonBuyStartPremium, buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigPrice1);
            // Pushes the monthly coin amount into the benefit panel, which then rebinds when it is
            // run below.
            this.mboundView21.setFreeCoin(buttonBuyStartPremiumAndroidStringPremiumStartPriceFormatVmPremiumConfigCoinForPremiumMonthly);
        }
        if ((dirtyFlags & 0x60001L) != 0) {

            this.framelayoutBuyLoading.setVisibility(vmLoadingCountInt0ViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x44005L) != 0) {

            // Card i gets products[i], and the mask matches the one used when that element was
            // read.
            this.includeBuyCard0.setProduct(vmProducts0);
        }
        if ((dirtyFlags & 0x44081L) != 0) {

            this.includeBuyCard1.setProduct(vmProducts1);
        }
        if ((dirtyFlags & 0x44021L) != 0) {

            this.includeBuyCard2.setProduct(vmProducts2);
        }
        if ((dirtyFlags & 0x44801L) != 0) {

            this.includeBuyCard3.setProduct(vmProducts3);
        }
        if ((dirtyFlags & 0x44401L) != 0) {

            this.includeBuyCard4.setProduct(vmProducts4);
        }
        if ((dirtyFlags & 0x44003L) != 0) {

            this.includeBuyCard5.setProduct(vmProducts5);
        }
        if ((dirtyFlags & 0x42001L) != 0) {

            // Decimal string built by the concatenation above; 0 when no coin data is present.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, javaLangStringVmUserCoinCoin);
        }
        // The children are run after their setProduct and setFreeCoin calls, so their new values
        // show in this same pass.
        executeBindingsOn(includeBuyCard0);
        executeBindingsOn(includeBuyCard1);
        executeBindingsOn(includeBuyCard2);
        executeBindingsOn(includeBuyCard3);
        executeBindingsOn(includeBuyCard4);
        executeBindingsOn(includeBuyCard5);
        executeBindingsOn(mboundView21);
    }

    @NonNull
    public static ActivityBuyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view's tag must equal the layout marker string; any other view, or one without
        // that tag, is rejected with a RuntimeException.
        if (!"layout/activity_buy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBuyBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.products[5]
        flag 2 (0x4L): vm.products[0]
        flag 3 (0x8L): includeBuyCard4
        flag 4 (0x10L): includeBuyCard5
        flag 5 (0x20L): vm.products[2]
        flag 6 (0x40L): includeBuyCard2
        flag 7 (0x80L): vm.products[1]
        flag 8 (0x100L): includeBuyCard1
        flag 9 (0x200L): includeBuyCard3
        flag 10 (0x400L): vm.products[4]
        flag 11 (0x800L): vm.products[3]
        flag 12 (0x1000L): includeBuyCard0
        flag 13 (0x2000L): vm.userCoin
        flag 14 (0x4000L): vm.products
        flag 15 (0x8000L): vm.premiumConfig
        flag 16 (0x10000L): vm.userPremium
        flag 17 (0x20000L): vm.loadingCount
        flag 18 (0x40000L): null
    flag mapping end*/
}
