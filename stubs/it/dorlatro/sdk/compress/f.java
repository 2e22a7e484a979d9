// Stand-in for the DorlaTro tracking SDK's connection (not served): posts a form body over HTTP.
package it.dorlatro.sdk.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class f {
	public int a = 0;
	public String b = null;
	private final String a_1;
	private final String a_2;

	public f(String url, String body) {
		a_1 = url;
		a_2 = body;
	}

	public void a_4() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(a_1).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(a_2.getBytes("UTF-8"));
			os.close();
			a = conn.getResponseCode();
			InputStream is = a < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while (is != null && (len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			b = out.toString("UTF-8");
			conn.disconnect();
		} catch (IOException e) {
			// nothing answered: the code stays 0
		}
	}
}
