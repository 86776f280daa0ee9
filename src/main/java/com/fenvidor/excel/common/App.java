/*
 * Application subclass that keeps a static reference to itself and records every live activity
 * through lifecycle callbacks, so that exit() can finish them all. It starts the third-party SDKs
 * only when the stored privacy consent is set.
 */
package com.fenvidor.excel.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.tencent.smtt.sdk.QbSdk;
import com.viterbi.common.utils.LogUtil;
import com.viterbi.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    public static String viterbi_app_channel = "official";
    private static App instance;
    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed, so it holds the activities
     * created but not yet destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getApp return null until this assignment runs.
        instance = this;
        // Utils must be initialised before OssManager, whose constructor reads Utils.getApp().
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        // SDKs start only after the privacy agreement; on first run LauncherActivity calls initThirdSdk.
        if (SharedPreferencesUtil.getArgeePrivacy(this)) {
            initThirdSdk();
        }
    }

    public void initThirdSdk() {
        initTBS();
    }

    public void initTBS() {
        // Without an X5 core on the device the SDK reports false and the system WebView is used.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtil.e("App", "x5 core loaded: " + isX5);
            }
        });
    }

    public void exit() {
        // Loops over a copy so removals by onActivityDestroyed cannot change the list during
        // iteration. finish() only requests closing, and each activity leaves the list when it is
        // destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
