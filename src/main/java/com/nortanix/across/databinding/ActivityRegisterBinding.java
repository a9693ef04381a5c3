/*
 * Connects the registration screen's views to a RegisterActivity.ViewModel in both directions.
 * Property changes on the view model arrive through onFieldChange, which sets one bit per property
 * in mDirtyFlags and returns true so the base class schedules a rebind. executeBindings then takes
 * those bits and clears them, reads only the affected getters, and pushes the results into the
 * views. Text typed into the name and birth fields flows back through two inverse listeners that
 * call the view model's setters. The static inflate and bind methods build an instance from the
 * activity_register layout, and the constructor's full invalidation is what lets the first pass
 * attach the text watchers.
 */
package com.nortanix.across.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.BR;
import com.nortanix.across.R;
import com.nortanix.across.RegisterActivity;
import com.nortanix.across.models.Gender;

/**
 * Dirty bits used throughout: 0x1 for a new view model or all properties, 0x2 sceneNumber, 0x4
 * userName, 0x8 userBirth, 0x10 userGender, 0x20 userFaceUri, 0x40 isRegistering, 0x80 canNext,
 * and 0x100 for full invalidation. Each property-driven view update tests a mask of its own bit
 * plus 0x1 and 0x100, so swapping the view model or invalidating refreshes all of them.
 */
