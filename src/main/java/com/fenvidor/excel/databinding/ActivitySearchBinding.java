/*
 * View binding for the search screen: an EditText, a TextView and two FrameLayouts under a
 * LinearLayout root. Unlike the other bindings it carries no @NonNull annotations. bind still
 * returns only a complete binding or throws.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.excel.R;

public final class ActivitySearchBinding {
    private final LinearLayout rootView;
    public final EditText etSearch;
    public final FrameLayout flFile;
    public final FrameLayout flTemplate;
    public final TextView tvSearch;

    private ActivitySearchBinding(LinearLayout rootView, EditText etSearch, FrameLayout flFile,
                                  FrameLayout flTemplate, TextView tvSearch) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.flFile = flFile;
        this.flTemplate = flTemplate;
        this.tvSearch = tvSearch;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the missing view's ID.
        missingId:
        {
            id = R.id.et_search;
            EditText etSearch = rootView.findViewById(id);
            if (etSearch == null) {
                break missingId;
            }
            id = R.id.fl_file;
            FrameLayout flFile = rootView.findViewById(id);
            if (flFile == null) {
                break missingId;
            }
            id = R.id.fl_template;
            FrameLayout flTemplate = rootView.findViewById(id);
            if (flTemplate == null) {
                break missingId;
            }
            id = R.id.tv_search;
            TextView tvSearch = rootView.findViewById(id);
            if (tvSearch == null) {
                break missingId;
            }
            // All four children were found; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new ActivitySearchBinding((LinearLayout) rootView, etSearch, flFile, flTemplate, tvSearch);
        }
        // The views are checked in the order et_search, fl_file, fl_template, tv_search, and the
        // first absent one is named. For example, if only fl_template is missing, the message
        // gives its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
