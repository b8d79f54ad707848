/*
 * Re-grades the new password after each edit by handing the whole text to the fragment's
 * validatePassword, with the form's layout and a null third argument; the two earlier TextWatcher
 * callbacks do nothing.
 */
package com.valrotor.easybudget.userAndSync;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** Grades the new password while it is typed on the change-password form. */
public final class ChangePasswordWatcher implements TextWatcher {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final EditText passwordEditText;
    public final TextInputLayout passwordLayout;

    public ChangePasswordWatcher(UserActivity.UserAuthenticationFragment fragment, EditText passwordEditText, TextInputLayout passwordLayout) {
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
        // afterTextChanged runs once the Editable holds the final text, so the whole password is
        // graded, not only the changed part. The registration form passes the typed e-mail in the
        // third argument; this form passes null.
        fragment.validatePassword(passwordLayout, s.toString(), null);
    }
}
