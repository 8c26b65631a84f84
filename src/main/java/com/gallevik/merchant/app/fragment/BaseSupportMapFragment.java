/*
 * Abstract base fragment that follows BaseFragment's flow: onCreateView logs the class name at
 * error level, gets a layout id from the subclass hook onCreate(), inflates it, stores the root,
 * and runs initView and then initTitle. Its helpers forward messages, snackbars and loading state
 * to a BaseActivity host and do nothing for any other host or while detached. Unlike BaseFragment,
 * it has no one-argument showError, no selectImg and no toLogin.
 */
package com.gallevik.merchant.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.utils.L;
import com.trycatch.mysnackbar.TSnackbar;

public abstract class BaseSupportMapFragment extends Fragment {
    public String TAG = getClass().getName();

    /**
     * Root set in onCreateView; findViewById and getValue(int) need it non-null, so calling them
     * before onCreateView throws.
     */
    private View view;

    public final int LOCATION_REQUEST_CODE = 1;
    public final int FIND_STORE_REQUEST_CODE = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs the tag each time a view is created, so re-creations show up in the log.
        L.e(TAG);
        int layoutId = onCreate();
        // A null parent means the root's XML layout params are not applied against the container.
        view = inflater.inflate(layoutId, null);
        // Hook order is fixed: initView, then initTitle, on the same root.
        initView(view, savedInstanceState);
        initTitle(view);
        return view;
    }

    /**
     * No-op unless a subclass overrides it.
     */
    public void initTitle(View view) {
    }

    public void to(Class<?> cz) {
        startActivity(new Intent(getActivity(), cz));
    }

    public  void showNotice() {
        // Like every forwarding helper in this class, it only acts when the host is a
        // BaseActivity; a detached fragment returns null from getActivity() and fails the
        // instanceof check.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showNotice();
    }

    public void showError(View view, String msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg);
    }
    public void showError(View view, @StringRes int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg);
    }

    public void showSnack(View view, @StringRes int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showSnack(view, msg);
    }

    public void showError(View view, String msg, TSnackbar.Callback callback) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg, callback);
    }

    public void showSnack(View view, String msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showSnack(view, msg);
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).hideLoading();
    }

    public void showSuccess(String msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showSuccess(msg);
    }

    public void showWarning(String msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showWarning(msg);
    }

    public void showSuccess(int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showSuccess(msg);
    }

    public void showWarning(int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showWarning(msg);
    }

    public void hideInputMethod(EditText view) {
        /*显示或者隐藏输入法*/
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethod(EditText view) {
        /*显示或者隐藏输入法*/
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until something hides it explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public String getValue(TextView text) {
        return text.getText().toString();
    }

    public String getValue(@IdRes int id) {
        // Any view that is not a TextView makes the cast throw a ClassCastException.
        return (getValue((TextView)findViewById(id)));
    }

    public <K extends View> K findViewById(int id) {
        // Looks only inside this fragment's root, returning null when the id is missing. The
        // generic cast is unchecked, so a wrong type fails where the result is assigned.
        return (K) view.findViewById(id);
    }

    /**
     * Called once per onCreateView with the new root and the possibly null saved state.
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * The layout resource id to inflate, not Fragment.onCreate(Bundle).
     */
    public abstract int onCreate();
}
