/* Stand-in for the maker's ad and statistics SDK (com.viterbi.basecore): nothing to set up, so init finishes at once. */
package com.viterbi.basecore;

import android.content.Context;

public class VTBCore {
    public static void init(Context context, String channel, VTBCoreInitCallback callback) {
        callback.initFinish();
    }

    public interface VTBCoreInitCallback {
        void initFinish();
    }
}
