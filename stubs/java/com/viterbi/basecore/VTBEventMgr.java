/* Stand-in for the maker's ad and statistics SDK (com.viterbi.basecore): shows no ads and records no statistics; callbacks run at once. */
package com.viterbi.basecore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class VTBEventMgr {
    private static final VTBEventMgr INSTANCE = new VTBEventMgr();

    public static VTBEventMgr getInstance() {
        return INSTANCE;
    }

    public void statEventSplash(Activity activity, ViewGroup container, EventCallback callback) {
        callback.eventFinish();
    }

    public void statEventCommon(Activity activity, EventCallback callback) {
        callback.eventFinish();
    }

    public void statEventFirst(Activity activity) {
    }

    public void statEventBanner(Activity activity, ViewGroup container) {
    }

    public void statEventExpress(Activity activity, ViewGroup container) {
    }

    public void statEventActivity(Activity activity) {
    }

    public void statEventTab(Activity activity, String page) {
    }

    /** Keeps the user's choice of personalised ads. */
    public void statEventPersonalType(Activity activity, boolean personal) {
        activity.getSharedPreferences("vtb_core", Context.MODE_PRIVATE).edit().putBoolean("personal", personal).apply();
    }

    public interface EventCallback {
        void eventFinish();
    }
}
