/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Each text field becomes a
 * part, followed by one file part whose bytes are streamed from the FormFile, then the closing
 * boundary. The full response body is read back as UTF-8 and returned as one string.
 */
package com.lanveria.texas.app.net.php;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 方式上传文件
 */
public class Post {

	/**
	 * This string delimits the parts. It must not appear inside any field value or file content,
	 * or the server will split the body at that point.
	 */
	private static final String BOUNDARY = "---------------------------7da2137580612";

	/**
	 * 把表单字段和文件 POST 到 actionUrl
	 * @return 服务器返回的内容
	 */
	public static String post(String actionUrl, Map<String, String> params, FormFile file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		// 文本字段
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			// Values are written as given. Each part is a header, a blank line, the value and a
			// CRLF.
			sb.append(entry.getValue()).append("\r\n");
		}
		// 文件
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
				.append("\"; filename=\"").append(file.getFilname()).append("\"\r\n");
		sb.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");

		OutputStream out = conn.getOutputStream();
		out.write(sb.toString().getBytes("UTF-8"));
		InputStream in = file.getInStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// The leading CRLF ends the file content, and the trailing "--" marks this as the final
		// boundary.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();

		// 读取返回值
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// readLine drops line breaks, so a multi-line response comes back joined with no
			// separators.
			result.append(line);
		}
		reader.close();
		conn.disconnect();
		return result.toString();
	}
}
