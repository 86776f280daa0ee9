/*
 * Binds nine required children of a LinearLayout-rooted layout into public final fields; among
 * them are an image, a text view, a SwitchCompat and several LinearLayout rows. bind looks each
 * one up by id in a fixed order and either returns a complete binding or throws. Callers then
 * reach the views through the fields and the top view through getRoot.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import com.fenvidor.excel.R;

public final class FraMainMyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView userNiceName;

  @NonNull
  public final LinearLayout llGxh;

  @NonNull
  public final SwitchCompat stGxh;

  @NonNull
  public final LinearLayout llMineMessage;

  @NonNull
  public final LinearLayout llMineAboutUs;

  @NonNull
  public final LinearLayout llMineYinsi;

  @NonNull
  public final LinearLayout llMineTiaokuan;

  @NonNull
  public final FrameLayout container;

  private FraMainMyBinding(@NonNull LinearLayout rootView, @NonNull ImageView headImage, @NonNull TextView userNiceName, @NonNull LinearLayout llGxh, @NonNull SwitchCompat stGxh, @NonNull LinearLayout llMineMessage, @NonNull LinearLayout llMineAboutUs, @NonNull LinearLayout llMineYinsi, @NonNull LinearLayout llMineTiaokuan, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.headImage = headImage;
    this.userNiceName = userNiceName;
    this.llGxh = llGxh;
    this.stGxh = stGxh;
    this.llMineMessage = llMineMessage;
    this.llMineAboutUs = llMineAboutUs;
    this.llMineYinsi = llMineYinsi;
    this.llMineTiaokuan = llMineTiaokuan;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FraMainMyBinding bind(@NonNull View rootView) {
    int id;
    // All nine lookups share this labelled block. A null result breaks out with id still set to
    // that lookup, so later views are not searched and the error path reports the first missing
    // one.
    missingId: {
      id = R.id.head_image;
      ImageView headImage = rootView.findViewById(id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.user_nice_name;
      TextView userNiceName = rootView.findViewById(id);
      if (userNiceName == null) {
        break missingId;
      }

      id = R.id.ll_gxh;
      LinearLayout llGxh = rootView.findViewById(id);
      if (llGxh == null) {
        break missingId;
      }

      // findViewById is generic, so a view with this id that is not a SwitchCompat fails with
      // ClassCastException at this assignment and never reaches the null check.
      id = R.id.st_gxh;
      SwitchCompat stGxh = rootView.findViewById(id);
      if (stGxh == null) {
        break missingId;
      }

      id = R.id.ll_mine_message;
      LinearLayout llMineMessage = rootView.findViewById(id);
      if (llMineMessage == null) {
        break missingId;
      }

      id = R.id.ll_mine_about_us;
      LinearLayout llMineAboutUs = rootView.findViewById(id);
      if (llMineAboutUs == null) {
        break missingId;
      }

      id = R.id.ll_mine_yinsi;
      LinearLayout llMineYinsi = rootView.findViewById(id);
      if (llMineYinsi == null) {
        break missingId;
      }

      id = R.id.ll_mine_tiaokuan;
      LinearLayout llMineTiaokuan = rootView.findViewById(id);
      if (llMineTiaokuan == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Reached only when every lookup was non-null. The root cast expects the layout's top view
      // to be a LinearLayout.
      return new FraMainMyBinding((LinearLayout) rootView, headImage, userNiceName, llGxh, stGxh, llMineMessage, llMineAboutUs, llMineYinsi, llMineTiaokuan, container);
    }
    // The message is built from the resource name of the failing id, so a layout without ll_gxh
    // reports that entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
