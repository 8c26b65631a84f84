/*
 * A button-like widget that stacks three centered children (an edit label, a save label and a
 * progress spinner) and shows exactly one of them according to a Model value. Tapping edit
 * switches the widget to SAVE and then notifies the listener. Tapping save only notifies the
 * listener and leaves the display as it is, so the caller must move it on with setModel(LOADING),
 * setModel(EDIT) or saveSuccess(). Every constructor runs init, so the children exist before any
 * setModel call.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DensityUtils;

public class SaveOrEditButton extends FrameLayout
{

    /**
     * Created in init and never replaced; setModel reads all three, so it must not run before
     * init.
     */
    private ProgressBar loading;
    private TextView edit, save;
    /**
     * Optional; both click handlers check for null, so clicks with no listener only change the
     * display.
     */
    private OnOperationListener onOperationListener;

    public SaveOrEditButton(Context context) {
        super(context);
        init();
    }

    public SaveOrEditButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaveOrEditButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    boolean isSaveMode;

    public void setEditMode(boolean saveMode) {

    }

    private void init()
    {
        // One centered params object is shared by both labels, so they occupy the same spot and
        // only visibility decides which one is seen.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        edit = new TextView(getContext());
        edit.setText(R.string.txt_edit);
        edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        edit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The mode changes before the callback, so a listener that calls setModel itself
                // (for example to LOADING) has the last word.
                setModel(Model.SAVE);
                if (onOperationListener != null)onOperationListener.onClickEdit(SaveOrEditButton.this);
            }
        });
        save = new TextView(getContext());
        save.setText(R.string.txt_save);
        save.setTextColor(getResources().getColor(R.color.color_title_bg_2));
        save.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Save does not change the mode here; the listener decides whether to show LOADING
                // or go back to EDIT.
                if (onOperationListener != null)onOperationListener.OnClickSave(SaveOrEditButton.this);
            }
        });
        // The spinner is a fixed square of 20dp converted to pixels, so it keeps the same physical
        // size on any screen density.
        int loadingSize = DensityUtils.dp2px(getContext(), 20);
        LayoutParams loadingLp = new LayoutParams(loadingSize, loadingSize);
        loadingLp.gravity = Gravity.CENTER;
        loading = new ProgressBar(getContext());
        addView(edit, lp);
        addView(save, lp);
        addView(loading, loadingLp);
        // Every new instance starts in EDIT, with only the edit label visible.
        setModel(Model.EDIT);
    }

    /**
     * Each case sets all three visibilities, so exactly one child is visible afterwards. GONE, not
     * INVISIBLE, keeps the hidden children out of the wrap-content size. A null model throws
     * NullPointerException from the enum switch.
     */
    public void setModel(Model model) {
        switch (model) {
            case EDIT:
                edit.setVisibility(VISIBLE);
                save.setVisibility(GONE);
                loading.setVisibility(GONE);
                break;
            case SAVE:
                edit.setVisibility(GONE);
                save.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                break;
            case LOADING:
                edit.setVisibility(GONE);
                save.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Returns the widget to its starting EDIT state once the caller's save has finished.
     */
    public void saveSuccess() {
        setModel(Model.EDIT);
    }

    public enum Model
    {
        SAVE, EDIT, LOADING
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener
    {
        void onClickEdit(SaveOrEditButton btn);

        void OnClickSave(SaveOrEditButton btn);
    }
}
