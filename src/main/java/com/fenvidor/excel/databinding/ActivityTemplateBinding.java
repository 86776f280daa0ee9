/*
 * Holds typed references to the views of a layout whose root is a LinearLayout, so callers look
 * each view up once instead of calling findViewById repeatedly. The static bind looks up each
 * required child in a fixed order and passes them with the root to the private constructor. If any
 * lookup returns null, bind throws rather than return a partly filled binding.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.fenvidor.excel.R;

public final class ActivityTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreate;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  @NonNull
  public final FrameLayout container;

  private ActivityTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreate, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewpager, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.ivCreate = ivCreate;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to one error path. Because id always holds
    // the id of the latest lookup, the exception names the first view that was absent.
    missingId: {
      id = R.id.iv_create;
      ImageView ivCreate = rootView.findViewById(id);
      if (ivCreate == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout; any other view type throws
      // ClassCastException here.
      return new ActivityTemplateBinding((LinearLayout) rootView, ivCreate, tabLayout, viewpager, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
