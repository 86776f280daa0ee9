/* Stand-in for the video player's standard controller (com.dueeeke.videocontroller): a renderer part, plain, draws no controls. */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.widget.FrameLayout;

public class StandardVideoController extends FrameLayout {
    public StandardVideoController(Context context) {
        super(context);
    }
}
