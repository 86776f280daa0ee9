/*
 * Binds four required children of a LinearLayout-rooted layout, among them a RecyclerView and a
 * warning text view. bind looks them up by id in order and throws NullPointerException naming the
 * first one it cannot find, so callers never receive a binding with a null field.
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

public final class FraMainThreeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvWarn;

  @NonNull
  public final FrameLayout container;

  private FraMainThreeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivList, @NonNull RecyclerView recycler, @NonNull TextView tvWarn, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.ivList = ivList;
    this.recycler = recycler;
    this.tvWarn = tvWarn;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FraMainThreeBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id left at that view's id, which the error path turns into a
    // resource name.
    missingId: {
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

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FraMainThreeBinding((LinearLayout) rootView, ivList, recycler, tvWarn, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
