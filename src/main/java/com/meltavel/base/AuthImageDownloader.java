/*
 * Adjusts the https connections that Universal Image Loader opens for images. Each
 * HttpsURLConnection gets a socket factory built from the platform's default trust managers, and a
 * hostname verifier that defers to the default one. The factory is kept in a static field that all
 * instances share, and it is built lazily under a lock. If building fails, the connection keeps
 * its default factory and the next connection tries again.
 */
package com.meltavel.base;

import android.content.Context;

import com.meltavel.util.DebugUtil;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Image downloader of Universal Image Loader that opens https:// image URLs with the certificate
 * and hostname checks of the device's trusted authorities. Only image downloads go
 * through it; every other scheme (file://, content://, assets://, drawable://) is served by
 * BaseImageDownloader as usual.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	private static final String TAG = AuthImageDownloader.class.getSimpleName();

	private static SSLSocketFactory sSocketFactory;

	/**
	 * Looks up the default verifier on every call, so a default installed later through
	 * HttpsURLConnection.setDefaultHostnameVerifier is still used.
	 */
	private static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		// Redirects are followed by the base class through this method as well, so every hop to
		// an https host gets the same setup.
		if (conn instanceof HttpsURLConnection) {
			// Null means building the factory failed; the connection then keeps the factory it
			// already has.
			SSLSocketFactory factory = getSocketFactory();
			if (factory != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(factory);
			}
			((HttpsURLConnection) conn).setHostnameVerifier(HOSTNAME_VERIFIER);
		}
		return conn;
	}

	private static synchronized SSLSocketFactory getSocketFactory() {
		if (sSocketFactory == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default certificate store.
				tmf.init((KeyStore) null);
				// Only the first trust manager is used. The cast assumes it is an
				// X509TrustManager, and a failed cast is caught below like any other failure.
				final X509TrustManager platform = (X509TrustManager) tmf.getTrustManagers()[0];
				TrustManager[] platformTrust = new TrustManager[] { new X509TrustManager() {
					@Override
					public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						platform.checkClientTrusted(chain, authType);
					}

					@Override
					public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						platform.checkServerTrusted(chain, authType);
					}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return platform.getAcceptedIssuers();
					}
				} };
				SSLContext sc = SSLContext.getInstance("TLS");
				// No key managers are passed, so no client certificate is offered.
				sc.init(null, platformTrust, new SecureRandom());
				sSocketFactory = sc.getSocketFactory();
			} catch (Exception e) {
				// Falls back to the platform's default factory.
				DebugUtil.Loge(TAG, e.toString());
			}
		}
		return sSocketFactory;
	}
}
