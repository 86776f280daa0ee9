/*
 * Binds eight required child views of a LinearLayout-rooted layout, among them a VideoView and two
 * RecyclerViews, into public final fields. bind resolves the children by id in declaration order
 * and builds the binding only when all of them are found. The fields are final, so the references
 * stay fixed for the binding's life, and getRoot hands back the top view.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.dueeeke.videoplayer.player.VideoView;
import com.fenvidor.excel.R;

public final class ActivityVideoPlayBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VideoView player;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWatched;

  @NonNull
  public final ImageView ivShoucang;

  @NonNull
  public final RecyclerView rvXuanji;

  @NonNull
  public final RecyclerView rvTui;

  @NonNull
  public final FrameLayout container;

  private ActivityVideoPlayBinding(@NonNull LinearLayout rootView, @NonNull VideoView player, @NonNull ImageView ivBack, @NonNull TextView tvName, @NonNull TextView tvWatched, @NonNull ImageView ivShoucang, @NonNull RecyclerView rvXuanji, @NonNull RecyclerView rvTui, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.player = player;
    this.ivBack = ivBack;
    this.tvName = tvName;
    this.tvWatched = tvWatched;
    this.ivShoucang = ivShoucang;
    this.rvXuanji = rvXuanji;
    this.rvTui = rvTui;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup. Lookups after
    // the first missing view are skipped, and the message reports that view's resource name; for
    // example, an absent VideoView is reported by the player id.
    missingId: {
      id = R.id.player;
      VideoView player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_watched;
      TextView tvWatched = rootView.findViewById(id);
      if (tvWatched == null) {
        break missingId;
      }

      id = R.id.iv_shoucang;
      ImageView ivShoucang = rootView.findViewById(id);
      if (ivShoucang == null) {
        break missingId;
      }

      id = R.id.rv_xuanji;
      RecyclerView rvXuanji = rootView.findViewById(id);
      if (rvXuanji == null) {
        break missingId;
      }

      id = R.id.rv_tui;
      RecyclerView rvTui = rootView.findViewById(id);
      if (rvTui == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root is cast to LinearLayout, which
      // fails with ClassCastException for any other root type.
      return new ActivityVideoPlayBinding((LinearLayout) rootView, player, ivBack, tvName, tvWatched, ivShoucang, rvXuanji, rvTui, container);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, and it
    // throws Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
