/*
 * Sends account requests (login, registration, profile query and payment-log query), each on its
 * own background thread, and reports the outcomes as Android Handler messages. Each of these
 * requests builds a small XML body, encrypts it with Crypter using GfanConstants.KEY,
 * Base64-encodes it and POSTs it to a URL from GfanConstants. An HTTP 200 reply is parsed as XML
 * and read by child position. Codes 211 to 217 become messages with a per-method what value and a
 * Chinese text. Login hands the returned uid to AsynPHPCMDSender, query writes cash and picture
 * into the UserInfo singleton, and downLoadFile saves a GET response body to external storage.
 */
package com.lanveria.texas.app.net.gfan;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.URLSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.other.VersionManager;
import org.apache.commons.codec.binary.Base64;
import com.vellazo.sdk.util.Crypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every public method returns as soon as it has started a thread, so callers learn results only
 * through handler messages, or through the returned Thread for downLoadFile.
 */
public class GfanCmdSender {

	/**
	 * Created lazily by getInstance; the class keeps no other state, so each request is
	 * independent of the others.
	 */
	private static GfanCmdSender instance;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GfanCmdSender() {

	}

	public static GfanCmdSender getInstance() {
		if (instance == null) {
			instance = new GfanCmdSender();
		}
		return instance;
	}

