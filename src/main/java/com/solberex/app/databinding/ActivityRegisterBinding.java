/*
 * Binds the activity_register layout, whose root is a ScrollView, to typed fields for a register
 * button, four text inputs and a login text view. inflate delegates to bind, and bind checks the
 * six ids in order. On the first missing id it throws a NullPointerException naming that id;
 * otherwise it constructs an immutable binding through the private constructor.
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

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRegister;

  /**
   * Typed as Material TextInputEditText. No wrapping layout is bound here, so only the edit fields
   * themselves are reachable through this class.
   */
  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etNickname;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextView tvLogin;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull Button btnRegister,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etNickname,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etPhone,
      @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.etEmail = etEmail;
    this.etNickname = etNickname;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root stays the inflated ScrollView; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // Six lookups run in field order, and the first null breaks out with its id still in id.
    // Example: a missing et_nickname stops the search before et_password and et_phone are looked
    // up.
    missingId: {
      id = R.id.btn_register;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      TextInputEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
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

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // The ScrollView cast comes last, so a root of another type passes the lookups and then
      // throws ClassCastException.
      return new ActivityRegisterBinding((ScrollView) rootView, btnRegister, etEmail, etNickname,
          etPassword, etPhone, tvLogin);
    }
    // Reached only after a break; the numeric id becomes a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
