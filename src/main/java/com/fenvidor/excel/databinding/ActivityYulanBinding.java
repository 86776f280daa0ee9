/*
 * Binds a FrameLayout root and its single required child FrameLayout, which bind finds by id. A
 * missing child raises NullPointerException naming its resource, and a root of another type fails
 * the cast.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.fenvidor.excel.R;

public final class ActivityYulanBinding {
    private final FrameLayout rootView;
    public final FrameLayout flReader;

    private ActivityYulanBinding(FrameLayout rootView, FrameLayout flReader) {
        this.rootView = rootView;
        this.flReader = flReader;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityYulanBinding bind(View rootView) {
        int id = R.id.fl_reader;
        FrameLayout flReader = rootView.findViewById(id);
        if (flReader == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must itself be a FrameLayout for this cast to succeed.
        return new ActivityYulanBinding((FrameLayout) rootView, flReader);
    }
}
