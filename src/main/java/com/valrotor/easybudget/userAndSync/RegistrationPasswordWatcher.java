/*
 * Re-grades the new password after each edit on the registration form. It calls the fragment's
 * validatePassword with the layout, the whole text and the e-mail field's current text, trimmed
 * and lower-cased; the two earlier TextWatcher callbacks do nothing.
 */
package com.valrotor.easybudget.userAndSync;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** Grades the new password while it is typed on the registration form. */
public final class RegistrationPasswordWatcher implements TextWatcher {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final EditText passwordEditText;
    public final TextInputLayout passwordLayout;

    public RegistrationPasswordWatcher(UserActivity.UserAuthenticationFragment fragment, EditText passwordEditText, TextInputLayout passwordLayout) {
        this.fragment = fragment;
        this.passwordEditText = passwordEditText;
        this.passwordLayout = passwordLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The e-mail field is looked up on every edit, so fragment.rootView must be set and must
        // hold that view when the user types.
        EditText emailView = fragment.rootView.findViewById(com.valrotor.easybudget.R.id.edittext_user_authentication_email);
        fragment.validatePassword(passwordLayout, s.toString(), emailView.getText().toString().trim().toLowerCase(java.util.Locale.ROOT));
    }
}
