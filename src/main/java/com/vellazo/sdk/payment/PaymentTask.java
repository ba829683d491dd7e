/*
 * Runs a payment client on Android that sends requests to a configurable host, checks a user's
 * balance, charges it and confirms the charge. Each request body is a small XML document,
 * encrypted with Crypter, Base64-encoded and posted over HTTP. The post runs on a single
 * background "pay" thread, and the result is handed back to the caller's thread. A lazily built
 * singleton holds the user agent, the background handler and the caller-thread handler. A static
 * timeout counter, shared by every pay attempt, decides whether a timed-out payment is resent or
 * the caller is asked to confirm it. queryBalanceAndPay chains a balance check, order-ID
 * generation, the payment and a confirmation request in that order.
 */
package com.vellazo.sdk.payment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.vellazo.sdk.account.Task;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import com.vellazo.sdk.util.Crypter;
import com.vellazo.sdk.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The one instance lives in the static task field, so every request shares the same worker thread,
 * callback thread and user agent.
 */
public class PaymentTask
{
  private static final String CODE_KEY = "YOUR_CODE_KEY";
  /**
   * The system property is read once, when the class is initialised, so changing it later has no
   * effect on the URLs built from HOST below.
   */
  private static final String HOST = System.getProperty("texas.sdk.pay.url", "http://api.payhost.example");
  private static final String CONFIRM_PAY_RESULT_URL = HOST + "/sdk/pay/sdkConfirm";
  public static final int ERROR_TIMEOUT = 100000;
  private static final String PAY_URL = HOST + "/sdk/pay/sdkPay";
  private static final String QUERY_APPNAME_URL = HOST + "/sdk/pay/sdkAppname";
  private static final String QUERY_BALANCE_URL = HOST + "/uc1/common/query_balance";
  private static Integer uid;
  /**
   * This handler is bound to the looper of the thread that built the instance, so listener
   * callbacks posted through it run there.
   */
  private Handler localHandler;
  private String mAgent;
  /**
   * This handler feeds the "pay" HandlerThread, which handles one posted Runnable at a time, so
   * requests run one after another in the order they were posted.
   */
  private Handler remoteHandler;
  /**
   * The counter is static, so it counts consecutive socket timeouts across all RunToPay runs
   * rather than per payment.
   */
  private static int timeoutCounter = 0;
  private static PaymentTask task = null;

  /**
   * new Handler() with no looper binds to the current thread's looper, so the first
   * getInstance(Context) call must be made on a thread that has a Looper, such as the main thread.
   */
  private PaymentTask(Context context)
  {
    HandlerThread thread = new HandlerThread("pay");
    thread.start();
    this.remoteHandler = new Handler(thread.getLooper());
    this.localHandler = new Handler();
    this.mAgent = getUserAgent(context);
  }

  // Escapes markup characters so values cannot break the XML request; null stays "null"
  private static String escapeXml(Object value)
  {
    if (value == null)
      return "null";
    return TextUtils.htmlEncode(String.valueOf(value));
  }