public class ActivityRegisterBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 10 to 16 of the array that mapBindings fills; these views are found
     * by id rather than by a binding tag, so the constructor leaves their tags alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_register_progress_layout, 10);
        sViewsWithIds.put(R.id.view_register_progress, 11);
        sViewsWithIds.put(R.id.layout_register_name, 12);
        sViewsWithIds.put(R.id.layout_register_birth, 13);
        sViewsWithIds.put(R.id.layout_register_gender, 14);
        sViewsWithIds.put(R.id.layout_register_face, 15);
        sViewsWithIds.put(R.id.image_register_face, 16);
    }
    // views
    @NonNull
    public final android.widget.ImageButton buttonRegisterBack;
    @NonNull
    public final android.widget.Button buttonRegisterGenderFemale;
    @NonNull
    public final android.widget.Button buttonRegisterGenderMale;
    @NonNull
    public final android.widget.Button buttonRegisterNext;
    @NonNull
    public final android.widget.EditText edittextRegisterBirth;
    @NonNull
    public final android.widget.EditText edittextRegisterName;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView imageRegisterFace;
    @NonNull
    public final android.widget.LinearLayout layoutRegisterBirth;
    @NonNull
    public final android.widget.LinearLayout layoutRegisterFace;
    @NonNull
    public final android.widget.LinearLayout layoutRegisterGender;
    @NonNull
    public final android.widget.LinearLayout layoutRegisterName;
    /**
     * Views bound to expressions but held privately, because executeBindings is their only user;
     * slot 0 is the root layout.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.ProgressBar mboundView9;
    @NonNull
    public final android.view.View viewRegisterProgress;
    @NonNull
    public final android.widget.LinearLayout viewRegisterProgressLayout;
    // variables
    @Nullable
    private RegisterActivity.ViewModel mViewModel;
    // Inverse Binding Event Handlers

    private android.databinding.InverseBindingListener birthTextListener = new android.databinding.InverseBindingListener() {
        // Fires on each text change once executeBindings has attached the watcher, reads the
        // field's current text and passes it to setUserBirth. When no view model is set the edit
        // is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.userBirth
            //         is viewModel.setUserBirth((String) newValue)
            String viewModelUserBirth = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextRegisterBirth);
            // localize variables for thread safety
            com.nortanix.across.RegisterActivity.ViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                // viewModel.userBirth

                viewModel.setUserBirth(((java.lang.String) (viewModelUserBirth)));
            }
        }
    };
    private android.databinding.InverseBindingListener nameTextListener = new android.databinding.InverseBindingListener() {
        // Same path as the birth listener, for the name field and setUserName.
        @Override
        public void onChange() {
            // Inverse of viewModel.userName
            //         is viewModel.setUserName((String) newValue)
            String viewModelUserName = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextRegisterName);
            // localize variables for thread safety
            com.nortanix.across.RegisterActivity.ViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                // viewModel.userName

                viewModel.setUserName(((java.lang.String) (viewModelUserName)));
            }
        }
    };

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the value to 0x100.
     */
    private long mDirtyFlags = -1L;

    public ActivityRegisterBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields; slot 0 is the view model registered in
        // setVm.
        super(bindingComponent, root, 1);
        // Fills 17 slots: slots 0 to 9 come from the views' binding tags and slots 10 to 16 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.buttonRegisterBack = ((android.widget.ImageButton) bindings[1]);
        // Each tagged view's marker tag is cleared once its slot has been read; only slots 0 to 9
        // carry such tags.
        this.buttonRegisterBack.setTag(null);
        this.buttonRegisterGenderFemale = ((android.widget.Button) bindings[5]);
        this.buttonRegisterGenderFemale.setTag(null);
        this.buttonRegisterGenderMale = ((android.widget.Button) bindings[6]);
        this.buttonRegisterGenderMale.setTag(null);
        this.buttonRegisterNext = ((android.widget.Button) bindings[8]);
        this.buttonRegisterNext.setTag(null);
        this.edittextRegisterBirth = ((android.widget.EditText) bindings[3]);
        this.edittextRegisterBirth.setTag(null);
        this.edittextRegisterName = ((android.widget.EditText) bindings[2]);
        this.edittextRegisterName.setTag(null);
        this.imageRegisterFace = ((de.hdodenhof.circleimageview.CircleImageView) bindings[16]);
        this.layoutRegisterBirth = ((android.widget.LinearLayout) bindings[13]);
        this.layoutRegisterFace = ((android.widget.LinearLayout) bindings[15]);
        this.layoutRegisterGender = ((android.widget.LinearLayout) bindings[14]);
        this.layoutRegisterName = ((android.widget.LinearLayout) bindings[12]);
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        // Clearing the root's marker also means a second bind call on this same view fails the tag
        // check in bind.
        this.mboundView0.setTag(null);
        this.mboundView4 = ((android.widget.TextView) bindings[4]);
        this.mboundView4.setTag(null);
        this.mboundView7 = ((android.widget.ImageView) bindings[7]);
        this.mboundView7.setTag(null);
        this.mboundView9 = ((android.widget.ProgressBar) bindings[9]);
        this.mboundView9.setTag(null);
        this.viewRegisterProgress = ((android.view.View) bindings[11]);
        this.viewRegisterProgressLayout = ((android.widget.LinearLayout) bindings[10]);
        // Stores this binding on the root view so that DataBindingUtil can find it from the view
        // later.
        setRootTag(root);
        // Sets 0x100 and schedules the first pass; without it the text watchers, which depend on
        // 0x100 alone, would never be attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x100 is in every update mask, so any earlier
                // bits add nothing.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits that arrived after the last pass
            // started.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for BR.vm; any other id is ignored, and false tells the caller that
        // this layout has no such variable.
        boolean variableSet = true;
        // 40: the "vm" variable
        if (BR.vm == variableId) {
            setVm((com.nortanix.across.RegisterActivity.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable RegisterActivity.ViewModel ViewModel) {
        // Registering at slot 0 moves the property listener to the new view model, so its later
        // events reach onFieldChange with localFieldId 0. A null argument only stops the
        // listening.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every view mask, so one rebind refreshes all views from the new model,
            // or sets them to defaults if it is null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public RegisterActivity.ViewModel getVm() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; any other id returns false and no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.nortanix.across.RegisterActivity.ViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id to its dirty bit and returns true. An unknown id returns false and leaves
     * the flags unchanged. BR._all sets 0x1, the same bit a new view model sets, so every view
     * refreshes.
     */
    private boolean onChangeViewModel(RegisterActivity.ViewModel ViewModel, int fieldId) {
        // all properties
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // sceneNumber
        else if (fieldId == BR.sceneNumber) {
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
        // userBirth
        else if (fieldId == BR.userBirth) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // userGender
        else if (fieldId == BR.userGender) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // userFaceUri
        else if (fieldId == BR.userFaceUri) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // isRegistering
        else if (fieldId == BR.isRegistering) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // canNext
        else if (fieldId == BR.canNext) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a property change made during this pass
            // sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserBirth = null;
        boolean viewModelIsRegistering = false;
        // With a null view model every read below keeps its default. Texts and the uri stay null,
        // the flags stay false and the scene stays 0. For example, the back button then shows the
        // cancel icon, the next button is visible but disabled, and the progress bar and face icon
        // are hidden.
        com.nortanix.across.RegisterActivity.ViewModel viewModel = mViewModel;
        android.net.Uri viewModelUserFaceUri = null;
        java.lang.String viewModelUserName = null;
        java.lang.String viewModelUserGender = null;
        int viewModelSceneNumber = 0;
        int viewModelIsRegisteringViewVISIBLEViewGONE = 0;
        int viewModelIsRegisteringViewGONEViewVISIBLE = 0;
        int buttonRegisterGenderFemaleAndroidColorWhiteButtonRegisterGenderFemaleAndroidColorPrimary = 0;
        boolean viewModelSceneNumberEqualsZero = false;
        java.lang.String viewModelUserGenderEqualsFemaleGenderLabelAndroidStringAllGenderFemaleGenderLabelAndroidStringAllGenderMale = null;
        boolean viewModelCanNext = false;
        java.lang.String viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidStringToolbarCancelAltButtonRegisterBackAndroidStringToolbarBackAlt = null;
        int buttonRegisterGenderMaleAndroidColorWhiteButtonRegisterGenderMaleAndroidColorPrimary = 0;
        boolean viewModelUserGenderEqualsMale = false;
        boolean viewModelUserFaceUriNull = false;
        boolean viewModelUserGenderEqualsFemale = false;
        android.graphics.drawable.Drawable viewModelUserGenderEqualsMaleButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackground = null;
        android.graphics.drawable.Drawable viewModelUserGenderEqualsFemaleButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackground = null;
        java.lang.String viewModelUserGenderEqualsMaleGenderLabelAndroidStringAllGenderMale = null;
        android.graphics.drawable.Drawable viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidDrawableToolbarCancelButtonRegisterBackAndroidDrawableToolbarBack = null;
        int viewModelUserFaceUriNullViewINVISIBLEViewVISIBLE = 0;

        // 0x1ff is the union of all nine bits; if none is set, no getter is called.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x109 is 0x100 | 0x8 | 0x1, so the birth text is re-read on full invalidation, on a
            // userBirth change or on a new view model.
            if ((dirtyFlags & 0x109L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userBirth
                        viewModelUserBirth = viewModel.getUserBirth();
                    }
            }
            // One boolean drives two opposite visibilities. True gives the next button GONE and
            // the progress bar VISIBLE, and false gives the reverse, so exactly one of the two
            // shows.
            if ((dirtyFlags & 0x141L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRegistering
                        viewModelIsRegistering = viewModel.getIsRegistering();
                    }
                if((dirtyFlags & 0x141L) != 0) {
                    if(viewModelIsRegistering) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x40000000L;
                    } else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x20000000L;
                    }
                }


                    // read isRegistering ? View.VISIBLE : View.GONE
                    viewModelIsRegisteringViewVISIBLEViewGONE = ((viewModelIsRegistering) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read isRegistering ? View.GONE : View.VISIBLE
                    viewModelIsRegisteringViewGONEViewVISIBLE = ((viewModelIsRegistering) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Only whether the uri is null matters here. A null uri gives INVISIBLE, which hides
            // mboundView7 but keeps its space in the layout; any uri gives VISIBLE.
            if ((dirtyFlags & 0x121L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.userFaceUri
                        viewModelUserFaceUri = viewModel.getUserFaceUri();
                    }

                    // read viewModel.userFaceUri == null
                    viewModelUserFaceUriNull = (viewModelUserFaceUri) == (null);
                if((dirtyFlags & 0x121L) != 0) {
                    if(viewModelUserFaceUriNull) {
                            dirtyFlags |= 0x1000L;
                    } else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.userFaceUri == null ? View.INVISIBLE : View.VISIBLE
                    viewModelUserFaceUriNullViewINVISIBLEViewVISIBLE = ((viewModelUserFaceUriNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userName
                        viewModelUserName = viewModel.getUserName();
                    }
            }
            if ((dirtyFlags & 0x181L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.canNext
                        viewModelCanNext = viewModel.getCanNext();
                    }
            }
            // Scene 0 picks the cancel icon and cancel description for the back button. Any other
            // scene number, including a negative one, picks the back icon and back description.
            if ((dirtyFlags & 0x103L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.sceneNumber
                        viewModelSceneNumber = viewModel.getSceneNumber();
                    }


                    // read viewModel.sceneNumber == 0
                    viewModelSceneNumberEqualsZero = (viewModelSceneNumber) == (0);
                if((dirtyFlags & 0x103L) != 0) {
                    if(viewModelSceneNumberEqualsZero) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x10000000L;
                    } else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read viewModel.sceneNumber == 0 ? @string/toolbar_cancel_alt : @string/toolbar_back_alt
                    viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidStringToolbarCancelAltButtonRegisterBackAndroidStringToolbarBackAlt = ((viewModelSceneNumberEqualsZero) ? (buttonRegisterBack.getResources().getString(R.string.toolbar_cancel_alt)) : (buttonRegisterBack.getResources().getString(R.string.toolbar_back_alt)));
                    // read viewModel.sceneNumber == 0 ? @drawable/toolbar_cancel : @drawable/toolbar_back
                    viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidDrawableToolbarCancelButtonRegisterBackAndroidDrawableToolbarBack = ((viewModelSceneNumberEqualsZero) ? (getDrawableFromResource(buttonRegisterBack, R.drawable.toolbar_cancel)) : (getDrawableFromResource(buttonRegisterBack, R.drawable.toolbar_back)));
            }
            // The constant is the receiver of equals, so a null userGender makes both tests false
            // without an exception, and both buttons then show as unselected.
            if ((dirtyFlags & 0x111L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.userGender
                        viewModelUserGender = viewModel.getUserGender();
                    }


                    // read "female".equals(viewModel.userGender)
                    viewModelUserGenderEqualsFemale = Gender.FEMALE.equals(viewModelUserGender);
                    // read "male".equals(viewModel.userGender)
                    viewModelUserGenderEqualsMale = Gender.MALE.equals(viewModelUserGender);
                if((dirtyFlags & 0x111L) != 0) {
                    if(viewModelUserGenderEqualsFemale) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x4000000L;
                    } else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x111L) != 0) {
                    if(viewModelUserGenderEqualsMale) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Bit 0x80000 was set just above only when the gender is not female. The male
                // label is computed only in that case, because a female gender overrides it in the
                // label chosen below.
                if((dirtyFlags & 0x80000L) != 0) {
                    if(viewModelUserGenderEqualsMale) {
                            dirtyFlags |= 0x40000L;
                    } else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read "female".equals(viewModel.userGender) ? @drawable/register_gender_background_selected : @drawable/register_gender_background
                    viewModelUserGenderEqualsFemaleButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackground = ((viewModelUserGenderEqualsFemale) ? (getDrawableFromResource(buttonRegisterGenderFemale, R.drawable.register_gender_background_selected)) : (getDrawableFromResource(buttonRegisterGenderFemale, R.drawable.register_gender_background)));
                    // read "female".equals(viewModel.userGender) ? @color/white : @color/primary
                    buttonRegisterGenderFemaleAndroidColorWhiteButtonRegisterGenderFemaleAndroidColorPrimary = ((viewModelUserGenderEqualsFemale) ? (getColorFromResource(buttonRegisterGenderFemale, R.color.white)) : (getColorFromResource(buttonRegisterGenderFemale, R.color.primary)));
                    // read "male".equals(viewModel.userGender) ? @color/white : @color/primary
                    buttonRegisterGenderMaleAndroidColorWhiteButtonRegisterGenderMaleAndroidColorPrimary = ((viewModelUserGenderEqualsMale) ? (getColorFromResource(buttonRegisterGenderMale, R.color.white)) : (getColorFromResource(buttonRegisterGenderMale, R.color.primary)));
                    // read "male".equals(viewModel.userGender) ? @drawable/register_gender_background_selected : @drawable/register_gender_background
                    viewModelUserGenderEqualsMaleButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackground = ((viewModelUserGenderEqualsMale) ? (getDrawableFromResource(buttonRegisterGenderMale, R.drawable.register_gender_background_selected)) : (getDrawableFromResource(buttonRegisterGenderMale, R.drawable.register_gender_background)));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x80000L) != 0) {

                // read "male".equals(viewModel.userGender) ? @string/all_gender_male : ""
                viewModelUserGenderEqualsMaleGenderLabelAndroidStringAllGenderMale = ((viewModelUserGenderEqualsMale) ? (mboundView4.getResources().getString(R.string.all_gender_male)) : (""));
        }
        // Female gives the female string and male gives the male string. Any other value, null
        // included, takes the 0x80000 path, fails the male test and leaves the label empty.
        if ((dirtyFlags & 0x111L) != 0) {

                // read "female".equals(viewModel.userGender) ? @string/all_gender_female : the male label
                viewModelUserGenderEqualsFemaleGenderLabelAndroidStringAllGenderFemaleGenderLabelAndroidStringAllGenderMale = ((viewModelUserGenderEqualsFemale) ? (mboundView4.getResources().getString(R.string.all_gender_female)) : (viewModelUserGenderEqualsMaleGenderLabelAndroidStringAllGenderMale));
        }
        // The button matching the gender gets the selected background and white text, and the
        // other gets the plain background and the primary color. A gender that matches neither
        // leaves both plain.
        if ((dirtyFlags & 0x111L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.buttonRegisterGenderFemale, viewModelUserGenderEqualsFemaleButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderFemaleAndroidDrawableRegisterGenderBackground);
            this.buttonRegisterGenderFemale.setTextColor(buttonRegisterGenderFemaleAndroidColorWhiteButtonRegisterGenderFemaleAndroidColorPrimary);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.buttonRegisterGenderMale, viewModelUserGenderEqualsMaleButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackgroundSelectedButtonRegisterGenderMaleAndroidDrawableRegisterGenderBackground);
            this.buttonRegisterGenderMale.setTextColor(buttonRegisterGenderMaleAndroidColorWhiteButtonRegisterGenderMaleAndroidColorPrimary);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelUserGenderEqualsFemaleGenderLabelAndroidStringAllGenderFemaleGenderLabelAndroidStringAllGenderMale);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // Both visibilities are applied together from the same boolean, so they can't disagree
            // after a pass.
            this.buttonRegisterNext.setVisibility(viewModelIsRegisteringViewGONEViewVISIBLE);
            this.mboundView9.setVisibility(viewModelIsRegisteringViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // canNext only sets the enabled state; while registering, the button is hidden by the
            // visibility update whatever this value is.
            this.buttonRegisterNext.setEnabled(viewModelCanNext);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextRegisterBirth, viewModelUserBirth);
        }
        // Only bit 0x100 attaches the watchers, so they are attached on full invalidation and not
        // on each view model swap. They read mViewModel when they fire, so a swapped model still
        // receives edits.
        if ((dirtyFlags & 0x100L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextRegisterBirth, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, birthTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextRegisterName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameTextListener);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            // Writing the name back into the field happens on each userName change, including one
            // that the name listener itself caused through setUserName.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextRegisterName, viewModelUserName);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.buttonRegisterBack, viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidDrawableToolbarCancelButtonRegisterBackAndroidDrawableToolbarBack);
            // The content description is updated only when the build SDK level is at least 4;
            // below that only the icon changes.
            if (getBuildSdkInt() >= 4) {
                this.buttonRegisterBack.setContentDescription(viewModelSceneNumberEqualsZeroButtonRegisterBackAndroidStringToolbarCancelAltButtonRegisterBackAndroidStringToolbarBackAlt);
            }
        }
        if ((dirtyFlags & 0x121L) != 0) {

            // The face uri only decides this visibility here; imageRegisterFace is not bound to
            // it.
            this.mboundView7.setVisibility(viewModelUserFaceUriNullViewINVISIBLEViewVISIBLE);
        }
    }

    /**
     * Inflates and binds the layout for a child view and returns the associated
     * binding class.
     *
     * @param inflater        The LayoutInflater used to inflate and bind the child.
     * @param root            The parent view that the child will be attached to. This is used to correctly infer LayoutParams and is an optional parameter.
     * @param attachToParent  Whether to add the inflated view to the parent or not. If this is false and root is not null, then the attached relationship of this view can be changed by attaching the root to another root or to a window later.
     * @return The binding class for the layout.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // Falls back to DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds the layout for a child view and returns the associated
     * binding class.
     *
     * @param inflater        The LayoutInflater used to inflate and bind the child.
     * @param root            The parent view that the child will be attached to. This is used to correctly infer LayoutParams and is an optional parameter.
     * @param attachToParent  Whether to add the inflated view to the parent or not. If this is false and root is not null, then the attached relationship of this view can be changed by attaching the root to another root or to a window later.
     * @param bindingComponent The DataBindingComponent to use with data binding.
     * @return The binding class for the layout.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_register, attaching it to root when asked, and builds
        // this class for the layout's root view.
        return android.databinding.DataBindingUtil.<ActivityRegisterBinding>inflate(inflater, com.nortanix.across.R.layout.activity_register, root, attachToParent, bindingComponent);
    }

    /**
     * Inflates and binds the layout for a child view and returns the associated
     * binding class. This does not add the child to a parent view.
     *
     * @param inflater        The LayoutInflater used to inflate and bind the child.
     * @return The binding class for the layout.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument inflate, with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds the layout for a child view and returns the associated
     * binding class. This does not add the child to a parent view.
     *
     * @param inflater        The LayoutInflater used to inflate and bind the child.
     * @param bindingComponent The DataBindingComponent to use with data binding.
     * @return The binding class for the layout.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params until the caller adds
        // it to one.
        return bind(inflater.inflate(com.nortanix.across.R.layout.activity_register, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view) {
        // Binds with the default component; the view must be the root of an activity_register
        // layout whose tag is still present.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds the layout for a child view and returns the associated
     * binding class.
     *
     * @param view        The view used to bind the child.
     * @return The binding class for the layout.
     */
    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of the layout carries this tag from the layout's binding markup. A view from
        // another layout, or one whose tag was changed or already cleared by an earlier bind,
        // throws here instead of being mapped into the wrong slots.
        if (!"layout/activity_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, clears their tags and runs invalidateAll, so the
        // returned binding already has a first pass scheduled.
        return new ActivityRegisterBinding(bindingComponent, view);
    }

}
