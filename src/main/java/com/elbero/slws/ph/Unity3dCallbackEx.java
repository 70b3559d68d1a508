/*
 * Builds small JSON payloads that report a boolean result and an account type, forwards each to
 * Unity3DCallback.doCustomCallback with StatusCode.SUCCESS, and returns the same JSON string. The
 * three methods differ only in their key names. On any failure they log the error and return an
 * empty string.
 */
package com.elbero.slws.ph;

import android.util.Log;

import com.elbero.slws.Unity3DCallback;
import com.elbero.slws.def.StatusCode;

import org.json.JSONObject;

public class Unity3dCallbackEx {

    public static String TAG="Unity3dCallbackEx";

    public static String yaoqingCallback(Boolean data,int accountType)
    {

        JSONObject jObject = new JSONObject();
        try {
            // A null data would throw on unboxing here; the catch below turns that into an empty
            // return.
            jObject.put("yaoqingResult", (data?"true":"false"));
            jObject.put("accountType", accountType);
            Unity3DCallback.doCustomCallback(StatusCode.SUCCESS, jObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            // An empty string tells the caller the callback may not have been delivered.
            return "";
        }
        return jObject.toString();
    }

    public static String fenxiangCallback(Boolean data,int accountType)
    {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("fenxiangResult", (data?"true":"false"));
            jObject.put("accountType", accountType);
            Unity3DCallback.doCustomCallback(StatusCode.SUCCESS, jObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
        return jObject.toString();
    }

    public static String bindCallback(Boolean data,int accountType)
    {
        JSONObject jObject = new JSONObject();
        try {
            // These keys are capitalised, unlike the other two methods, so the receiving side must
            // match this exact spelling.
            jObject.put("BindAccountSuccess", (data?"true":"false"));
            jObject.put("AccountType",accountType);
            Unity3DCallback.doCustomCallback(StatusCode.SUCCESS, jObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
        return jObject.toString();
    }
}
