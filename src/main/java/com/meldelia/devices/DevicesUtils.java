/*
 * Answers device and network queries from Lua. Each public method that takes an int id collects
 * one fact from the Android framework or from YouAiSDKHelper. It puts that fact into a HashMap of
 * string keys and values and hands the map to callLuaFunctionWithString. That method turns the map
 * into a JSONObject and passes it, with the same id, to Cocos2dxLuaJavaBridgeEx.callLuaFunction.
 * Most failures become fixed fallback strings, so the Lua side still receives a callback. The
 * device id from UUID is kept both in the static mUUID and in a hidden file on external storage,
 * so it survives across runs.
 */
package com.meldelia.devices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.Stack;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.sdk.YouAiSDKHelper;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtils {

	/**
	 * Cache for UUID(); once it holds a non-null value, later calls return it without touching the
	 * file.
	 */
	public static String mUUID = null;

	public static String UUID() {

		if(mUUID != null){
			return mUUID;
		}
		// The id file sits at the root of external storage. A failed write still leaves the
		// freshly generated id in mUUID for this process, while a failed read leaves mUUID null;
		// in both cases the exception is only printed.
		String pathName = Environment.getExternalStorageDirectory() + "/.daqindiguo";
		File uuidFile = null;
		try {
			uuidFile = new File(pathName);
			// With no file yet, a random UUID string is generated and written as raw bytes;
			// otherwise the whole file is read back as UTF-8.
			if (!uuidFile.exists()) {
				mUUID = java.util.UUID.randomUUID().toString();
				FileOutputStream out = new FileOutputStream(pathName);
				out.write(mUUID.getBytes());
				out.flush();
				out.close();
			} else {
				FileInputStream in = new FileInputStream(pathName);
				// available() serves as the file length, so the buffer is sized to what the stream
				// reports before a single read call.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				mUUID = EncodingUtils.getString(buffer, "UTF-8");
				in.close();

				// An empty file is deleted so that a later run, finding no file, writes a fresh
				// id.
				if (mUUID.equals(""))
					uuidFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mUUID;
	}

	/**
	 * Hands the file at pathName to an AndPermission install request, using the current
	 * Cocos2dxActivity context.
	 */
	public static void updateAppApk(String pathName) {
		AndPermission.with(Cocos2dxActivity.getContext()).install().file(new File(pathName)).start();
	}

	/**
	 * Copies each map entry into a flat JSONObject of string fields, e.g. {networkType=TYPE_WIFI}
	 * becomes {"networkType":"TYPE_WIFI"}. An entry that put rejects is printed and skipped, and
	 * the remaining entries are still sent to Lua function functionID.
	 */
	public static void callLuaFunctionWithString(int functionID, HashMap<String, String> result) {
		
		JSONObject ret = new JSONObject();
		for(Map.Entry<String, String> entry:result.entrySet()) {

			String key = entry.getKey();
			String val = entry.getValue();
			try {
				ret.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Cocos2dxLuaJavaBridgeEx.callLuaFunction(functionID, ret);
	}

	/**
	 * @param lFunctionID
	 *            检查当前网络类型
	 */
	public static void checkNet(int lFunctionID) {

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// This default is kept when there is no manager, no active network, or a network that is
		// not both available and connected.
		String netType = "GET_NET_TYPE_ERROR";

		try {

			ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {

				NetworkInfo net = manager.getActiveNetworkInfo();
				// Only an available, connected network is classified; mobile networks are named by
				// subtype, all others by connection type.
				if(net != null && net.isAvailable() && net.getState() == NetworkInfo.State.CONNECTED){

					if(net.getType() == ConnectivityManager.TYPE_MOBILE){

						switch(net.getSubtype()){

							case TelephonyManager.NETWORK_TYPE_UNKNOWN:
								netType = "NETWORK_TYPE_UNKNOWN";
								break;
							case TelephonyManager.NETWORK_TYPE_1xRTT:
								netType = "NETWORK_TYPE_1xRTT";
								break;
							case TelephonyManager.NETWORK_TYPE_CDMA :
								netType = "NETWORK_TYPE_CDMA";
								break;
							case TelephonyManager.NETWORK_TYPE_EDGE :
								netType = "NETWORK_TYPE_EDGE";
								break;
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
								netType = "NETWORK_TYPE_EVDO_0";
								break;
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
								netType = "NETWORK_TYPE_EVDO_A";
								break;
							case TelephonyManager.NETWORK_TYPE_GPRS:
								netType = "NETWORK_TYPE_GPRS";
								break;
							case TelephonyManager.NETWORK_TYPE_HSDPA:
								netType = "NETWORK_TYPE_HSDPA";
								break;
							case TelephonyManager.NETWORK_TYPE_HSPA :
								netType = "NETWORK_TYPE_HSPA";
								break;
							case TelephonyManager.NETWORK_TYPE_HSUPA:
								netType = "NETWORK_TYPE_HSUPA";
								break;
							case TelephonyManager.NETWORK_TYPE_UMTS :
								netType = "NETWORK_TYPE_UMTS";
								break;
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
								netType = "NETWORK_TYPE_EVDO_B";
								break;
							case TelephonyManager.NETWORK_TYPE_LTE	:
								// Each listed mobile subtype reports its own name; any other
								// subtype keeps the default.
								netType = "NETWORK_TYPE_LTE";
								break;
							default:
								break;
						}
					}else{

						switch(net.getType()){
							case ConnectivityManager.TYPE_WIFI:
								netType = "TYPE_WIFI";
								break;
							case ConnectivityManager.TYPE_MOBILE_MMS:
								netType = "TYPE_MOBILE_MMS";
								break;
							case ConnectivityManager.TYPE_MOBILE_SUPL:
								netType = "TYPE_MOBILE_SUPL";
								break;
							case ConnectivityManager.TYPE_MOBILE_DUN:
								netType = "TYPE_MOBILE_DUN";
								break;
							case ConnectivityManager.TYPE_MOBILE_HIPRI:
								netType = "TYPE_MOBILE_HIPRI";
								break;
							case ConnectivityManager.TYPE_WIMAX:
								// Each listed non-mobile type reports its own name; other types
								// keep the default.
								netType = "TYPE_WIMAX";
								break;
							default:
								break;
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			// Any exception, including a failed cast of the context, reports this value instead of
			// the default.
			netType = "GET_NET_TYPE_EXCEPTION";
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("networkType", netType);
		callLuaFunctionWithString(lFunctionID, result);
	}
	
	/**
	 * @param lFunctionID
	 *            获取设备是否有网络
	 */
	public static void getNetWorkState(int lFunctionID){

		// Unlike checkNet, nothing here is caught. The state reflects isAvailable only, not
		// whether the network is connected, and it is sent as the string "true" or "false".
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();
		boolean state = false;
		if(net != null){

			state = net.isAvailable();
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("state", String.valueOf(state));
		callLuaFunctionWithString(lFunctionID, result);
	}

	/**
	 * @param lFunctionID 获取是否是全面屏
	 */
	public static void getDisplayCutout(int lFunctionID){

		boolean bHaveCutout = false;
		HashMap<String, String> result = new HashMap<String, String>();
		// Cutout insets exist only from API 28 (P); older devices, null insets, no cutout and
		// exceptions all fall through to four zero margins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			try {
				// Root insets are null until the decor view is attached to a window, hence the
				// null check that follows.
				WindowInsets windowInsets = ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getWindow().getDecorView().getRootWindowInsets();

				if (windowInsets != null) {
					DisplayCutout displayCutout = windowInsets.getDisplayCutout();
					if (displayCutout != null) {
						// 有刘海，返回安全区域的四边边距
						bHaveCutout = true;
						result.put("left", String.valueOf(displayCutout.getSafeInsetLeft()));
						result.put("right", String.valueOf(displayCutout.getSafeInsetRight()));
						result.put("top", String.valueOf(displayCutout.getSafeInsetTop()));
						result.put("bottom", String.valueOf(displayCutout.getSafeInsetBottom()));
						Log.i("DevicesUtils", "displayCutout.getSafeInsetLeft() -> " + displayCutout.getSafeInsetLeft());
						Log.i("DevicesUtils", "displayCutout.getSafeInsetRight() -> " + displayCutout.getSafeInsetRight());
						Log.i("DevicesUtils", "displayCutout.getSafeInsetTop() -> " + displayCutout.getSafeInsetTop());
						Log.i("DevicesUtils", "displayCutout.getSafeInsetBottom() -> " + displayCutout.getSafeInsetBottom());

					} else {
						Log.i("DevicesUtils", "windowInsets.getDisplayCutout() return null, is not notch screen");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Fills all four keys with zero, so Lua receives left, right, top and bottom in every
		// case.
		if(!bHaveCutout){
			result.put("left", "0");
			result.put("right", "0");
			result.put("top", "0");
			result.put("bottom", "0");
		}

		callLuaFunctionWithString(lFunctionID, result);
	}
	
	/**
	 * @param lFunctionID 获取获取电池电量
	 */
	public static void getBatteryLevel(int lFunctionID){

		// The level from YouAiSDKHelper is sent as its decimal string.
		int level = YouAiSDKHelper.getBatteryLevel();
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("batteryLevel", String.valueOf(level));
		callLuaFunctionWithString(lFunctionID, result);
	}

	/**
	 * @param lFunctionID 获取设备id，取不到时使用android_id
	 */
	public static void getDeviceImei(int lFunctionID){

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Without a TelephonyManager this placeholder is sent as is, since it is non-empty and so
		// skips the ANDROID_ID fallback.
		String imeiInfo = "imei";
		// With no activity context no lookup is done, and Lua receives an empty imei.
		if(activity == null){

			HashMap<String, String> result = new HashMap<String, String>();
			result.put("imei", "");
			callLuaFunctionWithString(lFunctionID, result);
			return;
		}

		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {

			imeiInfo = Stack.getDeviceId(manager);
		}

		// A null or empty id from Stack.getDeviceId falls back to Settings.Secure.ANDROID_ID, read
		// through Stack.secureGetString.
		if(imeiInfo == null || imeiInfo.isEmpty()){

			//拿不到设备id换个方式
			imeiInfo = Stack.secureGetString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("imei", imeiInfo);
		callLuaFunctionWithString(lFunctionID, result);
	}
	
	/**
	 * @param lFunctionID
	 * 获取本地Ip地址
	 */
	public static void getLocalIpAddress(int lFunctionID){

		// Stays empty when no qualifying address exists or when enumeration throws
		// SocketException.
		String ipAddress = "";
		try{

			Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
			while (enNetI.hasMoreElements()) {
				NetworkInterface netI = enNetI.nextElement();
				Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						ipAddress = inetAddress.getHostAddress();
					}
				}
			}
		}catch (SocketException ex) {
			System.out.println(ex.toString());
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("localIp", ipAddress);
		callLuaFunctionWithString(lFunctionID, result);
	}

	public static void getPackageSign(int lFunctionID){

		Context context = Cocos2dxActivity.getContext();
		String strSign = "";
		try {

			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed; any failure here or in the digest
			// lookup reports "error!".
			byte[] cert = info.signatures[0].toByteArray();
			StringBuffer hexString = new StringBuffer();

			MessageDigest digest = MessageDigest.getInstance("SHA256");
			digest.reset();
			digest.update(cert);

			byte[] md = digest.digest();
			// Each digest byte becomes two lowercase hex digits, so a 32-byte SHA-256 hash gives
			// 64 characters. For example, byte 0x0A gives toHexString "a", padded to "0a", while
			// 0xF3 (masked from -13) gives "f3".
			for (int j = 0; j < md.length; j++) {

				// 小写十六进制，不足两位补0
				if (Integer.toHexString(0xFF & md[j]).length() == 1)
				{
					hexString.append("0").append(Integer.toHexString(0xFF & md[j]));
				}
				else
				{
					hexString.append(Integer.toHexString(0xFF & md[j]));
				}
			}

			strSign = hexString.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			strSign = "error!";
		}

		HashMap<String, String> result = new HashMap<String, String>();
		result.put("sign", strSign);
		callLuaFunctionWithString(lFunctionID, result);
	}
	
	/**
	 * @param lFunctionID获取Mac地址
	 *
	 */
	public static void getDeviceMacAddress(int lFunctionID){

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// This placeholder is sent when the Wi-Fi manager or its connection info is null;
		// otherwise whatever getMacAddress returns is passed on unchanged.
		String macInfo = "macAddress";
		WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		if (wifiManager != null){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null)
			{
				macInfo = wifiInfo.getMacAddress();
			}
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("macAddress", macInfo);
		callLuaFunctionWithString(lFunctionID, result);
	}
	
	
	public static void getSingnalLevel(int lFunctionID){
		int level = YouAiSDKHelper.getSingnalLevel();
		HashMap<String, String> result = new HashMap<String, String>();
		// The level from YouAiSDKHelper is sent as a decimal string under the key singnalLevel.
		result.put("singnalLevel", String.valueOf(level));
		callLuaFunctionWithString(lFunctionID, result);
	}
	
	public static void getDeviceModel(int lFunctionID){

		// Build.MODEL here and Build.VERSION.RELEASE below are static build constants, so these
		// two calls need no context or permission.
		String devModelInfo = Build.MODEL;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("deviceModel", devModelInfo);
		callLuaFunctionWithString(lFunctionID, result);
	}

	public static void getSystemVersion(int lFunctionID){

		String sysVerInfo = Build.VERSION.RELEASE;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("systemVersion", sysVerInfo);
		callLuaFunctionWithString(lFunctionID, result);
	}

	/**
	 * @param luaFunctionId
	 * 获取设备ID
	 */
	public static void getUUID(int luaFunctionId) {
		HashMap<String, String> result = new HashMap<String, String>();
		// Uses the same cached or file-backed id as UUID(), so repeated calls within a run report
		// the same value once it is set.
		result.put("uuId", UUID());
		callLuaFunctionWithString(luaFunctionId, result);
	}

}
