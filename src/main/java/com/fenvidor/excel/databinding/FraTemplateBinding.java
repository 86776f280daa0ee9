/*
 * Binds a FrameLayout-rooted layout holding a required RecyclerView and warning text view. It has
 * the same shape as FraSearchFileBinding: bind resolves the ids in order and fails on the first
 * missing view.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvidor.excel.R;

public final class FraTemplateBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvWarn;

  private FraTemplateBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler, @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.tvWarn = tvWarn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FraTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before its result is checked, so on a break id points at the
    // absent view, not at one found earlier.
    missingId: {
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

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new FraTemplateBinding((FrameLayout) rootView, recycler, tvWarn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
