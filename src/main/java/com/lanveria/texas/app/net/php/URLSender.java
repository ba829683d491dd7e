/*
 * Sends signed POST requests to a PHP API endpoint and downloads images over HTTP. SendURL can
 * first refresh the shared PhpInfo settings. It then builds the request body through getApi, which
 * signs the call with genSigNormal using the session's mtkey. It returns the raw response text, or
 * a small JSON error object for a non-200 status and for URL, protocol and I/O failures. loadPic
 * is independent of the signing path and returns null when it cannot produce an image.
 */
package com.lanveria.texas.app.net.php;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class URLSender
{


	/**
	 * Uses tag 0, so the endpoint settings are refreshed only when PHPCMDConstants.CURRENT_TAG is
	 * 0.
	 */
	public static String SendURL(String method, Map<String, Object> param)
	{
		return SendURL(method, param, 0);
	}
	
	
	public static String SendURL(String method, Map<String, Object> param, int tag)
	{
		StringBuilder sTotalString = new StringBuilder();
        String sCurrentLine = "";

    	// When the tag matches CURRENT_TAG, PhpInfo and Joins are reset to the current constants
    	// before the URI is read; the URI comes from the texas.api.url system property, falling
    	// back to the built-in address. Otherwise whatever PhpInfo already holds is used.
    	if(PHPCMDConstants.CURRENT_TAG == tag)
		{
    		PhpInfo.getInstance().setApiUri(System.getProperty("texas.api.url", "http://203.0.113.10/api/api.php"));
    		PhpInfo.getInstance().setSid(PHPCMDConstants.CURRENT_SID);
    		PhpInfo.getInstance().setApi(PHPCMDConstants.CURRENT_API);
    		Joins.setPlatformKey(PHPCMDConstants.CURRENT_KEY);
		}
        
        String uri = PhpInfo.getInstance().getApiUri();
   
        try 
        {
            URL url = new URL(uri);
            
            URLConnection urlConnection = url.openConnection();
            
            HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
            
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            
           
            OutputStreamWriter outputStream = new OutputStreamWriter(httpUrlConnection.getOutputStream());
            httpUrlConnection.getOutputStream();

            // The body is the literal prefix api= followed by the JSON text, written through an
            // OutputStreamWriter created without a charset, so the platform default charset
            // applies.
            String sendString = getApi(param, method);
            
            System.out.println("api=" + sendString);
            
            outputStream.write("api=" + sendString);
            
            outputStream.flush();
            outputStream.close();

            // Reading the response code sends the request and waits for the reply; only 200 counts
            // as success.
            int responseCode = httpUrlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpUrlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    
                // readLine drops line terminators, so a multi-line reply is joined into one string
                // without newlines.
                while ((sCurrentLine = bufferedReader.readLine()) != null) {
                    sTotalString.append(sCurrentLine);
                }
                bufferedReader.close();
                httpUrlConnection.disconnect();
                
                return sTotalString.toString();
                
            } else {
                // Any other status becomes {"info":"ERROR","error_type":"<code>"}; for example, a
                // 500 reply yields error_type "500".
                JSONObject item = new JSONObject();
          	  	try 
          	  	{
				item.put("info", "ERROR");
				item.put("error_type", responseCode + "");
          	  	} 
          	  	catch (JSONException e) 
          	  	{
				e.printStackTrace();
          	  	}
          	  	return item.toString();
            }
        }
        catch (MalformedURLException e) 
        {
        	// MalformedURLException and ProtocolException are subclasses of IOException, so they
        	// must be caught before it; each handler yields a JSON object naming the exception
        	// type, with its message under info.
        	JSONObject myJsonError = new JSONObject();
      	  	try
      	  	{
      	  		myJsonError.put("error_type", "MalformedURLException");
      	  		myJsonError.put("info", e.getMessage());
      	  	} 
      	  	catch (JSONException e2) 
      	  	{
      	  		e2.printStackTrace();
      	  	}
      	  		
        	return myJsonError.toString();
        } 
        catch (ProtocolException e) 
        {
        	JSONObject myJsonError = new JSONObject();
      	  	try
      	  	{
      	  		myJsonError.put("error_type", "ProtocolException");
      	  		myJsonError.put("info", e.getMessage());
      	  	} 
      	  	catch (JSONException e2) 
      	  	{
      	  		e2.printStackTrace();
      	  	}
      	  		
        	return myJsonError.toString();
        } 
        catch (IOException e) 
        {
        	JSONObject myJsonError = new JSONObject();
        	try 
      	  	{
			myJsonError.put("error_type", "IOException");
			myJsonError.put("info", e.getMessage());
      	  	} 
      	  	catch (JSONException e1) 
      	  	{
      	  		e1.printStackTrace();
      	  	}
        	return myJsonError.toString();
        } 
	}

	
	/**
	 * Computes the signature first, then puts sig, the caller's param map and method into
	 * PhpInfo's tree map and serializes the whole map with MyJson.
	 */
	public static String getApi(Map param, String method) 
    {
		TreeMap<String, Object> treeMap = PhpInfo.getInstance().getTreeMap();
    	
    	String sig = genSigNormal(method, param);
        treeMap.put("sig", sig);
    	// Replaces the sorted copy that genSigNormal may have stored with the caller's own map.
    	treeMap.put("param", param);
    	treeMap.put("method", method);
    	
    	MyJson myJson = new MyJson(treeMap);
        return myJson.toString();
    }
    
    /**
     * Signs a call by placing the parameters, in key order, and the method into PhpInfo's tree
     * map, joining that map with the session mtkey through Joins.joins, and returning the Md5 hash
     * of the joined string.
     */
    public static String genSigNormal(String method, Map paramMap) 
    {
    	TreeMap<String, Object> treeMap = PhpInfo.getInstance().getTreeMap();

    	// Copying into a TreeMap orders the parameters by key, so the signature does not depend on
    	// the caller's map order; the keys must therefore be non-null and mutually comparable.
    	if (!(paramMap instanceof TreeMap)) 
    	{
    		TreeMap sortedParams = new TreeMap();
    		Set keys = paramMap.keySet();
    		for(Object key : keys)
    		{
    			sortedParams.put(key, paramMap.get(key));
    		}
    		treeMap.put("param", sortedParams);
    	} 
    	else
    		treeMap.put("param", paramMap);

    	treeMap.put("method", method);
    	
    	
        String joinStr = Joins.joins(treeMap,PhpInfo.getInstance().getMtkey());
        return Md5.hash(joinStr);
    }
    
    
    
	/**
	 * Downloads an image with GET and decodes it through BitmapDrawable; returns null for a null
	 * uri, a non-200 status, or any exception during connection or decoding.
	 */
	public static Bitmap loadPic(String uri) 
	{
		Bitmap bitmap = null;

		if (uri != null) 
		{
			try 
			{
				URL url = new URL(uri);
				URLConnection urlConnection = url.openConnection();

				HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;

				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.connect();

				int responseCode = httpUrlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) 
				{
					InputStream inputStream = httpUrlConnection.getInputStream();
					BitmapDrawable bmDrawable = new BitmapDrawable(inputStream);
					inputStream.close();
					httpUrlConnection.disconnect();
					bitmap = bmDrawable.getBitmap();
				}
			}
			catch (Exception e) 
			{

				return bitmap;
			}
		}
		return bitmap;
	}

}
