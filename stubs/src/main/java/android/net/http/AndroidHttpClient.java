/*
 * STAND-IN for android.net.http.AndroidHttpClient, which SDK 35 no longer has. It hands each
 * request on to Apache HttpClient 4.5, which honours the JVM's proxy settings (http.proxyHost,
 * http.proxyPort). Like the platform class it does not follow redirects, and it applies the
 * socket and connection timeouts set in getParams(). It speaks plain http only, as the stand-in
 * hosts do (Robolectric's android-all holds older copies of Apache's ssl classes).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class AndroidHttpClient {
	private final HttpParams params = new BasicHttpParams();
	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		client = HttpClients.custom().useSystemProperties().setUserAgent(userAgent).disableRedirectHandling()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		params.setIntParameter("http.socket.timeout", 60000);
		params.setIntParameter("http.connection.timeout", 60000);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return params;
	}

	/**
	 * Only an HttpRequestBase takes the getParams() timeouts; the platform client applies its
	 * params to every request.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (request instanceof HttpRequestBase) {
			((HttpRequestBase) request).setConfig(RequestConfig.custom()
					.setSocketTimeout(params.getIntParameter("http.socket.timeout", 0))
					.setConnectTimeout(params.getIntParameter("http.connection.timeout", 0))
					.setRedirectsEnabled(false).build());
		}
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
