package com.elbero.slws;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's identifiers, each null where the device gives none or does not let the app read it.
 */
public class DeviceInfo {
	public String imei = null;
	public String mac = null;
	public String sn = null;
	public String imsi = null;

	public DeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				imei = tm.getDeviceId();
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				// no phone state permission: imei and imsi stay unknown
			}
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo info = wm.getConnectionInfo();
			if (info != null)
				mac = info.getMacAddress();
		}
		if (!Build.UNKNOWN.equals(Build.SERIAL))
			sn = Build.SERIAL;
	}
}
