// Stand-in for the Fyber SDK (no ad server here): starts the SDK for an app id.
package com.fyber;

import android.app.Activity;

public class Fyber {
	private static String startedAppId;

	private final String appId;
	private String securityToken;

	private Fyber(String appId) {
		this.appId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
	}

	public Fyber withSecurityToken(String securityToken) {
		this.securityToken = securityToken;
		return this;
	}

	/** An empty app id or security token is refused. */
	public Settings start() {
		if (appId == null || appId.isEmpty() || securityToken == null || securityToken.isEmpty()) {
			throw new IllegalArgumentException("an app id and a security token are needed");
		}
		startedAppId = appId;
		return new Settings();
	}

	/** The app id the SDK was started with; null before start. */
	public static String getAppId() {
		return startedAppId;
	}

	/** There is no offer wall UI here to show these settings. */
	public static class Settings {
		public enum UIStringIdentifier {
			VCS_COINS_NOTIFICATION, ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION, LOADING_OFFERWALL
		}

		public Settings notifyUserOnCompletion(boolean notify) {
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			return this;
		}

		public Settings setCustomUIString(UIStringIdentifier identifier, String text) {
			return this;
		}
	}
}
