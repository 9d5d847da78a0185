/*
 * Network helpers for an Android app. They check whether any network interface is connected and
 * whether a host answers within a timeout. They send blocking HTTP GET and POST requests through
 * the Apache HttpClient and turn response bodies into strings or JSON objects, and they append an
 * appVersion query parameter to web URLs. Each request method builds its own DefaultHttpClient
 * with a 5-second connect and 10-second read timeout, and a non-200 status gives an empty string
 * rather than an exception. In the deprecated update flow, checkUpdate fetches and compares
 * version info, then showUpdateTip builds a dialog whose clicks go to a listener with a download
 * URL and a local install path.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class NetUtils {
	
	private static final Logger Log = Logger.getLogger(NetUtils.class);

	/**
	 * Walks every NetworkInfo the ConnectivityManager reports and returns true at the first one in
	 * the CONNECTED state. A null service, a null array, no connected entry or any exception all
	 * give false, and exceptions are logged.
	 */
	public static boolean isConnectingToInternet(Context context) {
		try{
	        ConnectivityManager connectivity = 
	                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	         if (connectivity != null) 
	         {
	              NetworkInfo[] info = connectivity.getAllNetworkInfo();
	              if (info != null) 
	              {
	                  for (int i = 0; i < info.length; i++) 
	                  {
	                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                      {
	                          return true;
	                      }
	                  }
	              }
	         }
		}catch(Exception ex){
			Log.error("检查网络连接失败:",ex);
		}
	     return false;
	}
	
	/**
	 * 获取IP地址
	 * @return
	 */
	public static JSONObject getIpAddress(Context context){
		try{
			// The lookup URL comes from app meta-data under get_location_url. Without it no
			// request is made and null is returned.
			Object pvUrl = ConfigurationManager.getMetaValue(context,"get_location_url");
			if (pvUrl == null)return null;
			String contentString = NetUtils.getStringForGetUrl(String.valueOf( pvUrl) );
			// The body may wrap the JSON in other text, so the slice runs from the first '{' to
			// the last '}' inclusive; for example x({"a":1}); becomes {"a":1}. If either brace is
			// missing, null is returned.
			int so = contentString.indexOf("{");
			int eo = contentString.lastIndexOf("}");
			if(so!=-1&&eo!=-1){
				String cInstr = contentString.substring(so,eo+1);
				return new JSONObject(cInstr);
			}
		}catch(Exception ex){
			Log.error("获取IP地址失败:", ex);
		}
		return null;
	}
	
	/**
	 * 检查网络是否可用
	 * @param host
	 * @return
	 */
	public static boolean isAvailableNetwork(String host){
		boolean state = false;
		try {
			// Resolves the host name and tests reachability with a 3000 ms timeout, blocking the
			// calling thread meanwhile. An unresolvable host or an I/O error is logged and leaves
			// state false.
			state = InetAddress.getByName(host).isReachable(3000);
			if(!state) {
				Log.error("[检查网络状态]:抱歉，网络不可用!");
			}
		} catch (UnknownHostException  e) {
			Log.error("[检查网络状态]：失败，失败原因", e);
		} catch (IOException  e) {
			Log.error("[检查网络状态]：失败，失败原因", e);
		}		
		return state;
	}
	
	/**
	 * 检查网络
	 * @param host
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(String host, Context context){
		// The local connectivity check runs first and short-circuits, so the host is probed only
		// when some network is connected.
		return isConnectingToInternet(context) && isAvailableNetwork(host);
	}

	/**
	 * 检测是否有新的版本
	 */
	@Deprecated
	public static String checkUpdate(Context context,String updateUrl) throws Exception{
		// Posts with no body. A leading U+FEFF byte order mark is stripped so JSONObject can parse
		// the text. A non-200 reply gives an empty string, and the JSONObject constructor then
		// throws out of this method.
		String checkNewVersion = getStringForPostUrl(updateUrl,"");
		if(checkNewVersion!= null && checkNewVersion.startsWith("\ufeff")){
			checkNewVersion = checkNewVersion.substring(1);
		}
		JSONObject _result = new JSONObject(checkNewVersion);
		Integer _old = 1;
		Integer _new = 1;
		String rsl = "";
		// Only when both apkname and vername are present is the server's version name turned into
		// a code by ConfigurationManager and compared with the installed code. The full JSON comes
		// back only if the server code is strictly greater; otherwise the result stays empty,
		// which showUpdateTip treats as already up to date.
		if(_result.has("apkname") && _result.has("vername") ){
			String _nvname = _result.getString("vername");
			_new = ConfigurationManager.getProtocolVersionCode(context,_nvname);
			_old = ConfigurationManager.getProtocolVersionCode(context);
			if(_new > _old){
				rsl = _result.toString();
			}
		}else{
			Log.error("更新文件失败:未找到字段 apkname 或  vername");
		}
		return rsl;
	}
	
	@Deprecated
	public interface onUpdateClickListener{
		/**
		 * Receives the clicked button index together with the download URL and local install path
		 * that showUpdateTip computed.
		 */
		void onClick(DialogInterface dialog, int which, String updateUrl,String installPath);
	}
	
	/**
	 * 显示更新提示信息
	 */
	@Deprecated
	public static void showUpdateTip(Context context, String result,onUpdateClickListener listener){
		try{
			// An empty result, as checkUpdate returns when no newer version exists, shows a short
			// toast instead of the dialog. A missing JSON field or a rejected install path falls
			// to the outer catch, which logs the error and shows a failure toast.
			if(!TextUtils.isEmpty(result)){
				JSONObject _result = new JSONObject(result);
				String apkname  = _result.getString("apkname");
				String apkLength = _result.getString("apklength");
				// The download URL is the domain field joined directly to apkname, so domain must
				// already end with a separator.
				final String updateUrl = _result.getString("domain") + apkname;
				String content  = _result.getString("content").replace("<br/>","\n");
				String updatetime = _result.getString("datetime");
				StringBuffer sb = new StringBuffer();
				sb.append("新版本详情：\n\n");
				sb.append("更新时间：" + updatetime + "\n");
				sb.append("软件大小：" + apkLength + "\n");
				sb.append("更新内容：\n");
				sb.append(content);
				// resolveInstallPath throws when apkname would resolve outside the install
				// directory, which ends the method through the outer catch before any dialog is
				// shown.
				final String installPath = resolveInstallPath(PathUtils.getInstallPath(context), apkname);
				Tips.showQuestionAlertDialog(
						context, 
						"软件更新", 
						sb.toString(), 
						new String[]{"立即更新","暂不更新"}, 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Every click delivered here goes to the listener, which
									// decides from which what to do. Exceptions it throws are
									// logged, not passed on.
									if(listener!=null){
										listener.onClick( dialog, which, updateUrl,installPath);
									}
								} catch (Exception e) {
									Log.error("更新文件失败:",e);
								}			
							}
						});	
			}else{
				Toast.makeText(context, "已经是最新版本,无需更新", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){
			Log.error("检测更新失败:", ex);
			Toast.makeText(context, "检测更新失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Canonicalizes both the base directory and baseDir+name, which resolves '..' segments and
	 * links, and requires the target to start with the base plus a separator. For example, base
	 * /a/inst/ with x.apk gives /a/inst/x.apk and passes, while ../x.apk becomes /a/x.apk and
	 * throws. An empty name resolves to the base itself, which lacks the trailing separator, so it
	 * is rejected too. The returned path is the plain concatenation, so baseDir should end with a
	 * separator, as getResourcePath's result does.
	 */
	private static String resolveInstallPath(String baseDir, String name) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = new File(baseDir + name).getCanonicalPath();
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("Invalid file name: " + name);
		}
		return baseDir + name;
	}

	/**
	 * HTTP POST
	 * @param requestUrl
	 * @return
	 */
	@Deprecated
	public static JSONObject getJsonFormUrl(String requestUrl){
		// Shorthand for a POST with no body.
		return getJsonForPostUrl(requestUrl,"");
	}
	
	/**
	 * HTTP POST
	 * 
	 * @param requestUrl
	 * @param strings 参数
	 * @return
	 */
	public static JSONObject getJsonForPostUrl(String requestUrl, String strings) {		
		JSONObject result = null;
		try {
			// Any failure, including a network error or the empty body of a non-200 reply (which
			// the JSONObject constructor rejects), is logged and gives null.
			String retSrc = getStringForPostUrl(requestUrl,strings);
			result = new JSONObject(retSrc); 			
		} catch (Exception ex) {
			Log.error("JsonFromUrl获取失败：JSON解析失败:",ex);
		} 
		return result;
	}
	
	/**
	 * HTTP POST
	 * @param requestUrl
	 * @param params 参数
	 * @return
	 */
	public static JSONObject getJsonForPostUrl(String requestUrl, List<NameValuePair> params ){
		JSONObject result = null;
		try {
			// Same null-on-failure rule as the String overload, but the body is sent form-encoded.
			String retSrc = getStringForPostUrl(requestUrl,params);
			result = new JSONObject(retSrc); 			
		} catch (Exception ex) {
			Log.error("JsonFromUrl获取失败：JSON解析失败:",ex);
		}
		return result;
	}
	
	
	/**
	 * HTTP GET
	 * @param requestUrl
	 * @return
	 */
	public static JSONObject getJsonForGetUrl(String requestUrl){	
		JSONObject result = null;
		try {
			// As with the POST variants, any request or parse failure gives null instead of
			// throwing.
			String retSrc = getStringForGetUrl(requestUrl);
			result = new JSONObject(retSrc); 	
		} catch (Exception ex) {
			Log.error("JsonFromUrl获取失败：JSON解析失败:",ex);
		} 
		return result;
	}
	
	/**
	 * Unlike the JSON wrappers, this throws on network failure, while a non-200 status returns an
	 * empty string. The User-Agent comes from ConfigurationManager, and
	 * TypeConverter.streamToString reads the body before the client's connection manager is shut
	 * down.
	 */
	public static String getStringForGetUrl(String requestUrl) throws Exception{		
		String retSrc = "";	
		HttpGet request = new HttpGet(requestUrl);	
		request.addHeader("User-Agent", ConfigurationManager.getAgentName("appido"));
		HttpParams params = new BasicHttpParams();
		// Allows 5000 ms to establish the connection and 10000 ms at most between incoming data.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		request.setParams(params);
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse = client.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream in = httpResponse.getEntity().getContent();
			retSrc = TypeConverter.streamToString(in);		
		}		
		client.getConnectionManager().shutdown();
		return retSrc;
	}
	
	/**
	 * 返回HTTP字符串
	 * @param requestUrl
	 * @param entity 提交的参数
	 * @return
	 * @throws Exception
	 */
	public static String getStringForPostUrl(String requestUrl, String entity) throws Exception {
		HttpPost request = new HttpPost(requestUrl);
		request.addHeader("User-Agent", ConfigurationManager.getAgentName("appido"));
		// A null or empty entity sends the POST with no body; otherwise the text is sent encoded
		// as UTF-8.
		if(!TextUtils.isEmpty(entity)){
			StringEntity se = new StringEntity(entity,"UTF-8");
			se.setContentEncoding("UTF-8");
			request.setEntity(se);
		}
		return getStringForPostUrl(request);
	}
	
	public static String getStringForPostUrl(String requestUrl,	List<NameValuePair> params) throws Exception{
		HttpPost request = new HttpPost(requestUrl);
		request.addHeader("User-Agent", ConfigurationManager.getAgentName("appido"));
		// A null or empty list also sends no body; otherwise the pairs are sent as
		// application/x-www-form-urlencoded in UTF-8.
		if(params!=null && params.size()>0){
			request.setEntity( new UrlEncodedFormEntity(params,"UTF-8") );
		}
		return getStringForPostUrl(request);
	}
	
	/**
	 * Shared sender for both public POST overloads. It applies the same timeouts as the GET path
	 * and decodes a 200 response as UTF-8, returning an empty string for any other status.
	 * Exceptions pass on to the caller.
	 */
	private static String getStringForPostUrl(HttpPost request) throws Exception{
		String retSrc = "";
		HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        request.setParams(httpParams);
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse = client.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			retSrc = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
		}
		return retSrc;
	}

	/**
	 * 重新生成网页路径
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getAppWebUrlForMetaKey(Context context,String metaKey){
		return getAppWebUrlForMetaKey(context, metaKey, false);
	}
	
	/**
	 * 返回新的链接地址
	 * @param context
	 * @param metaKey
	 * @param isNoCached 是否每次刷新页面，true / false
	 * @return
	 */
	public static String getAppWebUrlForMetaKey(Context context,String metaKey, boolean isNoCached){
		// The meta-data value under metaKey is the base URL. It must not be null, because
		// getMyAppWebUrl calls indexOf on it.
		String url = ConfigurationManager.getMetaValueString(context,metaKey);
		return getMyAppWebUrl(context, url, isNoCached);
	}
	
	/**
	 * 根据Url获取地址链接
	 * @param context
	 * @param url
	 * @return
	 */
	public static String getAppWebUrlForUrl( Context context,String url){
		return getMyAppWebUrl(context, url, false);
	}
	
	public static String getAppWebUrlForUrl( Context context,String url, boolean isNoCached){
		return getMyAppWebUrl(context, url, isNoCached);
	}
	
	private static String getMyAppWebUrl(Context context,String url,boolean isNoCached){
		if(url.indexOf("?") == -1){
			url += "?appVersion=" + ConfigurationManager.getVersionName(context);
		}else{
			url += "&appVersion=" + ConfigurationManager.getVersionName(context);
		}
		// With isNoCached, the current millisecond time is added as t, so each URL differs from
		// the last. '&' always fits here because appVersion has already opened or extended the
		// query.
		return isNoCached ? url + "&t=" + System.currentTimeMillis() : url;
	}
	
}
