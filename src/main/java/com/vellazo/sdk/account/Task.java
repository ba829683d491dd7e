/*
 * Sends username-check, login and registration requests to a remote HTTP service and reports the
 * outcome through a Listener. Each public entry point gets the shared instance and builds a small
 * XML body. That body is encrypted and Base64-encoded into a POST entity, and a RunToGetResult is
 * posted to a background HandlerThread. The runnable executes the request, parses the XML reply
 * into a list of strings, and posts onResponse or onError to the handler created on the thread
 * that first built the instance. getErrorMsg maps the error codes to user-facing messages.
 */
package com.vellazo.sdk.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;
import com.vellazo.sdk.util.Crypter;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Task {

	private static final String CODE_KEY = "YOUR_CODE_KEY";

	/**
	 * Read once, when the class loads, from a system property with a fallback default; the three
	 * URLs below are built from it then, so changing the property later has no effect.
	 */
	private static final String HOST = System.getProperty("texas.sdk.account.url", "http://api.service.example");
	private static final String URL_CHECK_USERNAME = HOST + "/uc1/common/check_username";
	private static final String URL_LOGIN = HOST + "/uc1/common/login";
	private static final String URL_REGISTER = HOST + "/uc1/common/register";
	
	/**
	 * Created lazily by getInstance; the Context, handlers and agent string are fixed by whichever
	 * call creates it first.
	 */
	private static Task task = null;
	
	/**
	 * The two negative codes are produced locally by RunToGetResult for transport and parse
	 * failures; the rest only get messages in getErrorMsg.
	 */
	public static final int ERROR_CODE_NETWORK = -1;
	public static final int ERROR_CODE_PARSER = -2;
	public static final int ERROR_CODE_USERNAME_NOT_EXIST = 211;
	public static final int ERROR_CODE_PASSWORD_WRONG = 212;
	public static final int ERROR_CODE_USERNAME_INVALIDATE = 213;
	public static final int ERROR_CODE_USERNAME_HAVE_EXIST = 214;
	public static final int ERROR_CODE_EMAIL_WRONG_FORMAT = 215;
	public static final int ERROR_CODE_EMAIL_HAVE_EXIST = 216;
	public static final int ERROR_CODE_PASSWORD_INVALIDATE = 217;
	public static final int ERROR_CODE_PAY_FAILED = 218;
	public static final int ERROR_CODE_INSUFFICIENT_BALANCE = 219;
	
	public static final int ERROR_CODE_USERAGENT_PARAM_EMPTY = 421;
	public static final int ERROR_CODE_XML_PARSE_FAILED = 422;
	public static final int ERROR_CODE_XML_PARSE_FAILED2 = 423;
	public static final int ERROR_CODE_CHANEL_NOT_EXIST = 424;
	public static final int ERROR_CODE_ARG_OUT_OF_SCROPE = 425;
	public static final int ERROR_CODE_APPKEY_WRONG = 426;
	public static final int ERROR_CODE_REQUEST_DECODE_FAILED = 427;
	public static final int ERROR_CODE_UNKNOWN = 500;
	
	private Handler remoteHandler;
	private Handler localHandler;
	private String agent;
	
	
	/**
	 * Network work runs on the "account" HandlerThread, while localHandler binds to the Looper of
	 * the calling thread, so the first caller must be on a thread with a Looper, and all listener
	 * callbacks posted through it run there.
	 */
	private Task(Context context){
		HandlerThread thread = new HandlerThread("account");
		thread.start();
		remoteHandler = new Handler(thread.getLooper());
		localHandler = new Handler();
		agent = getUserAgent(context);
	}

	private String buildBody(String userName){
		return buildBody(userName, null, null);
	}
	
	private String buildBody(String userName, String password){
		return buildBody(userName, password, null);
	}
	
	/**
	 * With no password and no email the user name goes in a name element, otherwise in a username
	 * element; for example buildBody("a&b") gives <request><name>a&amp;b</name></request>.
	 */
	private String buildBody(String userName, String password, String email) {
		StringBuilder builder = new StringBuilder();
		if(password == null && email == null){
			builder.append("<request>").append("<name>").append(escape(userName)).append("</name>");
		}else{
			builder.append("<request>").append("<username>").append(escape(userName)).append("</username>");
		}
		if(password != null){
			builder.append("<password>").append(escape(password)).append("</password>");
		}
		if(email != null){
			builder.append("<email>").append(escape(email)).append("</email>");
		}
		return builder.append("</request>").toString();
	}
	
	// escapes markup characters so user input cannot break the request XML
	private static String escape(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * If crypt fails, nothing is posted, so the listener is never called for this request.
	 */
	public static void checkUsernameExist(Context context, String username, Listener listener){
		Task task = getInstance(context);
		HttpPost operation = new HttpPost(URL_CHECK_USERNAME);
		operation.addHeader("User-Agent", task.agent);
		operation.addHeader("Accept", "application/xml");
		if(task.crypt(task.buildBody(username), operation))
			task.remoteHandler.post(task.new RunToGetResult(operation, listener));
	}
	
	/**
	 * A new client is built for every request and shut down in run's finally block; only the http
	 * scheme on port 80 is registered, and both connect and read time out after 60 seconds.
	 */
	private DefaultHttpClient createHttpClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 60000);//one minute
		HttpConnectionParams.setSoTimeout(params, 60000);
		
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
	
	/**
	 * Encrypts the UTF-8 bytes of the body with Crypter using the bytes of CODE_KEY,
	 * Base64-encodes the result and sets it as the POST entity; any exception is printed and turns
	 * into false.
	 */
	private boolean crypt(String reqStr, HttpPost operation){
		boolean flag = true;
		try {
			Crypter crypter = new Crypter();
			byte[] reqData = crypter.encrypt(reqStr.getBytes("UTF-8"), CODE_KEY.getBytes());
			byte[] encodeData = Base64.encodeBase64(reqData);
			operation.setEntity(new ByteArrayEntity(encodeData));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			flag = false;
		}catch (Exception e){
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Codes without a case, including 218 and 219 and any HTTP status passed through from run,
	 * fall to the default message, which matches the one for ERROR_CODE_UNKNOWN.
	 */
	public static String getErrorMsg(int errorCode){
		String res = "";
		switch(errorCode){
		case ERROR_CODE_NETWORK:
			res = "抱歉，网络连接错误";
			break;
		case ERROR_CODE_PARSER:
			res = "抱歉，服务端异常";
			break;
		case ERROR_CODE_USERNAME_NOT_EXIST:
			res = "用户名不存在";
			break;
		case ERROR_CODE_PASSWORD_WRONG:
			res = "密码错误";
			break;
		case ERROR_CODE_USERNAME_INVALIDATE:
			res = "用户名不能为纯数字或邮箱账号";
			break;
		case ERROR_CODE_USERNAME_HAVE_EXIST:
			res = "用户名已存在";
			break;
		case ERROR_CODE_EMAIL_WRONG_FORMAT:
			res = "email格式有误";
			break;
		case ERROR_CODE_EMAIL_HAVE_EXIST:
			res = "email已存在";
			break;
		case ERROR_CODE_PASSWORD_INVALIDATE:
			res = "注册密码不合法";
			break;
		case ERROR_CODE_USERAGENT_PARAM_EMPTY:
			res = "userAgent参数为空或参数不完整";
			break;
		case ERROR_CODE_XML_PARSE_FAILED:
			res = "xml解析错误或者密钥不正确";
			break;
		case ERROR_CODE_XML_PARSE_FAILED2:
			res = "xml中参数缺失或参数类型错误";
			break;
		case ERROR_CODE_CHANEL_NOT_EXIST:
			res = "渠道不存在或渠道无效";
			break;
		case ERROR_CODE_ARG_OUT_OF_SCROPE:
			res = "更改数值超出范围";
			break;
		case ERROR_CODE_APPKEY_WRONG:
			res = "appkey不存在或无效";
			break;
		case ERROR_CODE_REQUEST_DECODE_FAILED:
			res = "请求解码失败";
			break;
		case ERROR_CODE_UNKNOWN:
			res = "抱歉，未知服务器端错误";
			break;
		default:
			res = "抱歉，未知服务器端错误";
		}
		return res;
	}
	
	/**
	 * Only the first call creates the instance; the context passed on later calls is ignored.
	 */
	private static Task getInstance(Context context){
		if(task == null)
			task = new Task(context);
		return task;
	}
	
	/**
	 * @return packageName, appName, channelID
	 */
	private String getUserAgent(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String appName = "";
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appName = packageManager.getApplicationLabel(appInfo).toString();
		} catch (NameNotFoundException e) {
		}
		// Produces a string such as packageName=com.x,appName=Foo,channelID=1; appName stays empty
		// when the label lookup throws NameNotFoundException.
		StringBuilder builder = new StringBuilder();
		builder.append("packageName=").append(packageName)
			.append(",appName=").append(appName)
			.append(",channelID=").append("1");
		return builder.toString();
	}
	
	/**
	 * Same flow as checkUsernameExist, but the body carries username and password elements and
	 * goes to the login URL.
	 */
	public static void login (Context context, String username, String password, Listener listener){
		Task task = getInstance(context);
		HttpPost operation = new HttpPost(URL_LOGIN);
		operation.addHeader("User-Agent", task.agent);
		operation.addHeader("Accept", "application/xml");
		if (task.crypt(task.buildBody(username, password), operation))
			task.remoteHandler.post(task.new RunToGetResult(operation, listener));
	}
	
	/**
	 * Builds a body with username, password and email elements; a null password or email just
	 * leaves that element out.
	 */
	public static void register(Context context, String username, String password, String email, Listener listener){
		Task task = getInstance(context);
		HttpPost operation = new HttpPost(URL_REGISTER);
		operation.addHeader("User-Agent", task.agent);
		operation.addHeader("Accept", "application/xml");
		if(task.crypt(task.buildBody(username, password, email), operation))
			task.remoteHandler.post(task.new RunToGetResult(operation, listener));
	}
	
	/**
	 * onResponse gets the values parsed from the reply's name, uid and email elements; onError
	 * gets either one of the codes above or a non-200 HTTP status code.
	 */
	public interface Listener{
		void onResponse(List<String> params);
		void onError(int code);
	}
	
	private final class RunToGetResult implements Runnable{

		private final HttpPost mLastOp;
		private final Listener listener;
		private final Object lock = new Object();
		
		private RunToGetResult(HttpPost operation, Listener listener) {
			mLastOp = operation;
			this.listener = listener;
		}

		@Override
		public void run() {
			// Without a listener, the request is dropped after logging, and nothing is sent.
			if (listener == null){
				Log.e("accountsdk", "must set AccountListener");
				return;
			}
			// The lock is a field of this runnable, so it only guards this one instance's run.
			synchronized (lock) {
				HttpClient client = createHttpClient();
				try{
					HttpResponse response = client.execute(mLastOp);
					if(response == null){
						listener.onError(ERROR_CODE_NETWORK);
					}else{
						int statusCode = response.getStatusLine().getStatusCode();
						if (statusCode == HttpStatus.SC_OK) {
							// The whole response body is read as UTF-8 before parsing, so a parse
							// failure still consumes the entity.
							String resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
							try{
								// The result is null when the body is empty, and that null goes to
								// onResponse as is.
								final List<String> result = XMLParser.parseResult(resultString);
								localHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onResponse(result);
									}
								});
							}catch(final Exception e){
								localHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError(ERROR_CODE_PARSER);
									}
								});
							}
						} else {
							localHandler.post(new Runnable() {	
								@Override
								public void run() {
									// The raw HTTP status, for example 500, is handed over as the
									// error code.
									listener.onError(statusCode);
								}
							});
						}
					}
				}catch(final ClientProtocolException e1){
					Log.e("account", "e1", e1);
					localHandler.post(new Runnable() {	
						@Override
						public void run() {
							listener.onError(ERROR_CODE_NETWORK);
						}
					});
				}catch(final UnknownHostException e2){
					Log.e("account", "e2", e2);
					localHandler.post(new Runnable() {	
						@Override
						public void run() {
							listener.onError(ERROR_CODE_NETWORK);
						}
					});
				}catch (IOException e3) {
					Log.e("account", "e3", e3);
					localHandler.post(new Runnable() {	
						@Override
						public void run() {
							listener.onError(ERROR_CODE_NETWORK);
						}
					});
				}finally{
					// Shutting down the per-request connection manager releases its connections,
					// whether the request succeeded or threw.
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

	private static class XMLParser {
		/**
		 * Expects a response root whose children are read in document order; for example
		 * <response><uid>7</uid><name>a</name></response> yields ["7", "a"], and other elements
		 * are skipped without adding anything.
		 */
		public static List<String> parseResult(String xmlResponse) throws Exception{
			if (TextUtils.isEmpty(xmlResponse))
				return null;
			
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xmlResponse));

			List<String> result = new ArrayList<String>();
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "response");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				parser.require(XmlPullParser.START_TAG, "", name);
				if ("name".equals(name)) {
					result.add(parser.nextText());
				} else if ("uid".equals(name)) {
					result.add(parser.nextText());
				} else if ("email".equals(name)) {
					result.add(parser.nextText());
				} else {
					skipUnknownTag(parser);
				}
				// After nextText or skipUnknownTag the parser must sit on this element's end tag,
				// otherwise require throws and run reports ERROR_CODE_PARSER.
				parser.require(XmlPullParser.END_TAG, "", name);
			}
			parser.require(XmlPullParser.END_TAG, "", "response");
			return result;
		}  
		private static void skipUnknownTag(XmlPullParser parser) throws Exception {  
			// Advances past the element's content until the end tag with the same name, so the
			// caller's require check sees that end tag next.
			String name = parser.getName();
			while (parser.next() > 0) {
				if(parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals(name)){
					break;
				}
			}
		}
	}
}
