/*
 * Shows a prompt for a newer app version described by a VersionBean, then downloads and installs
 * it. The constructor fills the title, the version name and the notes, and makes the window full
 * width. It also checks whether an APK already at the fixed path matches the expected MD5; if it
 * does, the main button installs that file directly. Otherwise the button runs update, which
 * checks the storage permission and the network and then starts the download. The download
 * callbacks swap the button for a progress area, show bytes and percent, and on success turn the
 * button into an install action and start installing. A mandatory update hides the close icon and
 * blocks cancelling.
 */
package com.gallevik.merchant.app.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.VersionBean;
import com.gallevik.merchant.app.utils.APKVersionUtils;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.gallevik.merchant.app.utils.InstallUtil;
import com.gallevik.merchant.app.utils.MD5Util;
import com.gallevik.merchant.app.utils.NetUtils;
import com.gallevik.merchant.app.utils.T;

import java.io.File;
import java.text.NumberFormat;

import org.xutils.common.Callback;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 版本更新
 */
public class NewVersionDialog extends Dialog implements View.OnClickListener{

    private ImageView mCloseView;
    private Button mUpdateNow;
    private TextView mVersionTitle;
    private ProgressBar mDownLoadProgress;
    private TextView mProgressTxt;
    private TextView mNewVersionNum;
    private TextView mNewVersionInfo;
    private VersionBean mVersionInfo;
    private ViewGroup mProgressGroup;

    public NewVersionDialog(@NonNull Context context, VersionBean versionbean) {
        super(context, R.style.message_dialog);
        mVersionInfo = versionbean;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_version);
        mDownLoadProgress = (ProgressBar) findViewById(R.id.down_progress);
        // The bar works in percent, which matches the 0–100 result that div returns.
        mDownLoadProgress.setMax(100);
        mProgressGroup = (ViewGroup) findViewById(R.id.progress_group);
        mProgressTxt = (TextView) findViewById(R.id.progress_txt);
        mVersionTitle = (TextView) findViewById(R.id.version_title);
        mNewVersionNum = (TextView) findViewById(R.id.new_version_code);
        mNewVersionInfo = (TextView) findViewById(R.id.version_info);
        mUpdateNow = (Button) findViewById(R.id.do_update);
        mUpdateNow.setOnClickListener(this);

        /**将接口返回的换行符，转意为回车*/
        String content = mVersionInfo.getRemark().replace("\\n", "\n");
        mNewVersionNum.setText(mVersionInfo.getVersionName());
        mNewVersionInfo.setText(content);
        mVersionTitle.setText(mVersionInfo.getTitile());
        mCloseView = (ImageView) findViewById(R.id.close);
        mCloseView.setOnClickListener(this);
        Window window = getWindow();
        // A transparent window background lets only the layout's own shape show. MATCH_PARENT
        // below then stretches the window across the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
        final File apkFile = new File(APKVersionUtils.APK_PATH);
        // The button switches to install only when the file exists and its MD5 equals the server's
        // value. A mismatch, or an exception while hashing, leaves the download path in place.
        if (apkFile.exists()){
            try {
                String md5 = MD5Util.getFileMD5(apkFile);
                if (md5.equals(mVersionInfo.getMd5())){
                    mUpdateNow.setText(R.string.txt_install_now);
                    // This replaces the dialog-level listener, so onClick's do_update case no
                    // longer runs for this button.
                    mUpdateNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InstallUtil.install(getContext(),apkFile);
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Along with hiding the close icon, back presses and outside taps are blocked, so a
        // mandatory prompt can only be left through the update flow.
        if (mVersionInfo.isMustUpdate()){
            mCloseView.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.close:{
            dismiss();
            break;
        }
        case R.id.do_update:{
            update();
            break;
        }
        default:
            break;
        }
    }

    private void update() {
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // This overload puts the message in the body under the fixed title. Its null negative
            // listener means cancel just closes the alert, while confirm opens the app's settings.
            NormalAlertDialog.show(getContext(), "车哈哈被禁止使用文件读写权限，请前往设置开启权限", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    APKVersionUtils.toSetting(getContext());
                }
            });
        }else {
            boolean isConnect = NetUtils.isConnected(getContext());
            if (isConnect) {
                // Both branches run the same download. The optional path goes through asynUpdate,
                // which also hides the close icon while downloading.
                if (mVersionInfo.isMustUpdate()){
                    synUpdate();
                }else {
                    asynUpdate();
                }
            } else {
                // Without a connection only a toast is shown, and the dialog stays as it was.
                T.showShort(getContext(),"网络连接不可用，请检查您的网络");
            }
        }

    }

    public void asynUpdate(){
        mCloseView.setVisibility(View.GONE);
        synUpdate();
    }

    /**
     * 从接口下载
     */
    public void synUpdate() {
        APKVersionUtils.downloadNewVersion(mVersionInfo,new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(final File file) {
                // Hides the progress area and brings the button back as an install action bound to
                // the downloaded file.
                mProgressGroup.setVisibility(View.GONE);
                mUpdateNow.setVisibility(View.VISIBLE);
                mUpdateNow.setText(R.string.txt_install_now);
                mUpdateNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstallUtil.install(getContext(),file);
                    }
                });
                // Installation starts immediately; the button stays so the user can start
                // installing the same file again.
                InstallUtil.install(getContext(),file);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The update button comes back, so the download can be tried again.
                mProgressGroup.setVisibility(View.GONE);
                mUpdateNow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The button is hidden while loading, so no second download can be started from it
                // until onError or onSuccess shows it again.
                mUpdateNow.setVisibility(View.GONE);
                mProgressGroup.setVisibility(View.VISIBLE);
                mProgressTxt.setText("正在连接中...");
            }

            @Override
            public void onLoading(long totle, long now, boolean isDownloading) {
                // Shows downloaded/total as formatted byte sizes, and sets the bar from the
                // percentage computed by div.
                mProgressTxt.setText(DensityUtils.byteFormat(now)+"/"+DensityUtils.byteFormat(totle));
                mDownLoadProgress.setProgress((int) div(totle,now));
            }
        });
    }

    private float div(long totle, long now) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // now is cast to float before dividing. For example, 2,500,000 of 10,000,000 gives 0.25 ×
        // 100 = 25.0, which the caller truncates to 25. With integer division the result would
        // stay 0 until the download finished.
        return ((float) now / totle)*100;

    }

}