  /**
   * Builds the balance query body. The id is appended as a number, so it needs no escaping, for
   * example 42 gives <request><uid>42</uid></request>.
   */
  private String buildBody(int userId)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("<request>");
    builder.append("<uid>");
    builder.append(userId);
    builder.append("</uid>");
    builder.append("</request>");
    return builder.toString();
  }

  /**
   * Builds the payment body. String fields go through escapeXml, so a null field is sent as the
   * text "null", while money is appended raw as a number.
   */
  private String buildBody(PaymentInfo info, String orderId)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("<request>");
    builder.append("<username>");
    builder.append(escapeXml(info.getUsername()));
    builder.append("</username>");
    builder.append("<password>");
    builder.append(escapeXml(info.getPassword()));
    builder.append("</password>");
    builder.append("<money>");
    builder.append(info.getMoney());
    builder.append("</money>");
    builder.append("<pay_name>");
    builder.append(escapeXml(info.getPayname()));
    builder.append("</pay_name>");
    builder.append("<pay_desc>");
    builder.append(escapeXml(info.getPaydesc()));
    builder.append("</pay_desc>");
    builder.append("<pay_type>");
    builder.append(escapeXml(info.getPaytype()));
    builder.append("</pay_type>");
    builder.append("<appkey>");
    builder.append(escapeXml(info.getAppkey()));
    builder.append("</appkey>");
    builder.append("<order_id>");
    builder.append(escapeXml(orderId));
    builder.append("</order_id>");
    builder.append("</request>");
    return builder.toString();
  }

  /**
   * Builds the app-name query body, which carries only the escaped app key.
   */
  private String buildBody(String appKey)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("<request>");
    builder.append("<appkey>");
    builder.append(escapeXml(appKey));
    builder.append("</appkey>");
    builder.append("</request>");
    return builder.toString();
  }

  /**
   * Builds the confirmation body, which pairs the order ID with the app key the payment was sent
   * with.
   */
  private String buildConfirmBody(String orderId, String app_key)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("<request>");
    builder.append("<order_id>");
    builder.append(escapeXml(orderId));
    builder.append("</order_id>");
    builder.append("<app_key>");
    builder.append(escapeXml(app_key));
    builder.append("</app_key>");
    builder.append("</request>");
    return builder.toString();
  }

  /**
   * Builds a new client for every request, and each Runnable shuts it down in its finally block.
   * Only the plain "http" scheme on port 80 is registered, and both the connect and the read
   * timeouts are 60 seconds. A read timeout surfaces as the SocketTimeoutException that RunToPay
   * counts.
   */
  private DefaultHttpClient createHttpClient()
  {
    SchemeRegistry registry = new SchemeRegistry();
    PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
    registry.register(new Scheme("http", socketFactory, 80));
    BasicHttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    // With Expect: 100-continue turned off, the encrypted body is sent together with the headers
    // instead of waiting for an interim server reply.
    HttpProtocolParams.setUseExpectContinue(params, false);
    HttpConnectionParams.setConnectionTimeout(params, 60000);
    HttpConnectionParams.setSoTimeout(params, 60000);
    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
    return new DefaultHttpClient(manager, params);
  }

  /**
   * Turns the XML body into UTF-8 bytes, encrypts it, Base64-encodes the result and makes that the
   * POST entity. Any exception is logged and gives false, and every caller then posts nothing, so
   * the listener is never called for that request.
   */
  private boolean crypt(String body, HttpPost post)
  {
    try
    {
      Crypter crypter = new Crypter();
      byte[] plainBytes = Utilities.getUTF8Bytes(body);
      byte[] keyBytes = "YOUR_CODE_KEY".getBytes();
      byte[] encryptedBytes = crypter.encrypt(plainBytes, keyBytes);
      byte[] encodedBytes = Base64.encodeBase64(encryptedBytes);
      ByteArrayEntity entity = new ByteArrayEntity(encodedBytes);
      post.setEntity(entity);
      return true;
    }
    catch (Exception e)
    {
      Log.e("pay", "e", e);
      return false;
    }
  }

  /**
   * Fills in an order ID only when none is set, so a caller-supplied ID is kept as it is.
   */
  private static void genOrderId(PaymentInfo info)
  {
    if (info.getOrderID() == null)
    {
      String ipAddress = getIpAddress();
      String seed = "";
      try
      {
        // The seed joins the URL-encoded username, the app key, the URL-encoded pay name, the
        // current time in milliseconds and the device IP. The time value makes repeated orders
        // with the same fields differ. If the encoding fails, the seed stays as initialised.
        seed = URLEncoder.encode(info.getUsername(), "UTF-8") + info.getAppkey() + URLEncoder.encode(info.getPayname(), "UTF-8") + System.currentTimeMillis() + ipAddress;
      }
      catch (UnsupportedEncodingException e)
      {
      }
      // md5Hex returns the digest as 32 hexadecimal characters, and that string becomes the order
      // ID sent in the pay body.
      String orderId = DigestUtils.md5Hex(seed);
      info.setOrderID(orderId);
    }
  }

  /**
   * Returns whatever instance exists, possibly null, and never creates one; queryBalance relies on
   * it when given a null context.
   */
  private static PaymentTask getInstance()
  {
    return task;
  }

  /**
   * The instance is created only on the first call, so the user agent reflects the first context
   * passed in, and later contexts are ignored.
   */
  private static PaymentTask getInstance(Context context)
  {
    if (task == null)
      task = new PaymentTask(context);
    return task;
  }

  /**
   * Walks every network interface and returns the first address that is not a loopback address, in
   * enumeration order, which may be IPv4 or IPv6. It returns an empty string when there is no such
   * address or when enumeration throws a SocketException.
   */
  private static String getIpAddress()
  {
    try
    {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements())
      {
        Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
        while (addresses.hasMoreElements())
        {
          InetAddress address = addresses.nextElement();
          if (!address.isLoopbackAddress())
            return address.getHostAddress().toString();
        }
      }
    }
    catch (SocketException e)
    {
      Log.e("SDK", e.toString());
    }
    return "";
  }

  public static Integer getUid()
  {
    return uid;
  }

  /**
   * Builds a comma-separated "key=value" string from the package name, the application label and a
   * fixed channel ID of 1. The label is left empty if the package lookup fails.
   */
  private String getUserAgent(Context context)
  {
    String appName = "";
    PackageManager packageManager = context.getPackageManager();
    try
    {
      appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("pay", "e", e);
    }
    return "packageName=" + context.getPackageName() + "," + "appName=" + appName + "," + "channelID=" + "1";
  }

  /**
   * Expects info to already carry an order ID, which queryBalanceAndPay makes sure of by calling
   * genOrderId first. The order ID and app key are handed to RunToPay so that a successful charge
   * can be confirmed.
   */
  private static void pay(Context context, PaymentInfo info, PaymentListener listener, int userId)
  {
    PaymentTask instance = getInstance(context);
    HttpPost post = new HttpPost(PAY_URL);
    post.addHeader("User-Agent", instance.mAgent);
    post.addHeader("Accept", "application/xml");
    if (instance.crypt(instance.buildBody(info, info.getOrderID()), post))
    {
      Handler handler = instance.remoteHandler;
      Runnable runnable = instance.new RunToPay(post, listener, userId, info.getOrderID(), info.getAppkey());
      handler.post(runnable);
    }
  }

  /**
   * Posts an encrypted app-name query for appKey. The listener is called later through
   * RunToQueryAppname.
   */
  public static void queryAppname(Context context, String appKey, QueryAppnameListener listener)
  {
    PaymentTask instance = getInstance(context);
    HttpPost post = new HttpPost(QUERY_APPNAME_URL);
    post.addHeader("User-Agent", instance.mAgent);
    post.addHeader("Accept", "application/xml");
    if (instance.crypt(instance.buildBody(appKey), post))
    {
      Handler handler = instance.remoteHandler;
      Runnable runnable = instance.new RunToQueryAppname(post, listener);
      handler.post(runnable);
    }
  }

  /**
   * Posts an encrypted balance query for userId and reports the parsed result through the listener
   * on the callback thread.
   */
  public static void queryBalance(Context context, int userId, QueryBalanceListener listener)
  {
    PaymentTask instance;
    // A null context is only workable once an instance exists, which is the case for the call made
    // from RunToPay after status 219.
    if (context == null)
      instance = getInstance();
    else
      instance = getInstance(context);
    HttpPost post = new HttpPost(QUERY_BALANCE_URL);
    post.addHeader("User-Agent", instance.mAgent);
    post.addHeader("Accept", "application/xml");
    if (instance.crypt(instance.buildBody(userId), post))
    {
      Handler handler = instance.remoteHandler;
      Runnable runnable = instance.new RunToQueryBalance(post, listener);
      handler.post(runnable);
    }
  }

  /**
   * Checks the balance first and pays only if it covers the amount, so the pay request is posted
   * from the balance callback, on the callback thread.
   */
  public static void queryBalanceAndPay(final Context context, final int uid, final PaymentInfo mInfo, final PaymentListener listener)
  {
    queryBalance(context, uid, new QueryBalanceListener()
    {
      public void onFailed(int errorCode)
      {
        listener.payDidFailWithError(errorCode, Task.getErrorMsg(errorCode));
      }

      public void onSuccess(int balance)
      {
        // For example, a balance of 100 and money of 100 gives 0, which pays, while money of 101
        // gives -1 and reports insufficient balance. A balance reply without a result arrives here
        // as -1 and takes the same insufficient path.
        if (balance - mInfo.getMoney() >= 0)
        {
          PaymentTask.genOrderId(mInfo);
          PaymentTask.pay(context, mInfo, listener, uid);
          return;
        }
        listener.payDidInsufficientBalance(uid, balance);
      }
    });
  }

  /**
   * Uses the static instance directly, so it must run after an instance exists. In the shown flow
   * it is called from RunToPay, which guarantees that.
   */
  public static void queryToConfirmPaymentResult(String orderId, String app_key)
  {
    HttpPost post = new HttpPost(CONFIRM_PAY_RESULT_URL);
    post.addHeader("User-Agent", task.mAgent);
    post.addHeader("Accept", "application/xml");
    if (task.crypt(task.buildConfirmBody(orderId,app_key), post))
      task.remoteHandler.post(task.new RunToConfirmPaymentResult(post));
  }

  /**
   * Reads the whole entity into memory in 2048-byte chunks and returns null if reading fails.
   */
  byte[] getResponseBody(HttpEntity httpEntity)
  {
    byte[] body = null;
    try
    {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      InputStream input = httpEntity.getContent();
      int count;
      // count starts at 0, so the first pass writes nothing. The loop then stops when read returns
      // -1 at the end of the stream.
      for (count = 0; count != -1; count = input.read(buffer))
        output.write(buffer, 0, count);
      body = output.toByteArray();
    }
    catch (Exception e)
    {
      Log.e("pay", "e", e);
      body = null;
    }
    return body;
  }

  /**
   * Decodes the bytes from getResponseBody as UTF-8 text.
   */
  String getResponseBodyAsString(HttpEntity httpEntity)
  {
    return Utilities.getUTF8String(getResponseBody(httpEntity));
  }

  private static class BalanceXMLParser
  {
    /**
     * Expects a <response> root and scans its direct child elements. It returns the integer text
     * of the first <result>, for example 150 for
     * <response><code>0</code><result>150</result></response>, after skipping <code>. Empty input,
     * or a response without <result>, gives -1, and text that is not a number throws.
     */
    public static int parseResult(String xml)
      throws Exception
    {
      if (!TextUtils.isEmpty(xml))
      {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        // In XmlPullParser, 2 is START_TAG and 3 is END_TAG, so require(2, ...) insists the parser
        // sits on the opening <response> tag.
        parser.require(2, "", "response");
        while (parser.nextTag() == 2)
        {
          String name = parser.getName();
          parser.require(2, "", name);
          if ("result".equals(name))
            return Integer.valueOf(parser.nextText()).intValue();
          // skipUnknownTag stops on the matching end tag, which the following require(3, ...)
          // checks before the loop reads the next sibling.
          skipUnknownTag(parser);
          parser.require(3, "", name);
        }
        parser.require(3, "", "response");
        return -1;
      }
      return -1;
    }

    /**
     * Advances past everything nested inside the current element until the end tag with the same
     * name, so children of an ignored element are never mistaken for top-level fields.
     */
    private static void skipUnknownTag(XmlPullParser parser)
      throws Exception
    {
      String name = parser.getName();
      int event;
      do
        event = parser.next();
      while ((event > 0) && ((parser.getEventType() != 3) || (!parser.getName().equals(name))));
    }
  }

  public static abstract interface QueryAppnameListener
  {
    public abstract void onFailed(int errorCode);

    public abstract void onSuccess(String appname);
  }

  private static class QueryAppnameXMLParser
  {
    /**
     * Works like the balance parser, but returns the text of the first <appname> child of
     * <response>, and an empty string when the input is empty or there is no such child.
     */
    public static String parseAppname(String xml)
      throws Exception
    {
      if (!TextUtils.isEmpty(xml))
      {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        parser.require(2, "", "response");
        while (parser.nextTag() == 2)
        {
          String name = parser.getName();
          parser.require(2, "", name);
          if ("appname".equals(name))
            return parser.nextText();
          skipUnknownTag(parser);
          parser.require(3, "", name);
        }
        parser.require(3, "", "response");
        return "";
      }
      return "";
    }

    private static void skipUnknownTag(XmlPullParser parser)
      throws Exception
    {
      String name = parser.getName();
      int event;
      do
        event = parser.next();
      while ((event > 0) && ((parser.getEventType() != 3) || (!parser.getName().equals(name))));
    }
  }

  private static class OrderIdXMLParser
  {
    /**
     * Expects the root element itself to be <order_id> and returns its text. Empty input gives an
     * empty string, and any other root makes require throw.
     */
    public static String parseOrderId(String xml)
      throws Exception
    {
      String orderId = "";
      if (!TextUtils.isEmpty(xml))
      {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        parser.require(2, "", "order_id");
        String text = parser.nextText();
        orderId = text;
      }
      return orderId;
    }
  }

  public static abstract interface QueryBalanceListener
  {
    public abstract void onFailed(int errorCode);

    public abstract void onSuccess(int balance);
  }

  /**
   * Sends the confirmation without a listener. The response is ignored and failures are only
   * logged, so the caller learns nothing about whether it was confirmed.
   */
  private class RunToConfirmPaymentResult
    implements Runnable
  {
    /**
     * The lock belongs to this Runnable instance alone. Requests are ordered by the single "pay"
     * thread, not by this lock.
     */
    private final Object lock = new Object();
    private final HttpPost mLastOp;

    public RunToConfirmPaymentResult(HttpPost mLastOp)
    {
      this.mLastOp = mLastOp;
    }

    public void run()
    {
      synchronized (this.lock)
      {
        DefaultHttpClient client = PaymentTask.this.createHttpClient();
        try
        {
          client.execute(this.mLastOp);
        }
        catch (Exception e)
        {
          Log.e("pay", "RunToConfirmPaymentResult error", e);
        }
        finally
        {
          client.getConnectionManager().shutdown();
        }
      }
    }
  }

  /**
   * Runs the app-name request on the worker thread and turns the outcome into one listener call.
   * Every failure reports -1, whatever the cause.
   */
  private final class RunToQueryAppname
    implements Runnable
  {
    private final Object lock = new Object();
    private final HttpPost mLastOp;
    private final PaymentTask.QueryAppnameListener listener;

    private RunToQueryAppname(HttpPost mLastOp, PaymentTask.QueryAppnameListener listener)
    {
      this.mLastOp = mLastOp;
      this.listener = listener;
    }

    public void run()
    {
      if (listener == null)
        Log.e("accountsdk", "must set QueryAppnameListener");
      else
        synchronized (this.lock)
        {
          DefaultHttpClient client = PaymentTask.this.createHttpClient();
          try
          {
            HttpResponse response = client.execute(this.mLastOp);
            if (response == null)
              listener.onFailed(-1);
            else if (response.getStatusLine().getStatusCode() == 200)
            {
              // The body is read as UTF-8 text and parsed as XML directly, without going through
              // the decrypting path used for requests.
              String body = EntityUtils.toString(response.getEntity(), "UTF-8");
              try
              {
                // A reply without <appname> still counts as success and hands the listener an
                // empty string.
                final String appname = PaymentTask.QueryAppnameXMLParser.parseAppname(body);
                PaymentTask.this.localHandler.post(new Runnable()
                {
                  public void run()
                  {
                    PaymentTask.RunToQueryAppname.this.listener.onSuccess(appname);
                  }
                });
              }
              catch (Exception e)
              {
                Log.e("pay", "e", e);
                PaymentTask.this.localHandler.post(new Runnable()
                {
                  public void run()
                  {
                    PaymentTask.RunToQueryAppname.this.listener.onFailed(-1);
                  }
                });
              }
            }
            else
              PaymentTask.this.localHandler.post(new Runnable()
              {
                public void run()
                {
                  PaymentTask.RunToQueryAppname.this.listener.onFailed(-1);
                }
              });
          }
          catch (ClientProtocolException e)
          {
            Log.e("pay", "e", e);
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToQueryAppname.this.listener.onFailed(-1);
              }
            });
          }
          catch (UnknownHostException e)
          {
            Log.e("pay", "e", e);
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToQueryAppname.this.listener.onFailed(-1);
              }
            });
          }
          catch (IOException e)
          {
            Log.e("pay", "e", e);
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToQueryAppname.this.listener.onFailed(-1);
              }
            });
          }
          finally
          {
            client.getConnectionManager().shutdown();
          }
        }
    }
  }

  /**
   * Runs one payment request and sorts its outcome into listener callbacks. The uid, orderId and
   * appKey fields are kept so the same request can be rebuilt for a retry or used for
   * confirmation.
   */
  private final class RunToPay
    implements Runnable
  {
    private final Object lock = new Object();
    private final HttpPost mLastOp;
    private final PaymentListener listener;
    private int uid;
    private String orderId;
    private String appKey;

    private RunToPay(HttpPost mLastOp, PaymentListener listener, int uid, String orderId, String app_key)
    {
        this.mLastOp = mLastOp;
        this.listener = listener;
        this.uid = uid;
        this.orderId = orderId;
        this.appKey = app_key;
    }


    /**
     * With a null listener the request is never sent and the timeout counter is left unchanged.
     */
    public void run()
    {
      if (this.listener == null)
      {
        Log.e("accountsdk", "must set PaymentListener");
        return;
      }
      synchronized (this.lock)
      {
        DefaultHttpClient client = PaymentTask.this.createHttpClient();
        try
        {
          HttpResponse response = client.execute(this.mLastOp);
          if (response == null)
          {
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToPay.this.listener.payDidFailWithError(-1, "Unknown error");
              }
            });
          }
          else
          {
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200)
            {
              // The confirmation goes to the same single worker thread, so it runs only after this
              // run() returns. It is queued before the body is parsed, so it is still sent even if
              // parsing then fails and the listener is told the payment failed.
              queryToConfirmPaymentResult(orderId,appKey);
              String body = EntityUtils.toString(response.getEntity(), "UTF-8");
              final String parsedOrderId = PaymentTask.OrderIdXMLParser.parseOrderId(body);
              PaymentTask.this.localHandler.post(new Runnable()
              {
                public void run()
                {
                  PaymentTask.RunToPay.this.listener.payDidSuccess(parsedOrderId);
                }
              });
            }
            else if (219 == statusCode)
            {
              PaymentTask.queryBalance(null, this.uid, new PaymentTask.QueryBalanceListener()
              {
                public void onFailed(int errorCode)
                {
                  PaymentTask.RunToPay.this.listener.payDidFailWithError(errorCode, Task.getErrorMsg(errorCode));
                }

                public void onSuccess(int balance)
                {
                  PaymentTask.RunToPay.this.listener.payDidInsufficientBalance(PaymentTask.RunToPay.this.uid, balance);
                }
              });
            }
            else
            {
              // Status 425 maps to payDidErrorInput. Any other status is passed to
              // payDidFailWithError as the error code, with its message from Task.getErrorMsg.
              PaymentTask.this.localHandler.post(new Runnable()
              {
                public void run()
                {
                  if (425 == statusCode)
                  {
                    listener.payDidErrorInput();
                  }
                  else
                  {
                    PaymentTask.PaymentListener paymentListener = PaymentTask.RunToPay.this.listener;
                    int errorCode = statusCode;
                    String message = Task.getErrorMsg(statusCode);
                    paymentListener.payDidFailWithError(errorCode, message);
                  }
                }
              });
            }
          }
          // Any HTTP response, whatever its status, ends a run of consecutive timeouts.
          PaymentTask.timeoutCounter = 0;
        }
        catch (ClientProtocolException e)
        {
          Log.e("pay", "e", e);
          PaymentTask.timeoutCounter = 0;
          PaymentTask.this.localHandler.post(new Runnable()
          {
            public void run()
            {
              PaymentTask.RunToPay.this.listener.payDidFailWithError(-1, "Unknown error");
            }
          });
        }
        catch (SocketTimeoutException e)
        {
          Log.e("pay", "e", e);
          // A timeout makes no listener call here. The check after the synchronized block decides
          // whether to resend the payment or ask the caller to confirm it.
          PaymentTask.timeoutCounter = PaymentTask.timeoutCounter + 1;
        }
        catch (IOException e)
        {
          Log.e("pay", "e", e);
          PaymentTask.timeoutCounter = 0;
          PaymentTask.this.localHandler.post(new Runnable()
          {
            public void run()
            {
              PaymentTask.RunToPay.this.listener.payDidFailWithError(-1, "Unknown error");
            }
          });
        }
        catch (Exception e)
        {
          Log.e("pay", "e", e);
          PaymentTask.timeoutCounter = 0;
          PaymentTask.this.localHandler.post(new Runnable()
          {
            public void run()
            {
              PaymentTask.RunToPay.this.listener.payDidFailWithError(-1, "Unknown error");
            }
          });
        }
        finally
        {
          client.getConnectionManager().shutdown();
        }
      }
      // Retry after a socket timeout, then ask the caller to confirm after the third one
      if (PaymentTask.timeoutCounter > 0)
        if (PaymentTask.timeoutCounter < 3)
          PaymentTask.this.localHandler.post(new Runnable()
          {
            public void run()
            {
              // The retry reuses the same HttpPost, and with it the same encrypted body and order
              // ID. It is routed through the callback thread and back onto the worker queue, so it
              // is queued behind anything posted meanwhile. For example, timeouts one and two each
              // resend the request, and timeout three resets the counter to 0.
              task.remoteHandler.post(task.new RunToPay(PaymentTask.RunToPay.this.mLastOp, PaymentTask.RunToPay.this.listener, PaymentTask.RunToPay.this.uid, PaymentTask.RunToPay.this.orderId,PaymentTask.RunToPay.this.appKey));
            }
          });
        else
        {
          PaymentTask.timeoutCounter = 0;
          PaymentTask.this.localHandler.post(new Runnable()
          {
            public void run()
            {
              PaymentTask.RunToPay.this.listener.needToConfirmPayResult();
            }
          });
        }
    }
  }

  /**
   * Runs the balance request on the worker thread and reports through the callback thread. A
   * non-200 status is passed on as the error code, and every other failure reports -1.
   */
  private class RunToQueryBalance
    implements Runnable
  {
    private final Object lock = new Object();
    private final HttpPost mLastOp;
    private final PaymentTask.QueryBalanceListener listener;

    private RunToQueryBalance(HttpPost mLastOp, PaymentTask.QueryBalanceListener listener)
    {
      this.mLastOp = mLastOp;
      this.listener = listener;
    }

    public void run()
    {
      if (this.listener == null)
        Log.e("accountsdk", "must set the QueryBalanceListener");
      else
        synchronized (this.lock)
        {
          DefaultHttpClient client = PaymentTask.this.createHttpClient();
          try
          {
            HttpResponse response = client.execute(this.mLastOp);
            if (response == null)
            {
              PaymentTask.this.localHandler.post(new Runnable()
              {
                public void run()
                {
                  PaymentTask.RunToQueryBalance.this.listener.onFailed(-1);
                }
              });
            }
            else
            {
              final int statusCode = response.getStatusLine().getStatusCode();
              if (statusCode == 200)
              {
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");

                try
                {
                  // A number that cannot be parsed, or malformed XML, throws here and becomes
                  // onFailed(-1) instead of reaching the outer handlers.
                  final int balance = PaymentTask.BalanceXMLParser.parseResult(body);
                  PaymentTask.this.localHandler.post(new Runnable()
                  {
                    public void run()
                    {
                      PaymentTask.RunToQueryBalance.this.listener.onSuccess(balance);
                    }
                  });
                }
                catch (Exception e)
                {
                  PaymentTask.this.localHandler.post(new Runnable()
                  {
                    public void run()
                    {
                      PaymentTask.RunToQueryBalance.this.listener.onFailed(-1);
                    }
                  });
                }
              }
              else
                PaymentTask.this.localHandler.post(new Runnable()
                {
                  public void run()
                  {
                    PaymentTask.RunToQueryBalance.this.listener.onFailed(statusCode);
                  }
                });
            }
          }
          catch (ClientProtocolException e)
          {
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToQueryBalance.this.listener.onFailed(-1);
              }
            });
          }
          catch (IOException e)
          {
            PaymentTask.this.localHandler.post(new Runnable()
            {
              public void run()
              {
                PaymentTask.RunToQueryBalance.this.listener.onFailed(-1);
              }
            });
          }
          finally
          {
            client.getConnectionManager().shutdown();
          }
        }
    }
  }

  /**
   * Every call this class makes on a PaymentListener is posted to, or made from, the callback
   * thread's handler, so implementations run on the thread that built the instance.
   */
  public static abstract interface PaymentListener
  {
    /**
     * Called after three socket timeouts in a row, when the outcome of the charge is unknown.
     */
    public abstract void needToConfirmPayResult();

    public abstract void payDidErrorInput();

    public abstract void payDidFailWithError(int errorCode, String message);

    public abstract void payDidInsufficientBalance(int userId, int balance);

    public abstract void payDidInvalidAccount();

    public abstract void payDidInvalidAssociation(int errorCode);

    public abstract void payDidSuccess(String orderId);
  }
}
