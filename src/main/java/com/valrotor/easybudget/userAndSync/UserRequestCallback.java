package com.valrotor.easybudget.userAndSync;

/** Answer of the user backend (/api/user/...): the user id on success, else the error text. */
public interface UserRequestCallback {
    void onSuccess(String uid);

    void onError(String errorDescription);
}
