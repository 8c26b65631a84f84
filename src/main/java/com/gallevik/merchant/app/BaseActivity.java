/*
 * Base class for the app's screens. onCreate reads the status from AppStatusManager and, on a
 * normal start, builds the screen through subclass hooks in a fixed order: layout, title, views,
 * then title text, dialogs and the back button. Loading and message dialogs are shown and hidden
 * through messages posted to a Handler, so each request runs later on the main thread and is
 * skipped once the activity is finishing. Error, success and warning prompts go through a top
 * snackbar anchored on the root view. The class also provides navigation helpers around
 * startActivity, and onDestroy cancels and drops both dialogs.
 */
package com.gallevik.merchant.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.IndexActivity;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.gallevik.merchant.app.activity.RegisterActivity;
import com.gallevik.merchant.app.utils.resume.AppStatusConstant;
import com.gallevik.merchant.app.utils.resume.AppStatusManager;
import com.gallevik.merchant.app.widget.LoadingDialog;
import com.gallevik.merchant.app.widget.MsgDialog;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Message what codes read by the handler below. Every show and hide code is distinct, so each
     * message matches at most one case.
     */
    private static final int HANDLE_SHOW_LOADING_DIALOG = 1;
    private static final int HANDLE_SHOW_MSG_DIALOG = 2;
    private static final int HANDLE_SHOW_NOTICE_DIALOG = 3;
    private static final int HANDLE_SHOW_CALL_DIALOG = 4;

    private static final int HANDLE_HIDE_LOADING_DIALOG = 17;
    private static final int HANDLE_HIDE_MSG_DIALOG = 34;
    private static final int HANDLE_HIDE_NOTICE_DIALOG = 51;

    /**
     * Created only on a normal start, after initView; null before then, after onDestroy, or when
     * the status is not normal.
     */
    public LoadingDialog loadingDialog;
    public MsgDialog msgDialog;

    /**
     * The window's root view, used as the anchor for top snackbars.
     */
    public ViewGroup mRootView;//rootView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only STATUS_NORMAL builds the UI. With STATUS_FORCE_KILLED the user is sent to
        // IndexActivity, and with any other value the activity gets no content view. In both cases
        // mRootView, loadingDialog and msgDialog stay null.
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case AppStatusConstant.STATUS_FORCE_KILLED: // app was force-killed
                protectApp();
                break;
            case AppStatusConstant.STATUS_NORMAL: // normal start
                // initContent must return a layout resource id. The content view has to be set
                // before the findViewById calls that follow.
                setContentView(initContent());
                mRootView = (ViewGroup) this.findViewById(android.R.id.content).getRootView();

                initTitle();
                // initView runs before the dialogs exist. A showLoading call made here still
                // works, because its message is handled only after onCreate returns and the
                // dialogs have been created.
                initView(savedInstanceState);
                initDialogAndTitle();
                initBack();
                break;
            default:
                break;
        }
    }

    /**
     * If setTitleText() returns a nonzero string resource, it becomes the title. When the layout
     * has no title_txt, the exception is printed and the dialogs are still created.
     */
    private void initDialogAndTitle() {
        try {
            // setTitleText() is evaluated twice, once for the check and once for the value.
            if (setTitleText() != 0) {
                ((TextView) findViewById(titleTextId)).setText(setTitleText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog = new LoadingDialog(this);
        msgDialog = new MsgDialog(this);
    }

    /**
     * Makes the go_back view act like the system Back key. A layout without that view throws
     * inside the try, and the exception is ignored.
     */
    protected void initBack() {
        try {
            findViewById(titleBackId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Empty by default; it runs after the content view is set and before initView.
     */
    public void initTitle() {

    }

    public abstract int initContent();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * Ids of the shared title bar views that the title and back helpers look up.
     */
    public final int titleBackId = R.id.go_back;
    public final int titleTextId = R.id.title_txt;

    /**
     * Subclasses override this to return a string resource for the title; 0 leaves the title
     * unchanged.
     */
    public int setTitleText() {
        return 0;
    }

    /**
     * Unlike initDialogAndTitle, this has no try, so it throws when the layout lacks title_txt.
     */
    public void setTitleText(@StringRes int res) {
        ((TextView) findViewById(titleTextId)).setText(res);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(titleTextId)).setText(title);
    }

    public void to(Class<?> cz) {
        startActivity(new Intent(this, cz));
    }

    /**
     * Every extra in the bundle is copied onto the intent.
     */
    public void to(Class<?> cz, Bundle bundle) {
        Intent intent = new Intent(this, cz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void toHome() {
        to(HomeActivity.class);
    }

    public void toLogin() {
        to(LoginActivity.class);
    }

    public void toRegist() {
        to(RegisterActivity.class);
    }


    public void closePage() {
        onBackPressed();
    }

    /**
     * Posts the text for the handler to show in msgDialog.
     */
    public void showMsg(String msg) {
        Message msgObj = Message.obtain();
        msgObj.what = HANDLE_SHOW_MSG_DIALOG;
        msgObj.obj = msg;
        handler.sendMessage(msgObj);
    }

    public void showSnack(View view, @StringRes int string) {
        showSnack(view, getString(string), null);
    }

    public void showSnack(View view, String string) {
        showSnack(view, string, null);
    }

    /**
     * A null callback shows a plain bottom snackbar with no listener attached.
     */
    public void showSnack(View view, String string, final Snackbar.Callback callback) {
        if (callback != null) {
            Snackbar.make(view, string, Snackbar.LENGTH_SHORT).setCallback(callback).show();
        } else {
            Snackbar.make(view, string, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showError(String msg) {
        showError(null, msg, null);
    }

    public void showError(View view, String msg) {
        showError(view, msg, null);
    }

    public void showError(View view, int msg) {
        showError(view, getString(msg), null);
    }

    public void showError(View view, int msg, TSnackbar.Callback callback) {
        showError(view, getString(msg), callback);
    }

    /**
     * Every showError overload ends here. showSuccess and showWarning reach the same showTopSnack
     * with a different Prompt type.
     */
    public void showError(View view, String msg, TSnackbar.Callback callback) {
        showTopSnack(msg, Prompt.ERROR, callback);
    }

    public void showSuccess(String msg) {
        showSuccess(msg, null);
    }

    public void showSuccess(int msg) {
        showSuccess(msg, null);
    }

    public void showSuccess(String msg, TSnackbar.Callback callback) {
        showTopSnack(msg, Prompt.SUCCESS, callback);
    }

    public void showSuccess(@StringRes int msg, TSnackbar.Callback callback) {
        showSuccess(getResources().getString(msg), callback);
    }

    public void showWarning(String msg) {
        showWarning(msg, null);
    }

    public void showWarning(int msg) {
        showWarning(msg, null);
    }

    public void showWarning(String msg, TSnackbar.Callback callback) {
        showTopSnack(msg, Prompt.WARNING, callback);
    }

    public void showWarning(int msg, TSnackbar.Callback callback) {
        showWarning(getString(msg), callback);
    }

    private void showTopSnack(String msg, Prompt type, TSnackbar.Callback callback) {
        // Nothing is shown before onCreate sets mRootView, or when the status was not normal.
        if (mRootView != null) {
            // 0: appear from the top
            TSnackbar.make(mRootView, msg, Snackbar.LENGTH_SHORT, 0)
                    .setPromptThemBackground(type)
                    .setCallback(callback)
                    .show();
        }
    }

    /**
     * A Message carries one object, so the arguments are packed into a map. Its keys must match
     * those read in the HANDLE_SHOW_CALL_DIALOG case.
     */
    public void showMsg(String msg, String confirmBtn, String cancleBtn, MsgDialog.OnDialogClickListener onClickListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", msg);
        map.put("confirmBtn", confirmBtn);
        map.put("cancelBtn", cancleBtn);
        map.put("onClickListener", onClickListener);
        Message msgObj = Message.obtain();
        msgObj.what = HANDLE_SHOW_CALL_DIALOG;
        msgObj.obj = map;
        handler.sendMessage(msgObj);
    }


    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and all dialog work runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {

            switch (msg.what) {
                case HANDLE_SHOW_LOADING_DIALOG:
                    // The isFinishing check stops a dialog from being shown or dismissed on a
                    // window that is closing.
                    if (!isFinishing()) {
                        loadingDialog.show();
                    }
                    break;
                case HANDLE_HIDE_LOADING_DIALOG:
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case HANDLE_SHOW_MSG_DIALOG:
                    if (!isFinishing()) {
                        msgDialog.show(msg.obj.toString());
                    }
                    break;
                case HANDLE_HIDE_MSG_DIALOG:
                    if (!isFinishing()) {
                        msgDialog.dismiss();
                    }
                    break;
                case HANDLE_SHOW_CALL_DIALOG:
                    if (!isFinishing()) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        // The second argument to show is null, and the message text is passed as
                        // the title.
                        msgDialog.show((String) map.get("title"), null, (String) map.get("confirmBtn"),
                                (String) map.get("cancelBtn"), (MsgDialog.OnDialogClickListener) map.get("onClickListener"));
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler's version
            // does nothing.
            return false;
        }
    });

    public String getValue(TextView text) {
        // Returns the view's current text as a String.
        return text.getText().toString();
    }

    public String getValue(@IdRes int id) {
        return getValue((TextView) this.findViewById(id));
    }

    public void showLoading() {
        Message msg = Message.obtain();
        msg.what = HANDLE_SHOW_LOADING_DIALOG;
        handler.sendMessage(msg);
    }

    public void hideLoading() {
        Message msg = Message.obtain();
        msg.what = HANDLE_HIDE_LOADING_DIALOG;
        handler.sendMessage(msg);
    }

    public void showNotice() {
        Message msg = Message.obtain();
        msg.what = HANDLE_SHOW_NOTICE_DIALOG;
        handler.sendMessage(msg);
    }

    public void hideNotice() {
        Message msg = Message.obtain();
        msg.what = HANDLE_HIDE_NOTICE_DIALOG;
        handler.sendMessage(msg);
    }

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethod(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 重启或重置app时，应做一定的保护（重启后，App Application不初始化，Activity被恢复时，基本已被清空数据）
     */
    protected void protectApp() {
        // Used when the status is STATUS_FORCE_KILLED. Startup is rerouted through IndexActivity,
        // and this activity is left without content.
        Intent intent = new Intent(this, IndexActivity.class);
        intent.putExtra(AppStatusConstant.KEY_HOME_ACTION, AppStatusConstant.ACTION_RESTART_APP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel() dismisses the dialog, and setting the field to null drops its reference to this
        // activity.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (msgDialog != null) {
            msgDialog.cancel();
            msgDialog = null;
        }
    }

}
