/*
 * Gives typed access to the views of the music screen layout, whose root is a ScrollView. inflate
 * builds the layout, optionally adds the root to a parent, and hands it to bind. bind looks up
 * eleven child ids in a fixed order and constructs the binding only when every one is found;
 * otherwise it throws with the name of the first missing id.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solberex.app.R;

public final class ActivityMusicBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed only as View, so bind accepts any view carrying this id, and callers need a cast for
   * subclass methods.
   */
  @NonNull
  public final View banner;

  @NonNull
  public final Button btnSaveApi;

  /**
   * The play and stop controls are card views rather than buttons, so click handling is set on
   * these cards.
   */
  @NonNull
  public final MaterialCardView cardPlay;

  @NonNull
  public final MaterialCardView cardStop;

  @NonNull
  public final EditText etApiSource;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvSong;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ActivityMusicBinding(@NonNull ScrollView rootView, @NonNull View banner,
      @NonNull Button btnSaveApi, @NonNull MaterialCardView cardPlay,
      @NonNull MaterialCardView cardStop, @NonNull EditText etApiSource, @NonNull ImageView ivAlbum,
      @NonNull SeekBar seekBar, @NonNull TextView tvArtist, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvSong, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnSaveApi = btnSaveApi;
    this.cardPlay = cardPlay;
    this.cardStop = cardStop;
    this.etApiSource = etApiSource;
    this.ivAlbum = ivAlbum;
    this.seekBar = seekBar;
    this.tvArtist = tvArtist;
    this.tvCurrentTime = tvCurrentTime;
    this.tvSong = tvSong;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller is responsible for placing getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and attaches below with addView if asked; attachToParent as true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups stop at the first failure. If both banner and seek_bar were missing, only banner
      // would be reported.
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_save_api;
      Button btnSaveApi = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveApi == null) {
        break missingId;
      }

      id = R.id.card_play;
      MaterialCardView cardPlay = ViewBindings.findChildViewById(rootView, id);
      if (cardPlay == null) {
        break missingId;
      }

      id = R.id.card_stop;
      MaterialCardView cardStop = ViewBindings.findChildViewById(rootView, id);
      if (cardStop == null) {
        break missingId;
      }

      id = R.id.et_api_source;
      EditText etApiSource = ViewBindings.findChildViewById(rootView, id);
      if (etApiSource == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_song;
      TextView tvSong = ViewBindings.findChildViewById(rootView, id);
      if (tvSong == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the cast throws ClassCastException if the root
      // is not a ScrollView.
      return new ActivityMusicBinding((ScrollView) rootView, banner, btnSaveApi, cardPlay, cardStop,
          etApiSource, ivAlbum, seekBar, tvArtist, tvCurrentTime, tvSong, tvTotalTime);
    }
    // The message carries the full resource name of the failed id, not its number, so the missing
    // view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
