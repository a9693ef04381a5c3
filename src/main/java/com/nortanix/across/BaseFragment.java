package com.nortanix.across;

import android.support.v4.app.Fragment;

import io.realm.Realm;

public abstract class BaseFragment extends Fragment {
    /**
     * Only valid while attached to a BaseActivity. Any other host throws ClassCastException.
     */
    public BaseActivity getMyActivity() { return (BaseActivity) getActivity(); }

    public Realm getRealm() { return getMyActivity().getRealm(); }

    protected void showToast(int messageId) { getMyActivity().showToast(messageId); }
}
