/*
 * Static helpers that report events to a statistics URL, track which grid items the user has
 * already opened, launch items by their jump type, schedule a wake-up broadcast, and run plain
 * HTTP GET and POST calls. Click state goes from a SharedPreferences string, read in setNewNum,
 * into mapAppVersion and iNewNum; clickGridApp updates both and writes the string back in the same
 * format. setNewNum should therefore run before clickGridApp or isNewApp, or they see an empty
 * map. The app's identity, used in reports, is read once into static fields on the first report.
 */
package com.rensara.smartsystem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MbappComm {
	public static String INTENT_MBSTPH = "com.rensara.smartsystem.intent.MBSTPH";
	public static String INTENT_HBOOT = "com.rensara.smartsystem.intent.HBOOT";
	
	/**
	 * Base address for event reports; while it stays empty, reportTypeTj sends nothing.
	 */
	public static String tjUrl = "";
	
	/**
	 * Cached app identity, filled by initAppInfo; an empty package name marks the cache as not yet
	 * loaded.
	 */
	private static String mPackageName = "";
	private static String mVersionCode = "";
	private static String mChannel = "";
	private static String mLanguage = "";
	private static String mCounty = "";

	/**
	 * Item id to the version last seen as clicked, rebuilt by setNewNum and extended by
	 * clickGridApp.
	 */
	private static Map<Integer, String> mapAppVersion = new HashMap<Integer, String>();
	/**
	 * Number of items in the latest id map whose version the user has not yet clicked.
	 */
	private static int iNewNum = 0;
	
	public static String spriteTitle = "Top Free";
	public static String spritePicName = "spritepic";
	public static String spritePicUrl = "";
	public static String spriteType = "101";
	public static String spriteTips = "n";
	public static int sprite_x = 0;
	public static int sprite_y = 0;
	
	/**
	 * Sent with every report as the m parameter.
	 */
	public static String tjChannel = "googleplay";
	public static String retMarketPackage = "com.android.vending";
	public static String retMarketProtocol = "market://details?id=sample";
	/**
	 * Sent with every report as the sdk parameter.
	 */
	public static String sdkVersion = "6.0";

	public static String getPackgeName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionCode +""; 
		return version;
	}
	
	/**
	 * Reads the channel entry from the application's manifest meta-data; a missing meta-data
	 * bundle makes the lookup throw and leaves "", while an absent key gives null from
	 * Bundle.getString.
	 */
	public static String getUmengChannel(Context context) {
		String value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Taken from the current resource configuration's locale, for example "en" for English;
	 * getCounty returns the region code such as "US".
	 */
	public static String getLanguage(Context context) {
		Locale local = context.getResources().getConfiguration().locale;
		return local.getLanguage();
	}

	public static String getCounty(Context context) {
		Locale local = context.getResources().getConfiguration().locale;
		return local.getCountry();
	}
	
	private static void initAppInfo(Context context) {
		mPackageName  = getPackgeName(context);
		mVersionCode = getVersionCode(context);
		mChannel = getUmengChannel(context);
		mLanguage = getLanguage(context);
		mCounty = getCounty(context);
	}

	private static void reportTj(Context context,String sUrl) {
		// Loads the identity fields only once, on the first report.
		if (mPackageName.equals("")) {
			initAppInfo(context);
		}
		String url = sUrl;
		// sUrl must already hold a query string, because each parameter is appended with "&";
		// values go in without URL encoding.
		try {
			url += "&m=" + tjChannel;
			url += "&p=" + mPackageName + "&v=" + mVersionCode;
			url += "&hl=" + mLanguage + "&re=" + mCounty;
			url += "&sdk=" + sdkVersion;
			
			// A fresh WebView with JavaScript on and caching off performs the request, so each
			// report reaches the server instead of being served from cache.
			WebView wv = new WebView(context);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv.clearCache(true);
			wv.setWebChromeClient(new WebChromeClient());
			wv.loadUrl(url);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportTypeTj(Context context,String type) {
		if (!tjUrl.equals("")) {
			// Builds the base query, for example tjUrl + "?type=5", which reportTj then extends
			// with the app parameters.
			String url = tjUrl + "?type=" + type;
			reportTj(context,url);
		}
	}
	
	public static int getNewNum() {
		return iNewNum;
	}
	
	/**
	 * Keeps only cached entries whose id appears in mapId, so ids absent from mapId are dropped
	 * and vanish from storage at the next clickGridApp save. For example, cache "3_2|7_1|9_4" and
	 * mapId {3:"2", 7:"5"} give mapAppVersion {3:"2", 7:"1"}, tmp 1 and iNewNum 2 - 1 = 1.
	 */
	public static void setNewNum(Context context,Map<Integer, String> mapId) {
		mapAppVersion.clear();
		String id_list = getIdListCache(context);
		// format: id_version|id_version
		int tmp = 0;
		if (!id_list.equals(""))
		{
			String[] list = id_list.split("\\|");
			for (int i=0;i<list.length;i++)
			{
				String[] app_v = list[i].split("_");
				if (app_v.length >= 2) {
					// A non-numeric id throws NumberFormatException, which is not caught here.
					int id = Integer.parseInt(app_v[0]);
					if (mapId.containsKey(id)) {
						mapAppVersion.put(id, app_v[1]);
						if (mapId.get(id).equals(mapAppVersion.get(id))) {
							tmp++;
						}
					}
				}
			}
		}
		
		int ret = mapId.size() - tmp;
		if (ret < 0) ret = 0;
		iNewNum = ret;

		// Asks the shared SSprite instance to refresh its view after the count changes.
		SSprite.getInstance().updateView();
	}
	
	
	/**
	 * Does nothing when v is already the recorded version; otherwise it records v, lowers the
	 * unseen count by one and saves the whole map.
	 */
	public static void clickGridApp(Context context,int id,String v) {
		if (v.equals(mapAppVersion.get(id)))
			return;

		mapAppVersion.put(id, v);
		iNewNum--;

		String idlist = "";
		Set<Integer> keyset = mapAppVersion.keySet();
		// Rewrites the cache in the id_version|id_version form that setNewNum parses; HashMap
		// order is unspecified, which parsing does not depend on.
		for (int key: keyset) {
			if (!idlist.equals("")) idlist += "|";
			idlist += key + "_" + mapAppVersion.get(key);
		}
		
		setIdListCache(context,idlist);
	}

	/**
	 * Returns true when no version is recorded for id, since get gives null and equals(null) is
	 * false.
	 */
	public static boolean isNewApp(int id,String v) {
		if (v.equals(mapAppVersion.get(id))) {
			return false;
		}else {
			return true;
		}
	}
	
	public static SharedPreferences getSP(Context context,String PREFERENCE_FILE_NAME) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getIdListCache(Context context) {
		return getSP(context,"MbappSmartSystem").getString("click_id_list", "");
	}
	
	public static void setIdListCache(Context context,String idlist) {
		getSP(context,"MbappSmartSystem").edit().putString("click_id_list", idlist).commit();
	}

	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String name = packInfo.applicationInfo.loadLabel(packageManager).toString();
		return name;
	}
	
	public static void onClick(Context context,SSItem item) {
		onClick(context,item,false);
	}
	
	/**
	 * jumpType 1 opens the in-app Webview activity with the URL as the "url" extra, 2 sends a
	 * plain VIEW intent, 3 aims that intent at the stock browser's launcher component when it is
	 * installed, and 4 limits it to the item's market package when that package has a launch
	 * intent; any other value starts nothing. isNewTask adds FLAG_ACTIVITY_NEW_TASK, which Android
	 * needs when context is not an Activity.
	 */
	public static void onClick(Context context,SSItem item,boolean isNewTask) {
		int jumpType = Integer.parseInt(item.getJumpType(), 10);
		//jump intent
		Intent intent = new Intent();
		if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (jumpType) {
		case 1:
			Bundle bundle = new Bundle();
			bundle.putString("url", item.getUrl());
			intent.putExtras(bundle);
			intent.setClass(context, Webview.class);
			context.startActivity(intent);
			break;
		case 2:
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url1 = Uri.parse(item.getUrl());   
			intent.setData(content_url1);  
			context.startActivity(intent);
			break;
		case 3:
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url2 = Uri.parse(item.getUrl());   
			intent.setData(content_url2);  
			Intent browser = context.getPackageManager().getLaunchIntentForPackage("com.android.browser");
			if (browser != null) intent.setComponent(browser.getComponent());
			context.startActivity(intent);  
			break;
		case 4:
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url3 = Uri.parse(item.getUrl());   
			intent.setData(content_url3);
			if (!item.getMarketPackage().equals("")) {
				Intent mp = context.getPackageManager().getLaunchIntentForPackage(item.getMarketPackage());
				if (mp != null) intent.setPackage(item.getMarketPackage());
			}
			context.startActivity(intent);
			break;
		}
	}
	
	/**
	 * Counts a package as installed only if it has a launchable activity, so installed packages
	 * without one report false.
	 */
	public static boolean isSetup(Context context,String appPackageName){
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
		return intent != null ;
	}
	
	/**
	 * Sets a one-shot alarm sec seconds ahead on the elapsed-time clock, waking the device, that
	 * broadcasts INTENT_HBOOT to MBSTPHReceiver. The fixed request code 0 with FLAG_UPDATE_CURRENT
	 * yields the same PendingIntent each time, so a later call replaces the pending alarm. sec *
	 * 1000 is int arithmetic, so sec above 2147483 overflows.
	 */
	public static void setAlarm(Context context,int sec) {
		Intent i = new Intent(context, MBSTPHReceiver.class);
	    i.setAction(INTENT_HBOOT);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + sec * 1000, pi);
	}
	
    /**
     * Encodes params as a UTF-8 query and always adds "?", so url must not carry a query already.
     * Returns "" on a failed request or a non-200 status; body lines are joined with their line
     * breaks removed, and the client is shut down after every call.
     */
    public static String GET(String url,Map<String, String> params){
    	String result = "";
    	Set<String> keySet = params.keySet();  
    	List <NameValuePair> pairs = new ArrayList<NameValuePair>();
    	for (String key:keySet) {
    		pairs.add(new BasicNameValuePair(key, params.get(key)));
    	}
    	String queryStr = URLEncodedUtils.format(pairs, "UTF-8");
    	url += "?" + queryStr;
    	HttpGet getRequest = new HttpGet(url);
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpResponse response = null;
    	try {
			response = httpClient.execute(getRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//statusCode is OK
		if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            try {
                InputStream input = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while((line = reader.readLine()) != null){
                    sb.append(line);
                }
                result = sb.toString();
            } catch (Exception e) {
                System.out.println(e);
            }
        }else{
        	result = "";
        }
        httpClient.getConnectionManager().shutdown();
        return result;
    }
    
    /**
     * Sends params as a form-encoded body. httpResult.statusCode is set only when a response
     * arrives; when building or executing the request throws, the method returns "" and leaves it
     * as it was. Non-200 responses also return "", and a 200 body is joined without line breaks.
     */
    public static String POST(String url,Map<String, String> params,HttpResult httpResult){
    	HttpPost postRequest = new HttpPost(url);
    	List <NameValuePair> pairs = new ArrayList<NameValuePair>();
    	Set<String> keySet = params.keySet();
    	for (String key:keySet) {
    		pairs.add(new BasicNameValuePair(key, params.get(key)));
    	}
    	
    	HttpResponse response = null;
    	HttpClient httpClient = new DefaultHttpClient();
    	try {
    		HttpEntity entity = new UrlEncodedFormEntity(pairs);
    		postRequest.setEntity(entity);
    		response = httpClient.execute(postRequest);
        }catch  (Exception e) {
        	return "";
        }
    	
    	httpResult.statusCode = response.getStatusLine().getStatusCode();
    	if (httpResult.statusCode == HttpStatus.SC_OK) {
    		String result = "";
            try {
                InputStream input = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while((line = reader.readLine()) != null){
                    sb.append(line);
                }
                result = sb.toString();
            } catch (Exception e) {
            	
            }
            httpClient.getConnectionManager().shutdown();
            return result;
    	}else {
    		httpClient.getConnectionManager().shutdown();
    		return "";
    	}
    }
    
    /**
     * True when the active network reports itself as either available or connected; no active
     * network or no connectivity service gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if( info != null && (info.isAvailable() || info.isConnected()) )
		    	ret = true;
		}
		return ret;
	}
    
    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
     * or "" if MD5 is unavailable.
     */
    public static String getMD5(String st){
		byte[] source = st.getBytes();
		String s = "";
		char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'}; 
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is widened to a sign-extended int, so the mask keeps just the high
				// nibble: byte 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA,
				// giving 'a', and the next line gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
    public static int dp2px(Context ctx,float dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
