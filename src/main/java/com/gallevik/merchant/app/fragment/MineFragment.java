/*
 * Account screen that shows the cache size with a clear action, the user's avatar, masked phone
 * number and store name, and a logout entry. It registers with EventBus in initView and
 * unregisters in onDestroy. A store-info event fills in the user details, and an avatar event
 * swaps the avatar image. Logout removes the saved user, stops the app's background services,
 * clears the login state in App, opens StartActivity, then backs out of the host activity.
 */
package com.gallevik.merchant.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.AboutCHHActivity;
import com.gallevik.merchant.app.activity.StartActivity;
import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.eventbus.GetStoreInfoEvent;
import com.gallevik.merchant.app.eventbus.UpdateAvatarEvent;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.gallevik.merchant.app.utils.FileUtils;
import com.gallevik.merchant.app.utils.ImageUtils;
import com.gallevik.merchant.app.utils.RegexUtils;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.widget.NormalAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener  {
    /**
     * Shows the size of the App.CACHE_CATALOG folder; it is hidden when the folder is empty.
     */
    private TextView    mCatchSize;
    private ImageView   mAvatar;
    private SPUtils spUtils;
    private TextView mUserName, mMobile;
    @Override
    public int onCreate() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mCatchSize = (TextView) findViewById(R.id.catch_size);
        mAvatar = (ImageView) findViewById(R.id.my_avatar);
        mUserName = (TextView) findViewById(R.id.user_name);
        mMobile = (TextView) findViewById(R.id.phone_number);
        findViewById(R.id.logout_group).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(AboutCHHActivity.class);
            }
        });
        findViewById(R.id.clear_memory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clean();
            }
        });
        // EventBus throws if the same object is registered twice without unregistering; this pairs
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mCatchSize.post(new Runnable() {
            @Override
            public void run() {
                getCatchSize();
            }
        });
    }

    /**
     * No threadMode is given, so this runs on the thread that posts the event while it updates
     * mAvatar.
     */
    @Subscribe
    public void onMessageEvent (UpdateAvatarEvent event) {
        ImageLoader.getInstance().displayImage(event.getAvatarInfo().getLocalPath().toString(),mAvatar);
    }


    @Override
    public void onClick(View v) {
        // Every click routed here needs a login; a logged-out user is sent to login instead.
        if (!App.isLogin()) {
            toLogin();
        } else {
            switch (v.getId()) {
                case R.id.logout_group:
                    showLogoutDialog();
                    break;
            }
        }

    }

    private void showLogoutDialog() {
        NormalAlertDialog.show(getContext(), R.string.txt_logout_tips, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
    }

    private void logout() {
        // SPUtils is created lazily on the first logout.
        if (spUtils == null) {
            spUtils = new SPUtils(getContext());
        }
        // The saved user is removed first, then the services are stopped and App state cleared, so
        // nothing is left logged in when StartActivity opens.
        spUtils.remove("UserBean");
        App.getInstance().stopRabbitListenerService();
        App.getInstance().stopUpdateTokenService();
        App.setStoreInfo(null);
        App.setLoginState(false);
        App.setUser(null);
        to(StartActivity.class);
        // Backs out of the host activity after StartActivity has been started.
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * MAIN delivery lets setUserInfo touch views safely from any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(GetStoreInfoEvent event) {
        setUserInfo();
    }

    /**
     * When logged in, expects App.getUserBean() and App.getStoreInfo() to be non-null; the name
     * comes from the store, the phone number from the user.
     */
    private void setUserInfo() {
        // When not logged in, the views keep their current contents.
        if (App.isLogin()) {
            UserBean user = App.getUserBean();
            StoreInfoBean store = App.getStoreInfo();
            if (!TextUtils.isEmpty(user.getAvatarImg())) {
                ImageUtils.loader(user.getAvatarImg(), mAvatar);
            }
            // The phone number is shown through RegexUtils.phoneNumPrivacy, not in raw form.
            mMobile.setText(RegexUtils.phoneNumPrivacy(user.getPhoneNumber()));
            mUserName.setText(store.getName());
        }
    }

    private void clean() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.txt_tips));
        builder.setMessage(getString(R.string.txt_clear_memory_tips));
        builder.setNegativeButton(getString(R.string.txt_cancel), null);
        builder.setPositiveButton(getString(R.string.txt_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the cache folder contents, then recomputes the size so the label
                // matches.
                FileUtils.cleanMemory(new File(App.CACHE_CATALOG));
                getCatchSize();
            }
        });
        builder.show();
    }


    private void getCatchSize() {
        long sizeB = FileUtils.getFolderSize(new File(App.CACHE_CATALOG));
        // Example: after a clean leaves 0 bytes, the label is hidden and the clear entry stops
        // taking clicks. Neither is restored later in this view.
        if (sizeB == 0) {
            mCatchSize.setVisibility(View.GONE);
            findViewById(R.id.clear_memory).setClickable(false);
        }
        mCatchSize.setText(DensityUtils.byteFormat(sizeB));
    }




    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
