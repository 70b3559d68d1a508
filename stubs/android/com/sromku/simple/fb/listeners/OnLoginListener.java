// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the login result.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener extends OnErrorListener {
    void onCancel();

    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);
}
