// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the permissions the SDK asks for.
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS, EMAIL, PUBLISH_ACTION
}
