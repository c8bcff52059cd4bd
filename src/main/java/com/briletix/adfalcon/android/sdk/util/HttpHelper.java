/*
 * Two blocking HTTP helpers. fetchText downloads a URL's body as trimmed lines. resolveRedirectUrl
 * follows 301/302 Location headers, one recursive call per hop, until a URL no longer redirects.
 * Both pick HttpsURLConnection or HttpURLConnection by a case-insensitive "https" prefix, and both
 * disconnect in a finally block, so the connection is released on success and on error.
 */
package com.briletix.adfalcon.android.sdk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {

	/**
	 * adTimeout is in milliseconds and bounds both the connect and each read. Exceptions propagate
	 * to the caller after cleanup.
	 */
	public static String fetchText(String urlVal, int adTimeout) throws Exception
	{
		URLConnection urlConnection = null;
		InputStream stream = null;
		
		try
		{

			if (urlVal.toLowerCase().startsWith("https"))
			{
				urlConnection = (HttpsURLConnection) new URL(urlVal).openConnection();
			}
			else
			{
				urlConnection = (HttpURLConnection) new URL(urlVal).openConnection();
			}
			urlConnection.setConnectTimeout(adTimeout);
	        urlConnection.setReadTimeout(adTimeout);
	        stream = (InputStream) urlConnection.getContent();
				
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);
			StringBuffer sb = new StringBuffer();
			// Each kept line is trimmed and ends in "\n", and lines whose trimmed text is "null"
			// in any case are dropped. For example, " a \r\nNULL\nb" becomes "a\nb\n", and an
			// empty body gives "".
			while (true)
			{
				String line = reader.readLine();
				if (line != null && !(line.trim().equalsIgnoreCase("null")))
				{
					sb.append(line.trim() + "\n");
				}
				if (line == null)
					break;
			}
			return sb.toString();
		}
		finally
		{
			// The stream is closed before the connection is disconnected.
			if (stream != null)
			{
				stream.close();
			}
			
            if (urlConnection != null) {
                if (urlConnection instanceof HttpsURLConnection) {

                    ((HttpsURLConnection) urlConnection).disconnect();
                } else {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            }
		}
	}

	/** Redirects followed at most, as HttpURLConnection allows; more end in a ProtocolException. */
	private static final int MAX_REDIRECTS = 20;

	//Follows 301/302 redirects of a URL to resolve the last redirected URL
	public static String resolveRedirectUrl(String urlVal) throws Exception {
		return resolveRedirectUrl(urlVal, 0);
	}

	/**
	 * redirects counts the hops taken so far. A chain of 20 redirects resolves, and a 21st throws
	 * the ProtocolException.
	 */
	private static String resolveRedirectUrl(String urlVal, int redirects) throws Exception {
		if (redirects > MAX_REDIRECTS) {
			throw new ProtocolException("Server redirected too many times (" + MAX_REDIRECTS + ")");
		}
		URLConnection urlConnection = null;
		try {
            // Turning off automatic following makes the connection report each 3xx itself, so
            // every hop passes through this method.
            if (urlVal.toLowerCase().startsWith("https")) {
                urlConnection = (HttpsURLConnection) new URL(urlVal).openConnection();
                ((HttpsURLConnection) urlConnection).setInstanceFollowRedirects(false);
            }
            else {
                urlConnection = (HttpURLConnection) new URL(urlVal).openConnection();
                ((HttpURLConnection) urlConnection).setInstanceFollowRedirects(false);
            }
            // 30-second connect and read timeouts, so a server that never answers can't hold the
            // caller.
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);

            // Check location header, falling back to an alternative header name
            String location = urlConnection.getHeaderField("Location");

            // When Location is absent or empty, the value of a second header field is tried
            // instead.
            if (location == null || location.isEmpty()) {
                location = urlConnection.getHeaderField("com.android.okhttp.internal.http.HttpURLConnectionImpl");
            }

            //SSL redirection
            if (urlConnection instanceof HttpsURLConnection && (location != null) && (!location.isEmpty())
                    && (((HttpsURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || ((HttpsURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {
                // getResponseCode and getHeaderField trigger the request. Only 301 and 302
                // recurse.
                return resolveRedirectUrl(location, redirects + 1);
            }

            //Non SSL redirection
            else if (location != null && !location.isEmpty()
                    && (((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || ((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {
                return resolveRedirectUrl(location, redirects + 1);
            }
		}
		finally
		{
		    // This runs only after any recursive call returns, so every connection in the chain
		    // stays open until the deepest hop finishes.
		    if (urlConnection != null) {
                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).disconnect();
                } else {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            }
		}

        // This is reached when there is no usable Location or the status is not 301/302, for
        // example 303 or 307. That URL is returned as final.
        return urlVal;
	}
	
}