	/** Escapes text for use inside an XML element; null stays null. */
	private static String escapeXml(String text) {
		// Null passes through, and StringBuilder.append then writes the four letters "null" into
		// the element.
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so that the & inside the produced &lt; and &gt; is not
		// escaped again; for example "a<b&c" becomes "a&lt;b&amp;c". Quotes are left alone, which
		// is enough because callers only place values in element text, never in attributes.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Posts username and password. On HTTP 200 it takes the root's second child as the uid and
	 * passes it with the username to AsynPHPCMDSender.gfanLogin. Other outcomes are reported to
	 * GameActivity's handler.
	 */
	public void login(final String username, final String userpas) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection urlconnection = null;
				StringBuilder sTotalString = new StringBuilder();
				String uri = GfanConstants.LOGIN_URL;
				try {
					// The nickname is stored before any network work, so UserInfo holds it even
					// when the request later fails.
					UserInfo.getInstance().setMnick(username);
						URL url = new URL(uri);
						urlconnection = (HttpURLConnection) url.openConnection();
						urlconnection.setDoInput(true);
						urlconnection.setDoOutput(true);
						urlconnection.setRequestMethod("POST");
						// Only connecting is bounded, to 10 seconds; with no read timeout set, a
						// stalled reply blocks this background thread, not the caller.
						urlconnection.setConnectTimeout(10000);
						urlconnection.addRequestProperty("User-Agent", GfanConstants.UserAgent);
						urlconnection.connect();
						OutputStream oStream = urlconnection.getOutputStream();
						StringBuilder xml = new StringBuilder("<request>");
						xml.append("<username>").append(escapeXml(username)).append("</username>");
						xml.append("<password>").append(escapeXml(userpas)).append("</password>");
						xml.append("</request>");

						oStream.write(Base64.encodeBase64(new Crypter().encrypt(xml.toString().getBytes("UTF-8"), GfanConstants.KEY.getBytes())));
						oStream.flush();
						oStream.close();

						// 读取返回值
						int code = urlconnection.getResponseCode();

						InputStream is = null;
						switch (code) {
						case 200:
							is = urlconnection.getInputStream();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(is));
							String sCurrentLine = "";

							// readLine drops line breaks, so the reply is joined into one line
							// before it is parsed.
							while ((sCurrentLine = in.readLine()) != null) {
								sTotalString.append(sCurrentLine);
							}

							in.close();
							
							String result = "";
							
							// Encodes with the default charset and decodes as UTF-8; when the
							// default is UTF-8, as on Android, the text comes back unchanged.
							result = new String(sTotalString.toString()
									.getBytes(), "UTF-8");
							System.out.println("login result:" + result);
							StringReader sr=new StringReader(result);
							InputSource is1=new InputSource(sr);
							Document document=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is1);
							Node root= document.getFirstChild();
							NodeList childnodes=root.getChildNodes();
							// item(1) is the root's second child node, and whitespace between
							// elements counts as a text node. For <r><a>x</a><b>7</b></r>, item(1)
							// is <b> and the uid is "7".
							String uid=childnodes.item(1).getFirstChild().getNodeValue();
							UserInfo.getInstance().setMnick(username);
							AsynPHPCMDSender.getInstance().gfanLogin(uid, username);
					break;
						// For a non-200 code, 211 to 217 each send message 1008 with a Chinese
						// error text; any other code sends nothing.
						default:
							Handler handler = GameActivity.getInstance()
									.getHandler();
							Message msg = new Message();
							switch (code) {
							case 211:
								msg.what = 1008;
								msg.obj = "用户不存在";
								handler.sendMessage(msg);
								break;
							case 212:
								msg.what = 1008;
								msg.obj = "用户密码错误";
								handler.sendMessage(msg);
								break;
							case 213:
								msg.what = 1008;
								msg.obj = "用户名不合法";
								handler.sendMessage(msg);
								break;
							case 214:
								msg.what = 1008;
								msg.obj = "用户名已存在";
								handler.sendMessage(msg);
								break;
							case 215:
								msg.what = 1008;
								msg.obj = "注册 email格式有误";
								handler.sendMessage(msg);
								break;
							case 216:
								msg.what = 1008;
								msg.obj = "注册 email已存在";
								handler.sendMessage(msg);
								break;
							case 217:
								msg.what = 1008;
								msg.obj = "注册密码不合法";
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
							break;
						}
				} catch (Exception e) {
					e.printStackTrace();
					Handler handler = GameActivity.getInstance().getHandler();
					Message msg = new Message();
					msg.what = 1041;
					handler.sendMessage(msg);
				} finally {
					// Runs on every path, so the connection is released after success, an error
					// code or an exception.
					if (urlconnection != null) {
						urlconnection.disconnect();
						urlconnection = null;
					}
				}
			}

		};
		thread.start();
	}

	/**
	 * Registers an account. The TreeMap keeps its keys sorted, and once the server returns a uid
	 * the whole map is sent as msg.obj of message 1005 with arg1 = 1. sex is stored as its decimal
	 * string (1 becomes "1"), while opt is stored as an Integer. Only username, password and email
	 * go into the request body.
	 */
	public void regist(final String email,final String username,final String userpas, final String reuserpas,final int sex) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The handler is fetched once and used by every outcome, including the catch
				// block.
				Handler handler=GameActivity.getInstance().getHandler();
				Map<String,Object> param=new TreeMap<String,Object>();
				param.put("memail", email);
				param.put("opt", 0);
				param.put("mpwd",userpas);
				param.put("mnick", username);
				param.put("mgender", sex+"");
				param.put("micon", "");
				param.put("mbig", "");
				HttpURLConnection urlconnection = null;
				StringBuilder sTotalString = new StringBuilder();
				String uri =GfanConstants.REGIST_URL;
				try {
						URL url = new URL(uri);
						urlconnection = (HttpURLConnection) url.openConnection();
						urlconnection.setDoInput(true);
						urlconnection.setDoOutput(true);
						urlconnection.setRequestMethod("POST");
						urlconnection.setConnectTimeout(10000);
						urlconnection.addRequestProperty("User-Agent", GfanConstants.UserAgent);
						urlconnection.connect();
						OutputStream oStream = urlconnection.getOutputStream();
						StringBuilder xml = new StringBuilder("<request>");
						xml.append("<username>").append(escapeXml(username)).append("</username>");
						xml.append("<password>").append(escapeXml(userpas)).append("</password>");
						xml.append("<email>").append(escapeXml(email)).append("</email>");
						xml.append("</request>");

						oStream.write(Base64.encodeBase64(new Crypter().encrypt(xml.toString().getBytes("UTF-8"), GfanConstants.KEY.getBytes())));
						oStream.flush();
						oStream.close();

						// 读取返回值
						int code = urlconnection.getResponseCode();

						InputStream is = null;
						switch (code) {
						case 200: {
							is = urlconnection.getInputStream();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(is));
							String sCurrentLine = "";

							while ((sCurrentLine = in.readLine()) != null) {
								sTotalString.append(sCurrentLine);
							}

							in.close();
							
							String result = "";
							
							result = new String(sTotalString.toString()
									.getBytes(), "UTF-8");
							System.out.println("regist result:" + result);
							StringReader sr=new StringReader(result);
							InputSource is1=new InputSource(sr);
							Document document=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is1);
							Node root= document.getFirstChild();
							NodeList childnodes=root.getChildNodes();
							String uid=childnodes.item(1).getFirstChild().getNodeValue();
							// The uid is added before posting, so the receiver gets the submitted
							// fields plus the server-assigned id.
							param.put("uid", uid);
							Message msg=new Message();
							msg.what=1005;
							msg.arg1=1;
							msg.obj=param;
							handler.sendMessage(msg);
							// The nickname is recorded only after a successful registration,
							// unlike login, which stores it before sending.
							UserInfo.getInstance().setMnick(username);
					break;
						}
						// Codes 211 to 217 send 1004 with a text; other non-200 codes send
						// nothing.
						default:
							Message msg = new Message();
							switch (code) {
							case 211:
								msg.what = 1004;
								msg.obj = "用户不存在";
								handler.sendMessage(msg);
								break;
							case 212:
								msg.what = 1004;
								msg.obj = "用户密码错误";
								handler.sendMessage(msg);
								break;
							case 213:
								msg.what = 1004;
								msg.obj = "用户名不合法";
								handler.sendMessage(msg);
								break;
							case 214:
								msg.what = 1004;
								msg.obj = "用户名已存在";
								handler.sendMessage(msg);
								break;
							case 215:
								msg.what = 1004;
								msg.obj = "注册 email格式有误";
								handler.sendMessage(msg);
								break;
							case 216:
								msg.what = 1004;
								msg.obj = "注册 email已存在";
								handler.sendMessage(msg);
								break;
							case 217:
								msg.what = 1004;
								msg.obj = "注册密码不合法";
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
							break;
						}
					
					
				} catch (Exception e) {
					// Exceptions also send 1004, but with a null obj, so receivers can tell them
					// from server errors only by the missing text.
					e.printStackTrace();
					Message msg=new Message();
					msg.what=1004;
					handler.sendMessage(msg);
				} finally {
					if (urlconnection != null) {
						urlconnection.disconnect();
						urlconnection = null;
					}
				}
			}

		};
		thread.start();
	}
	
	
	
	/**
	 * Fetches the profile for uid. The reply's second child is parsed as an int cash amount for
	 * UserInfo, and the third child is a picture URL whose image becomes both the small and the
	 * big picture.
	 */
	public void query(final String uid) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection urlconnection = null;
				StringBuilder sTotalString = new StringBuilder();
				String uri = GfanConstants.QUERY_URL;
				try {
						URL url = new URL(uri);
						urlconnection = (HttpURLConnection) url.openConnection();
						urlconnection.setDoInput(true);
						urlconnection.setDoOutput(true);
						urlconnection.setRequestMethod("POST");
						urlconnection.setConnectTimeout(10000);
						urlconnection.addRequestProperty("User-Agent", GfanConstants.UserAgent);
						urlconnection.connect();
						OutputStream oStream = urlconnection.getOutputStream();
						StringBuilder xml = new StringBuilder("<request>");
						xml.append("<uid>").append(escapeXml(uid)).append("</uid>");
						xml.append("</request>");

						oStream.write(Base64.encodeBase64(new Crypter().encrypt(xml.toString().getBytes("UTF-8"), GfanConstants.KEY.getBytes())));
						oStream.flush();
						oStream.close();

						// 读取返回值
						int code = urlconnection.getResponseCode();

						InputStream is = null;
						switch (code) {
						case 200:
							is = urlconnection.getInputStream();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(is));
							String sCurrentLine = "";

							while ((sCurrentLine = in.readLine()) != null) {
								sTotalString.append(sCurrentLine);
							}

							in.close();
							
							String result = "";
							
							result = new String(sTotalString.toString()
									.getBytes(), "UTF-8");
							System.out.println(" query result " + result);
							StringReader sr=new StringReader(result);
							InputSource is1=new InputSource(sr);
							Document document=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is1);
							Node root= document.getFirstChild();
							NodeList childnodes= root.getChildNodes();
							// The first child's value is discarded, but the call still throws when
							// that node or its text is absent, which sends control to the outer
							// catch.
							childnodes.item(0).getFirstChild().getNodeValue();
							String gfancash=childnodes.item(1).getFirstChild().getNodeValue();
							String picurl=childnodes.item(2).getFirstChild().getNodeValue();
							// parseInt throws on non-numeric text such as "12a", which the outer
							// catch reports as message 1008.
							UserInfo.getInstance().setgFanCash(Integer.parseInt(gfancash));
							// Picture loading has its own try, so its failure sends 1007 rather
							// than 1008, and the cash already stored stays set.
							try {
								if(picurl!=null){
									Bitmap pic = URLSender.loadPic(picurl);
									if ( null != pic ) {
											System.out.println("pic.getWidth():" + pic.getWidth());
											UserInfo.getInstance().setPic(pic);
											UserInfo.getInstance().setBigpic(pic);
											// The picture goes into UserInfo either way. Message
											// 1025 carrying the bitmap is sent only when the
											// activity and its getmFunction result both exist.
											if(null != GameActivity.getInstance() && null != GameActivity.getInstance().getmFunction()){
												Message msg = GameActivity.getInstance().getHandler().obtainMessage();
												msg.what = 1025;
												msg.obj = pic;
												msg.sendToTarget();
											}
											
									} else {
										// With no picture, youSit and youBigSit on
										// AsynPHPCMDSender run instead of storing a bitmap.
										AsynPHPCMDSender.getInstance().youSit();
										AsynPHPCMDSender.getInstance().youBigSit();
									}	
								}else {
									AsynPHPCMDSender.getInstance().youSit();
									AsynPHPCMDSender.getInstance().youBigSit();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = GameActivity.getInstance().getHandler().obtainMessage();
								msg.what = 1007;
								msg.sendToTarget();
							}
					break;
						// Unlike the other methods, this one sends a message for every non-200
						// code. A code outside 211 to 217 leaves what at 0 and obj null.
						default:
							Handler handler = GameActivity.getInstance()
									.getHandler();
							Message msg = new Message();
							switch (code) {
							case 211:
								msg.what = 1040;
								msg.obj = "用户不存在";
								break;
							case 212:
								msg.what = 1040;
								msg.obj = "用户密码错误";
								break;
							case 213:
								msg.what = 1040;
								msg.obj = "用户名不合法";
								break;
							case 214:
								msg.what = 1040;
								msg.obj = "用户名已存在";
								break;
							case 215:
								msg.what = 1040;
								msg.obj = "注册 email格式有误";
								break;
							case 216:
								msg.what = 1040;
								msg.obj = "注册 email已存在";
								break;
							case 217:
								msg.what = 1040;
								msg.obj = "注册密码不合法";
								break;
							default:
								break;
							}
							handler.sendMessage(msg);
							break;
						}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.what=1008;
					GameActivity.getInstance().getHandler().sendMessage(msg);
				} finally {
					if (urlconnection != null) {
						urlconnection.disconnect();
						urlconnection = null;
					}
				}
			}

		};
		thread.start();
	}
	
	/**
	 * Queries the payment log for orderId, then compares the first child of the reply with "1" and
	 * "0". Server error codes go to the caller's handler, not GameActivity's.
	 */
	public void payComplete(final String orderId,final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection urlconnection = null;
				StringBuilder sTotalString = new StringBuilder();
				String uri = GfanConstants.PAY_URL;
				try {
						URL url = new URL(uri);
						urlconnection = (HttpURLConnection) url.openConnection();
						urlconnection.setDoInput(true);
						urlconnection.setDoOutput(true);
						urlconnection.setRequestMethod("POST");
						urlconnection.setConnectTimeout(10000);
						urlconnection.addRequestProperty("User-Agent", GfanConstants.UserAgent);
						urlconnection.connect();
						OutputStream oStream = urlconnection.getOutputStream();
						System.out.println("orderId:" + orderId);
						// Prints the order id's byte length in the default charset, and again
						// after a UTF-8 round trip; the two differ only when the default charset
						// is not UTF-8.
						System.out.println("orderId length:" + orderId.getBytes().length);
						System.out.println("orderId length:" + new String(orderId.getBytes(),"utf-8").getBytes().length);
						StringBuilder xml = new StringBuilder("<request>");
						xml.append("<order_id>").append(escapeXml(orderId)).append("</order_id>");
						xml.append("<app_key>").append("YOUR_GFAN_APP_KEY").append("</app_key>");
						xml.append("</request>");
						System.out.println("before crypter"  + new String(xml.toString().getBytes("UTF-8"),"utf-8"));
						// Encryption and Base64 are separate steps here so that each form can be
						// printed; the bytes written equal the one-line form used by the other
						// methods.
						byte[] bytes = new Crypter().encrypt(xml.toString().getBytes("UTF-8"), GfanConstants.KEY.getBytes());
						System.out.println("after crypter before encodeBase64"  + new String(bytes,"utf-8"));
						byte[] base64 = Base64.encodeBase64(bytes);
						System.out.println("after encodeBase64"  + new String(base64,"utf-8"));
						oStream.write(base64);
						oStream.flush();
						oStream.close();

						// 读取返回值
						int code = urlconnection.getResponseCode();

						InputStream is = null;
						switch (code) {
						case 200:
							is = urlconnection.getInputStream();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(is));
							String sCurrentLine = "";

							while ((sCurrentLine = in.readLine()) != null) {
								sTotalString.append(sCurrentLine);
							}

							in.close();
							
							String result = "";
							
							result = new String(sTotalString.toString()
									.getBytes(), "UTF-8");
							System.out.println(" pay result" + result);
							StringReader sr=new StringReader(result);
							InputSource is1=new InputSource(sr);
							Document document=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is1);
							Node root= document.getFirstChild();
							NodeList childnodes= root.getChildNodes();
							String payResult=childnodes.item(0).getFirstChild().getNodeValue();
							if ("1".equals(payResult)) {
							// 成功
							 System.out.println("payComplete success");
								
							} else if ("0".equals(payResult)) {
							// 失败
								System.out.println("payComplete failed");
							}
					break;
						// Adds code 422 to the 211 to 217 set; each of these sends 1032 to the
						// given handler.
						default:
							Message msg = new Message();
							switch (code) {
							case 211:
								msg.what = 1032;
								msg.obj = "用户不存在";
								handler.sendMessage(msg);
								break;
							case 212:
								msg.what = 1032;
								msg.obj = "用户密码错误";
								handler.sendMessage(msg);
								break;
							case 213:
								msg.what = 1032;
								msg.obj = "用户名不合法";
								handler.sendMessage(msg);
								break;
							case 214:
								msg.what = 1032;
								msg.obj = "用户名已存在";
								handler.sendMessage(msg);
								break;
							case 215:
								msg.what = 1032;
								msg.obj = "注册 email格式有误";
								handler.sendMessage(msg);
								break;
							case 216:
								msg.what = 1032;
								msg.obj = "注册 email已存在";
								handler.sendMessage(msg);
								break;
							case 217:
								msg.what = 1032;
								msg.obj = "注册密码不合法";
								handler.sendMessage(msg);
								break;
							case 422:
								msg.what = 1032;
								msg.obj = "XML解析失败或key错误";
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
							break;
						}
				} catch (Exception e) {
					// Exceptions send 1008 to the caller-supplied handler.
					e.printStackTrace();
					Message msg=new Message();
					msg.what=1008;
					handler.sendMessage(msg);
				} finally {
					if (urlconnection != null) {
						urlconnection.disconnect();
						urlconnection = null;
					}
				}
			}

		};
		thread.start();
	}
	
	/**
	 * Streams the body of a GET to VersionManager.SAVE_APKNAME in the external storage root,
	 * replacing any existing file. The started thread is returned so callers can join on it.
	 */
	public Thread downLoadFile(){
		Thread thread = new Thread() {
		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
	        HttpGet get = new HttpGet("http://api.vellazo.com/uc1/common/query_user_profile");
	        HttpResponse response;
	        FileOutputStream fileOutputStream = null;
	        try {
	                response = client.execute(get);
	                HttpEntity entity = response.getEntity();
	                entity.getContentLength();
	                InputStream is = entity.getContent();
	                if (is != null) {
	                        File file = new File(
	                                    Environment.getExternalStorageDirectory(),
	                                    VersionManager.SAVE_APKNAME);
	                        fileOutputStream = new FileOutputStream(file);
	
	                        // Copies in 1 KB chunks, writing only the ch bytes actually read, so a
	                        // short final chunk is not padded.
	                        byte[] buf = new byte[1024];
	                        int ch = -1;
	                        int count = 0;
	                        while ((ch = is.read(buf)) != -1) {
	                                fileOutputStream.write(buf, 0, ch);
	                                count += ch;
	                        }
	                }
	                fileOutputStream.flush();
	                if (fileOutputStream != null) {
	                        fileOutputStream.close();
	                }
	        }catch (ClientProtocolException e) {
	                e.printStackTrace();
	        } catch (IOException e) {
	                e.printStackTrace();
	
	        }

		}

	};
	thread.start();
	return thread;
	}
	

}
