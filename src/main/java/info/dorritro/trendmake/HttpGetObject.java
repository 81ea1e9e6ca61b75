package info.dorritro.trendmake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET. connect() sends it and reads the whole body; getString() then gives that body as
 * UTF-8 text.
 */
public class HttpGetObject {

	private URL url;
	private String body;

	public HttpGetObject(URL url) {
		this.url = url;
	}

	/**
	 * True only when the server answered 200 and the body was read.
	 */
	public boolean connect() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			body = out.toString("UTF-8");
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public String getString() {
		return body;
	}
}
