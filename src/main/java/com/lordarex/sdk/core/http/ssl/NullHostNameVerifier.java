package com.lordarex.sdk.core.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite its name, it accepts a host only when both arguments are non-null and the platform
 * default verifier also accepts the host.
 */
public class NullHostNameVerifier implements HostnameVerifier {

	// Taken before this class is set as the default, so verify does not call itself
	private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {

		// Delegate to the platform verifier so the peer certificate must match the host
		return hostname != null && session != null
				&& PLATFORM.verify(hostname, session);
	}

}
