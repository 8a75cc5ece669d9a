/*
 * Gives typed access to the six views of the login layout that have ids here. inflate creates the
 * tree from R.layout.activity_login, and bind looks up each child by id. bind returns a binding
 * only if every view is present; otherwise it throws with the first missing id's name.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.solberex.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that type; a layout whose root is another
   * view type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  /**
   * If the layout held a plain EditText under either of these ids, the typed assignment in bind
   * would fail with ClassCastException rather than a missing-id error.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextView tvForgot;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvSkip;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etPhone,
      @NonNull TextView tvForgot, @NonNull TextView tvRegister, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.tvForgot = tvForgot;
    this.tvRegister = tvRegister;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so bind always gets the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the listed order and stop at the first null; id then still holds that view's
    // id for the message after the block.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.tv_forgot;
      TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
      if (tvForgot == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, etPassword, etPhone,
          tvForgot, tvRegister, tvSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
