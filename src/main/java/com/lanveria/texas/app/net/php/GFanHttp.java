/*
 * Posts an encrypted login request and returns the server's reply as a string. The XML body is
 * encrypted with TEA, Base64-encoded and written to the connection. A 200 response body is read
 * line by line and concatenated. Any other status becomes a small JSON object with info and
 * error_type. Any exception leaves the returned string as "error".
 */
package com.lanveria.texas.app.net.php;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GFanHttp {

	public String login() {
		StringBuilder sTotalString = new StringBuilder();
		String result = "error";
		try {
			URL url = new URL("http://203.0.113.10/uc/common/login");
			URLConnection urlConnection =url.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			// Ten seconds applies only to establishing the connection; no read timeout is set, so
			// a slow reply can block this thread.
			urlConnection.setConnectTimeout(10000);

			urlConnection.addRequestProperty(
					"User-Agent",
					"packageName=com.lanveria.texas.app.gfan.activity_800x480_cn,appName=texas,channeled=13");
			urlConnection.connect();

			OutputStream out = httpConnection.getOutputStream();
			String data="<request><username>USERNAME_PLACEHOLDER</username><password>PASSWORD_PLACEHOLDER</password></request>";

			// the request body is TEA-encrypted, then Base64-encoded
			byte[] output = Base64.encodeBase64(new TEA().encryptByTea(data));
			
			 // Closing the stream ends the body; the getResponseCode call below then waits for the
			 // status line.
			 out.write(output);
			 out.flush();
			 out.close();
			
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == 200) {
				InputStream urlStream = httpConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(urlStream));

				String sCurrentLine;

				// readLine strips line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((sCurrentLine = bufferedReader.readLine()) != null) {
					sTotalString.append(sCurrentLine);
					
				}
				bufferedReader.close();
				httpConnection.disconnect();
				result = sTotalString.toString();
			} else {
				// For example, status 404 yields {"info":"ERROR","error_type":"404"}, so callers
				// check for error_type rather than for "error".
				JSONObject json = new JSONObject();
				try {
					json.put("info", "ERROR");
					json.put("error_type", responseCode+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = json.toString();
			}
		} catch (Exception e) {

		}
		return result;
	}

}
