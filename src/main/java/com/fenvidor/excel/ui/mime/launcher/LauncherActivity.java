/*
 * Shows a splash screen, waits about two seconds, then gates entry on a stored privacy-consent
 * flag before opening the main screen. The countdown's completion calls permissionsCheck, which
 * either shows the consent dialog or goes straight to toMain. toMain initializes VTBCore and, once
 * that reports done, start runs the splash event and only opens MainActivity when that event
 * finishes. The countdown handle is kept so onDestroy can stop the chain if the activity closes
 * early.
 */
package com.fenvidor.excel.ui.mime.launcher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.viterbi.basecore.VTBCore;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.baseUi.UserPrivacyOrAgreementActivity;
import com.viterbi.common.utils.SharedPreferencesUtil;
import com.viterbi.common.widget.dialog.PermissionsDialog;
import com.fenvidor.excel.R;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.databinding.ActivityLauncherBinding;
import com.fenvidor.excel.ui.mime.main.MainActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LauncherActivity extends BaseActivity<ActivityLauncherBinding, LauncherContract.Presenter> implements LauncherContract.View {

    /**
     * Handle to the countdown subscription, set in onSubscribe and disposed in onDestroy so a
     * closed splash never reaches permissionsCheck.
     */
    private Disposable countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_launcher);
        createPresenter(new LauncherPresenter(this));
        // With an initial delay of 0 and a period of 1s, ticks 0, 1, 2 arrive at 0s, 1s and 2s;
        // take(3) completes right after the third, so onComplete fires about two seconds after
        // creation on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)//每隔1s执行一次，注意这个方法的参数和尾部范型
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) throws Exception {

                        // Maps tick 0 to 2, 1 to 1 and 2 to 0; onNext ignores the values, so only
                        // completion matters.
                        return 2 - increaseTime.intValue();

                    }
                })
                .take(3)//倒计时3次
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdown = d;
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread because of observeOn, so the dialog and activity
                        // starts below are made from the UI thread.
                        permissionsCheck();
                    }
                });

    }


    @Override
    protected void onDestroy() {
        // A splash closed before the countdown ends goes no further.
        if (countdown != null) {
            countdown.dispose();
        }
        super.onDestroy();
    }

    private void start() {

        // Reached only from toMain's init callback. MainActivity starts only when the splash event
        // reports finish, and finish() drops the launcher from the back stack so Back does not
        // return to it.
        VTBEventMgr.getInstance().statEventSplash(this, binding.container, new VTBEventMgr.EventCallback() {
            @Override
            public void eventFinish() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    public void bindEvent() {

    }


    @Override
    public void initView() {

    }

    @Override
    public void onClickCallback(View view) {

    }

    private void permissionsCheck() {
        // When the stored flag is not true, the consent dialog decides what happens next instead
        // of this method.
        boolean agreePrivacy = SharedPreferencesUtil.getArgeePrivacy(mContext);
        if (!agreePrivacy) {
            showPermissionsDialog();
        } else {
            // Every branch after consent calls toMain, so the storage permission state and SDK
            // level do not change the outcome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有弹设置页,读写权限
                    toMain();
                } else {
                    //都获取
                    toMain();
                }
            } else {
                toMain();
            }
        }

    }


    private void showPermissionsDialog() {
        new PermissionsDialog(this, new PermissionsDialog.Callback() {
            @Override
            public void onYes() {
                // On consent the third-party SDKs are initialized before toMain, and the flag is
                // saved so later launches skip the dialog.
                App.getInstance().initThirdSdk();
                toMain();
                SharedPreferencesUtil.setArgeePrivacy(LauncherActivity.this, true);
            }

            @Override
            public void onNo() {
                // Declining leaves the app through App.exit without reaching the main screen.
                App.getInstance().exit();
            }

            @Override
            public void onYinsi() {
                // The privacy page also receives the channel type; the agreement page below is
                // started without it.
                Intent intent = new Intent(LauncherActivity.this, UserPrivacyOrAgreementActivity.class);
                intent.putExtra("type", UserPrivacyOrAgreementActivity.PRIVACY.privacy.name());
                intent.putExtra("replayCompanyName", "Example Co.");
                intent.putExtra("replayAppName", "表格Excel在线制作");
                intent.putExtra("channelType", App.viterbi_app_channel);
                startActivity(intent);
            }

            @Override
            public void onXieyi() {
                Intent intent = new Intent(LauncherActivity.this, UserPrivacyOrAgreementActivity.class);
                intent.putExtra("type", UserPrivacyOrAgreementActivity.PRIVACY.agreement.name());
                intent.putExtra("replayCompanyName", "Example Co.");
                intent.putExtra("replayAppName", "表格Excel在线制作");
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void toMain() {

        // start runs only after VTBCore reports its init finished, with the app channel passed in.
        VTBCore.init(this, App.viterbi_app_channel, new VTBCore.VTBCoreInitCallback() {
            @Override
            public void initFinish() {

                start();
            }
        });


    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
