/*
 * Binds eight required children of a LinearLayout-rooted layout, including two FrameLayouts with
 * ids container and container5, a RecyclerView and a warning text view. bind resolves them by id
 * in declaration order and stops at the first null, throwing NullPointerException with that view's
 * resource name. Otherwise it returns a binding whose final fields never change.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvidor.excel.R;

public final class FraMainOneBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout conCreate;

  @NonNull
  public final LinearLayout conMuban;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvWarn;

  @NonNull
  public final FrameLayout container5;

  private FraMainOneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSearch, @NonNull LinearLayout conCreate, @NonNull LinearLayout conMuban, @NonNull FrameLayout container, @NonNull ImageView ivList, @NonNull RecyclerView recycler, @NonNull TextView tvWarn, @NonNull FrameLayout container5) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.conCreate = conCreate;
    this.conMuban = conMuban;
    this.container = container;
    this.ivList = ivList;
    this.recycler = recycler;
    this.tvWarn = tvWarn;
    this.container5 = container5;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FraMainOneBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still identifies the missing view.
    // For example, if con_muban is absent, iv_search and con_create were already found and the
    // lookups from container onward are skipped.
    missingId: {
      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.con_create;
      LinearLayout conCreate = rootView.findViewById(id);
      if (conCreate == null) {
        break missingId;
      }

      id = R.id.con_muban;
      LinearLayout conMuban = rootView.findViewById(id);
      if (conMuban == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = rootView.findViewById(id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = rootView.findViewById(id);
      if (tvWarn == null) {
        break missingId;
      }

      id = R.id.container5;
      FrameLayout container5 = rootView.findViewById(id);
      if (container5 == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. The root is cast to LinearLayout, so another
      // root type throws ClassCastException.
      return new FraMainOneBinding((LinearLayout) rootView, ivSearch, conCreate, conMuban, container, ivList, recycler, tvWarn, container5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
