/*
 * Sends text fields and one file as multipart/form-data to a path under the app's base URL, and
 * returns the response body as a string. It returns null on a non-200 status or on an I/O error.
 * The body is written in order: one part per parameter, then the file part, then the closing
 * boundary. The call blocks the calling thread, so on Android it must run off the main thread.
 */
package com.beldatia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import android.util.Log;

import com.beldatia.common.MyApplication;

/**
 * 类名:HttpUtil
 * 功能描述 Http上传:以multipart/form-data把参数和文件提交到web服务的方法(在调用者的线程里执行)
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传文件
	 * @param path 方法的路径,接在MyApplication的URL之后,如 "/UpdataFiles"
	 * @param params 文字参数,每个一段
	 * @param file 上传的文件
	 * @param fileField 文件那一段的名字
	 * @return 服务器返回的内容,失败时为null
	 */
	public static String uploadFile(String path, Map<String, String> params, File file, String fileField) {
		// A random UUID is used as the boundary; the same value goes into the header and into
		// every part.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			// The path is concatenated directly to URL, so it must start with "/".
			URL url = new URL(MyApplication.getInstance().URL + path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(MyApplication.getInstance().TIMEOUT_MILLIS);
			conn.setReadTimeout(MyApplication.getInstance().TIMEOUT_MILLIS);
			conn.setDoInput(true);
			// Output must be enabled before a request body can be written.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each parameter becomes one part: boundary line, disposition, content type, blank
			// line, value, CRLF. An empty map sends only the file part, and a null value is
			// written as the text "null".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}

			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			// The file part uses the file's own name as filename and sends its bytes unchanged as
			// octet-stream.
			sb.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			// The 1 KB buffer is reused later to read the response.
			byte[] bytes = new byte[1024];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
			} finally {
				// The file stream is closed even if writing to the connection fails.
				is.close();
			}
			// The CRLF ends the file content before the closing "--boundary--" line.
			out.write(LINE_END.getBytes("UTF-8"));
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Waits for the server's status; only 200 counts as success.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload failed: " + code);
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				result.write(bytes, 0, len);
			}
			input.close();
			// The response is always decoded as UTF-8, whatever the response headers say.
			return new String(result.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "upload failed", e);
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
