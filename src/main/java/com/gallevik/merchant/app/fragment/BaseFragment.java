/*
 * Abstract base for fragments that supply a layout id and build their views in a hook.
 * onCreateView asks the subclass for the layout through onCreate(), inflates it, keeps the root in
 * a field that findViewById and getValue search, and then calls initView followed by initTitle.
 * The message, snackbar and loading helpers forward to the host when it is a BaseActivity, and do
 * nothing otherwise or while getActivity() is null. selectImg starts ImageSelectorActivity from
 * the fragment itself, so its result returns to the fragment.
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
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.ImageSelectorActivity;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.trycatch.mysnackbar.TSnackbar;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    public String TAG = getClass().getName();

    /**
     * Root of the inflated layout, set in onCreateView. findViewById and getValue(int) dereference
     * it, so calling them before onCreateView throws a NullPointerException.
     */
    private View view;

     public final int LOCATION_REQUEST_CODE = 1;
    public final int FIND_STORE_REQUEST_CODE = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is the abstract layout-id hook declared below, an overload distinct from
        // Fragment.onCreate(Bundle).
        int layoutId = onCreate();
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container; the fragment manager attaches the returned view.
        view = inflater.inflate(layoutId, null);
        // initView runs before initTitle, and both receive the same freshly inflated root.
        initView(view, savedInstanceState);
        initTitle(view);
        return view;
    }

    /**
     * Empty by default; subclasses override it to set up a title inside the root view.
     */
    public void initTitle(View view) {
    }

    public void to(Class<?> cz) {
        startActivity(new Intent(getActivity(), cz));
    }

    /**
     * Like each forwarding helper below, it is a silent no-op when the host is not a BaseActivity
     * or the fragment is detached, because instanceof is false for null.
     */
    public  void showNotice() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showNotice();
    }

    public void showError(String msg) {
        showError(null, msg);
    }

    public void showError(View view, String msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg);
    }

    public void showError(View view, String msg, TSnackbar.Callback callback) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg, callback);
    }

    public void showError(View view, @StringRes int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showError(view, msg);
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

    public void showSnack(View view, int msg) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showSnack(view, msg);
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

    public void selectImg() {
        Intent intent = new Intent(getContext(),
                ImageSelectorActivity.class);
        intent.putExtra("isNeedCrop", true);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with request code REQUEST_PICTURE_CODE.
        this.startActivityForResult(intent, ImageSelectorActivity.REQUEST_PICTURE_CODE);
        // Changes the host activity's transition animation, so the fragment must be attached when
        // this is called.
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void hideInputMethod(EditText view) {
        /*显示或者隐藏输入法*/
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethod(EditText view) {
        /*显示或者隐藏输入法*/
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the keyboard to stay up until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public String getValue(TextView text) {
        return text.getText().toString();
    }

    public String getValue(@IdRes int id) {
        // Casts the found view to TextView; EditText qualifies as a subclass, but any other view
        // type throws a ClassCastException.
        return (getValue((TextView)findViewById(id)));
    }

    /**
     * Searches only this fragment's root, not the whole activity, and returns null when the id is
     * absent there. The cast is unchecked, so a type mismatch surfaces at the caller's assignment.
     */
    public <K extends View> K findViewById(int id) {
        return (K) view.findViewById(id);
    }

    public void toLogin() {
        // Plain start with no intent flags, so the current activity stack is left as it is.
        to(LoginActivity.class);
    }

    /**
     * Receives the inflated root plus the saved state, which is null on a first creation.
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Must return a layout resource id; onCreateView inflates whatever this yields.
     */
    public abstract int onCreate();
}
