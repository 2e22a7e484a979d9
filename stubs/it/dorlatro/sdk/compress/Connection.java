// Stand-in for the DorlaTro tracking SDK's connection (not served): posts a form body over HTTP.
package it.dorlatro.sdk.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connection {
	public int code = 0;
	public String body = null;
	private final String url;
	private final String params;

	public Connection(String url, String params) {
		this.url = url;
		this.params = params;
	}

	public void post() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.close();
			code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while (is != null && (len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			body = out.toString("UTF-8");
			conn.disconnect();
		} catch (IOException e) {
			// nothing answered: the code stays 0
		}
	}
}
