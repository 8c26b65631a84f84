/*
 * Hosts the merchant's main screen: four fragments in a pager, kept in step with a bottom radio
 * group, plus the background work the screen drives. initView builds the presenters and pages,
 * defers the permission request and the notification check to posted runnables, starts the token
 * refresh timer and registers for EventBus. onDestroy undoes the timer, the dialog and the
 * registration. Each onResume asks the store presenter for the first shop's info and the notice
 * presenter for the unread count. The store callback saves the info on App, then either opens
 * UnhandleOrderActivity for cached orders or starts the listener service. The version check runs
 * only once every entry in permissions is held.
 */
package com.gallevik.merchant.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.bean.VersionBean;
import com.gallevik.merchant.app.database.UnHandleOrderDBHelper;
import com.gallevik.merchant.app.eventbus.GetStoreInfoEvent;
import com.gallevik.merchant.app.eventbus.ReCertificationEvent;
import com.gallevik.merchant.app.eventbus.UnReadMsgEvent;
import com.gallevik.merchant.app.fragment.DynamicFragment;
import com.gallevik.merchant.app.fragment.MessageFragment;
import com.gallevik.merchant.app.fragment.MineFragment;
import com.gallevik.merchant.app.fragment.WorkbenchFragment;
import com.gallevik.merchant.app.mvp.presenter.ICheckVersionPresenter;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.mvp.presenter.IStorePresenter;
import com.gallevik.merchant.app.mvp.presenter.IUpdateTokenPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.CheckVersionPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderNoticePresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.StorePresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.UpdateTokenPresenterImp;
import com.gallevik.merchant.app.mvp.view.ICheckVersionView;
import com.gallevik.merchant.app.mvp.view.IOrderNoticeView;
import com.gallevik.merchant.app.mvp.view.IStoreView;
import com.gallevik.merchant.app.mvp.view.IUpdateTokenView;
import com.gallevik.merchant.app.service.ReCertificationService;
import com.gallevik.merchant.app.utils.APKVersionUtils;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.T;
import com.gallevik.merchant.app.utils.resume.AppStatusConstant;
import com.gallevik.merchant.app.widget.ControlSlipViewPager;
import com.gallevik.merchant.app.widget.FragmentAdapter;
import com.gallevik.merchant.app.widget.NewVersionDialog;
import com.gallevik.merchant.app.widget.NormalAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements
        IStoreView,
        IOrderNoticeView,
        ICheckVersionView,
        EasyPermissions.PermissionCallbacks,
        IUpdateTokenView
{
    private static final int RC_LOCATION_STORAGE_PERM = 123;

    /**
     * Fully qualified class names passed to Fragment.instantiate; they must match the real classes
     * or the casts in initActiveView fail.
     */
    private final String FRAGMENT_WORKBENCH = "com.gallevik.merchant.app.fragment.WorkbenchFragment";
    private final String FRAGMENT_MESSAGE = "com.gallevik.merchant.app.fragment.MessageFragment";
    private final String FRAGMENT_MINE = "com.gallevik.merchant.app.fragment.MineFragment";
    private final String FRAGMENT_DYNAMIC = "com.gallevik.merchant.app.fragment.DynamicFragment";

    private List<Fragment> mFragmentList;

    private ControlSlipViewPager mViewPager;
    private RadioGroup mIndexGroup;

    private IStorePresenter mStorePresenter;
    private IOrderNoticePresenter mOrderNoticePresenter;
    private ICheckVersionPresenter mCheckVersionPresenter;

    /**
     * Token refresher called by downTimer; it must be assigned before downTimer.start() because
     * each tick calls it.
     */
    private IUpdateTokenPresenter mPresenter;


    private NewVersionDialog mNewVersionDialog;
    @Override
    public int initContent() {
        return R.layout.activity_home;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    long exitTime;
    private WorkbenchFragment mWorkbenchFragment;
    private MessageFragment mMessageFragment;
    private MineFragment mMineFragment;
    private DynamicFragment mDynamicFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        mPresenter = new UpdateTokenPresenterImp(this);

        mStorePresenter = new StorePresenterImp(this);
        mOrderNoticePresenter = new OrderNoticePresenterImp(this);
        mCheckVersionPresenter = new CheckVersionPresenter(this);

        initActiveView();
        mIndexGroup = (RadioGroup) findViewById(R.id.index_group);
        // The page index is the checked button's position among the group's children, so the
        // buttons must be direct children in the same order as mFragmentList.
        mIndexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mViewPager.setCurrentItem(mIndexGroup.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Reverse direction: a swipe checks the matching button, whose listener then asks for the
        // page already shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton)mIndexGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Posting runs the request on the main thread after initView has returned, rather than in
        // the middle of setup.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                requiresPermission();
            }
        });


        // Only warns: if notifications are off, the dialog's button opens the app settings, and
        // nothing else waits on the answer.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (! NotificationManagerCompat.from(HomeActivity.this).areNotificationsEnabled()){
                    NormalAlertDialog.show(HomeActivity.this, "车哈哈商家版被禁止使用通知栏权限，请前往设置开启通知，否则您有可能收不到订单通知", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            APKVersionUtils.toSetting(HomeActivity.this);
                        }
                    });
                }

            }
        });

        downTimer.start();


        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads the first shop id from the logged-in user, so at least one shop must be present; the
     * result comes back in onGetStoreInfo or onError.
     */
    public void loadData(){
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mStorePresenter.getStoreInfo(App.getUserBean().getSecurity().getShops()[0]);
            }
        });
    }

    private void checkVersion(){
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mCheckVersionPresenter.checkVersion();
            }
        });
    }

    /**
     * The count comes back in onGetUnRead, which rebroadcasts it as an UnReadMsgEvent.
     */
    public void getUnRead(){
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mOrderNoticePresenter.getUnRead();
            }
        });
    }

    private void initActiveView() {
        mViewPager = (ControlSlipViewPager) findViewById(R.id.viewpager);
        // A limit of 4 covers the four pages added, so no page is ever destroyed while
        // swiping.
        mViewPager.setOffscreenPageLimit(4);
        mFragmentList = new ArrayList<>();
        mWorkbenchFragment = (WorkbenchFragment) Fragment.instantiate(HomeActivity.this, FRAGMENT_WORKBENCH);
        mMessageFragment = (MessageFragment) Fragment.instantiate(HomeActivity.this, FRAGMENT_MESSAGE);
        mMineFragment = (MineFragment) Fragment.instantiate(HomeActivity.this, FRAGMENT_MINE);
        mDynamicFragment = (DynamicFragment) Fragment.instantiate(HomeActivity.this, FRAGMENT_DYNAMIC);

        // The add order fixes the tab index: 0 workbench, 1 message, 2 mine, 3 dynamic.
        mFragmentList.add(mWorkbenchFragment);
        mFragmentList.add(mMessageFragment);
        mFragmentList.add(mMineFragment);
        mFragmentList.add(mDynamicFragment);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
    }

    /**
     * Switching by checking the button lets the group's listener move the pager, so tab and page
     * stay in step.
     */
    public void pageIndex(int index){
        ((RadioButton) mIndexGroup.getChildAt(index)).setChecked(true);
    }

    /**
     * Cached unhandled orders for the first shop take priority: if any exist,
     * UnhandleOrderActivity opens and the listener service is not started. On a DbException
     * neither happens and only the stack trace is printed.
     */
    private void queryUnHandleOrder(){
        try {
            List<NoticeOrderInfoBean> list = UnHandleOrderDBHelper.query(App.getUserBean().getSecurity().getShops()[0]);
            if (list != null && list.size() > 0){
                Intent intent = new Intent(this, UnhandleOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                App.getInstance().startRabbitListenerService();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread whatever thread posts the event, and starts ReCertificationService
     * each time one arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReCertificationEvent event) {
        Intent reCert = new Intent(this, ReCertificationService.class);
        startService(reCert);
    }


    @Override
    public void onError(String msg) {
        // An empty or null message skips the toast, but the loading state is still cleared.
        if (! TextUtils.isEmpty(msg)){
            T.show(HomeActivity.this, msg, Toast.LENGTH_SHORT);
        }
        hideLoading();
    }

    /**
     * Store info and the unread count are refreshed on every resume, not just the first, so
     * returning from another screen reruns the whole chain in onGetStoreInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        getUnRead();
    }

    /**
     * The info is saved on App before GetStoreInfoEvent is posted, so subscribers reading
     * App.getStoreInfo() see the new value.
     */
    @Override
    public void onGetStoreInfo(StoreInfoBean info) {
        hideLoading();
        App.setStoreInfo(info);
        loadUnHandleOrder();

        EventBus.getDefault().post(new GetStoreInfoEvent());
    }

    private void loadUnHandleOrder(){
        StoreInfoBean info = App.getStoreInfo();
        if (info != null){
            //任何油站都调用拉取缓存
            queryUnHandleOrder();

        }
    }

    @Override
    public void onGetOrderNotice(OrderMessageBean message) {

    }

    @Override
    public void onGetUnRead(UnReadMessageBean unReadMessageBean) {
        // A count of zero is posted too, so the badge clears once the messages are read.
        EventBus.getDefault().post(new UnReadMsgEvent(unReadMessageBean.getCount()));
    }

    @Override
    public void onGetMessage(List<NewNoticeBean> notices) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms exit. A press at t shows the toast and sets exitTime to t; a
        // press at t+1500 finishes; a press at t+2500 shows the toast again and restarts the
        // window. Both branches return true, so the default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.show(getApplicationContext(), getString(R.string.txt_exit_app_tips), Toast.LENGTH_SHORT);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckVersionFinish(VersionBean version) {
        // Compares integer version codes; an equal or older server version shows nothing. The
        // dialog is kept in a field so onDestroy can dismiss it.
        if (version.getVersionCode() > APKVersionUtils.getVersionCode(this)){
            mNewVersionDialog = new NewVersionDialog(this, version);
            mNewVersionDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window; the timer is
        // cancelled so ticks stop calling the presenter.
        if (mNewVersionDialog != null){
            mNewVersionDialog.dismiss();
            mNewVersionDialog = null;
        }

        if (downTimer != null){
            downTimer.cancel();
        }

        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        L.e("==============HomeActivity 被销毁===================");
        super.onDestroy();
    }


    /**
     * Restart path: sends the user back through IndexActivity and closes this screen.
     */
    @Override
    protected void protectApp() {
        if (App.Debug){
            Toast.makeText(getApplicationContext(), "应用被回收重启走流程", Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to ACTION_BACK_TO_HOME, which falls through the switch; only
        // ACTION_RESTART_APP triggers the restart.
        int action = intent.getIntExtra(AppStatusConstant.KEY_HOME_ACTION, AppStatusConstant.ACTION_BACK_TO_HOME);
        switch (action){
            case AppStatusConstant.ACTION_RESTART_APP:
                protectApp();
                break;
        }
    }


    /**
     * Total run time and tick interval for downTimer; 5 * 60 * 1000 = 300000 ms between token
     * refreshes.
     */
    private long time = Long.MAX_VALUE;
    private long downTime = 5 * 60 * 1000;
    // 每5分钟刷新一次Token
    private CountDownTimer downTimer = new CountDownTimer(time, downTime){
        @Override
        public void onTick(long millisUntilFinished) {
            L.i("正在请求更新Token=====================");
            mPresenter.updateToken();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Called from initView and, through the annotation, again by EasyPermissions once every
     * requested permission is granted; checkVersion runs only in that all-granted case.
     */
    @AfterPermissionGranted(RC_LOCATION_STORAGE_PERM)
    private void requiresPermission() {
        if (EasyPermissions.hasPermissions(this, permissions)){
            checkVersion();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.txt_all_permission_tips),
                    RC_LOCATION_STORAGE_PERM, permissions);
        }

    }

    /**
     * Location, storage read and write, and camera; hasPermissions needs all four before the
     * version check runs.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Empty, so a partial grant does nothing; the annotated requiresPermission handles the case
     * where everything is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Shows an error on the pager and also a dialog whose button opens the app settings; the
     * version check is not retried here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showError(mViewPager, R.string.txt_all_permission_tips);

        NormalAlertDialog.show(this, R.string.txt_all_permission_tips, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                APKVersionUtils.toSetting(HomeActivity.this);
            }
        });
    }

    /**
     * Forwarding the result lets EasyPermissions dispatch to the granted and denied callbacks and
     * to the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Replaces the token on the in-memory user bean with the one the refresh returned.
     */
    @Override
    public void onGetNewToken(String token) {
        App.getUserBean().getSecurity().setToken(token);
        L.i("==【更新token成功】");
    }
}
