/* Stand-in for the maker's base library (com.viterbi.common): runtime permission requests. */
package com.viterbi.common.utils;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private boolean canWrite;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public static void requestPermissions(Fragment fragment, PermissionListener listener, String... permissions) {
        requestPermissions(fragment.requireActivity(), listener, permissions);
    }

    /** Answers true at once when all are granted, else asks the user and answers whether all were granted. */
    public static void requestPermissions(FragmentActivity activity, final PermissionListener listener, final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.requestResult(true);
            return;
        }
        // Registered without a lifecycle owner, as requests come after the activity has started; unregistered on the answer.
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("PermissionManager#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.get().unregister();
                    boolean all = true;
                    for (String permission : permissions) {
                        all &= Boolean.TRUE.equals(result.get(permission));
                    }
                    listener.requestResult(all);
                }));
        launcher.get().launch(permissions);
    }

    public interface PermissionListener {
        void requestResult(boolean isAgreed);
    }
}
