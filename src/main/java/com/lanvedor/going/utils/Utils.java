/*
 * Static helpers: building the APICloud request key, checking external storage, converting dp and
 * sp to pixels, checking network and Wi-Fi state, mapping Volley errors to user messages, reading
 * screen width, parsing JSON, and checking or clearing the stored login. The login helpers go
 * through SharedUtils' default preferences, so SharedUtils.init must have run first.
 */
package com.lanvedor.going.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
    public static String getAPIappkey()
    {
        // Hashes appId + "UZ" + appKey + "UZ" + millis with SHA1.encryptToSHA and appends "." plus
        // the same millis in plain form; ID "a", key "b" at time 1000 hash "aUZbUZ1000" and return
        // "<hash>.1000".
        long now = System.currentTimeMillis();
        String unencrypt = Configuration.APICLOUD_ID + "UZ"
                + Configuration.APICLOUD_APPKEY + "UZ" + now;
        String appKey = SHA1.encryptToSHA(unencrypt) + "." + now;
        return appKey;
    }

    /**
     * Returns the storage root with a trailing slash, or null unless the state is exactly mounted,
     * so read-only storage counts as absent.
     */
    public static String getSDCardAbsolutePath()
    {
        // 判断SDCard是否存在（设备是否支持SDCard）
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }
        return null;
    }

    public static boolean hasSDCard()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static float dp2px(Resources resources, float dp)
    {
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 so a later int cast rounds to nearest: 10dp at density 1.75 gives 18.0, cast to
        // 18, and at density 1.33 gives 13.8, cast to 13.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp)
    {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // No rounding offset here, unlike dp2px; scaledDensity also reflects the user's font-size
        // setting.
        return sp * scale;
    }

    /**
     * 判断网络是否可用 需要<uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE" /> 增加权限。
     * 
     * @param context
     *            上下文
     * @return 当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        boolean netState = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            netState = false;
        } else
        {
            // Returns true as soon as any connected network's type name is MOBILE or WIFI,
            // ignoring case. Other types don't count, and a null manager or null array gives
            // false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                {
                    Log.i(String.valueOf(i), info[i].getTypeName());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED
                            && (info[i].getTypeName().equalsIgnoreCase("MOBILE") || info[i]
                                    .getTypeName().equalsIgnoreCase("WIFI")))
                    {
                        return true;
                    }
                }

        }
        return netState;
    }

    public static String getWifiInfo(Context context)
    {
        WifiManager wifi_service = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();

        int Ip = wifiinfo.getIpAddress();
        // getIpAddress packs the first octet in the lowest byte, so the shifts read bytes from low
        // to high. Masking with 0xFF also drops the sign bits that an arithmetic shift of a
        // negative int brings in.
        String strIp = (Ip & 0xFF) + "." + ((Ip >> 8) & 0xFF) + "."
                + ((Ip >> 16) & 0xFF) + "." + (Ip >> 24 & 0xFF);

        String strInfo = "BSSID : " + wifiinfo.getBSSID() + "\n" + "SSID : "
                + wifiinfo.getSSID() + "\n" + "IpAddress : " + strIp + "\n"
                + "MacAddress : " + wifiinfo.getMacAddress() + "\n"
                + "NetworkId : " + wifiinfo.getNetworkId() + "\n"
                + "LinkSpeed : " + wifiinfo.getLinkSpeed() + "Mbps\n" + "Rssi : "
                + wifiinfo.getRssi();

        Log.d("", strInfo);

        // Only the BSSID is returned; the other fields are gathered just for the debug log line.
        return wifiinfo.getBSSID();
    }

    /**
     * 根据Volley错误类型返回提示信息
     * 
     * @param error
     * @return
     */
    public static String checkErrorType(VolleyError error)
    {
        // Any Volley error type not listed here, including a plain VolleyError, gets the generic
        // "check input and retry" message.
        String errorInfo = "";
        if (error instanceof NoConnectionError)
        {
            errorInfo = "当前网络不可用,请检查网络";
        } else if (error instanceof TimeoutError)
        {
            errorInfo = "网络连接超时";
        } else if (error instanceof ParseError)
        {
            errorInfo = "数据解析异常";
        } else if (error instanceof ServerError)
        {
            errorInfo = "服务端异常";
        } else
        {
            errorInfo = "获取数据失败,请检查是否输入有误，请重试";
        }
        return errorInfo;
    }

    /**
     * 获取屏幕宽度
     * 
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context)
    {
        // The cast requires an Activity; passing any other Context, such as the application
        // context, throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    public static JSONObject string2json(String response)
    {
        // Returns null when the text isn't valid JSON, because the exception is only printed, so
        // callers must check for null.
        JSONObject json = null;
        try
        {
            json = new JSONObject(response);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        return json;
    }

    /**
     * true 已登录 false 未登录
     * 
     * @return
     */
    public static boolean checkLogined()
    {
        // Counts as logged in when a non-empty USER_ID is stored in the default preferences; a
        // missing key yields "" and so false.
        String user_id = SharedUtils.getInstance().get()
                .getSharePrefString(Params.USER_ID, "");
        if (TextUtils.isEmpty(user_id))
        {
            return false;
        }
        return true;
    }
    
    public static void logOut(){
	    	// Clears the whole default preference file, not only the user keys, and keeps the
	    	// cached wrapper in SharedUtils.
	    	SharedUtils.getInstance().get().clear();
    }
}
