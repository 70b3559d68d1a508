/*
 * Opens web pages, a Facebook page and an Instagram profile by firing ACTION_VIEW intents.
 * getFacebookPageURL chooses the URL form based on whether the Facebook app is installed and on
 * its version, and openFacebookPage then launches that URL. openInstagram first targets the
 * Instagram app package and falls back to a plain web URL if launching fails.
 */
package com.elbero.slws.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elbero.slws.WSHHandler;

public class FacebookUtil {

    /**
     * 通用的打开网页方法
     *
     * @param mActivity
     * @param mFacebookUrl
     */
    public static void fensituan(Activity mActivity, String mFacebookUrl) {
        Uri uri = Uri.parse(mFacebookUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    /**
     * 打开facebook官方首页
     *
     * @param mActivity
     * @param mFacebookPageId
     * @param mFacebookUrl
     */
    private static void openFacebookPage(Activity mActivity,
                                         String mFacebookPageId,
                                         String mFacebookUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String Url = getFacebookPageURL(mActivity, mFacebookPageId,
                mFacebookUrl);
        intent.setData(Uri.parse(Url));
        mActivity.startActivity(intent);

    }

    /**
     * 打开instagram首页，未安装instagram应用时在浏览器中打开
     *
     */
    private static void openInstagram() {
        String mInstagramId = "example.user";
        Uri uri = Uri.parse("http://instagram.com/_u/" + mInstagramId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to this package makes startActivity throw when the app is absent,
        // which triggers the browser fallback below.
        intent.setPackage("com.instagram.android");
        try {
            // Uses the activity held by WSHHandler rather than one passed in by the caller.
            WSHHandler.getInstance().getApp().GetActivity().startActivity(intent);
        } catch (Exception e) {
            WSHHandler.getInstance()
                    .getApp()
                    .GetActivity()
                    .startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + mInstagramId)));
        }
    }

    private static String getFacebookPageURL(Activity mActivity,
                                             String mFacebookPageId,
                                             String mFacebookUrl) {
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            // If the Facebook app is not installed this throws NameNotFoundException, and the
            // empty catch leaves the web URL unchanged.
            int versionCode = packageManager.getPackageInfo(
                    "com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {// new
                mFacebookUrl = "fb://facewebmodal/f?href=" + mFacebookUrl;
            } else { // older versions
                mFacebookUrl = "fb://page/" + mFacebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // When the app is missing, this is still the original web URL, so whichever handler
        // accepts that URL opens it.
        return mFacebookUrl;
    }

}
