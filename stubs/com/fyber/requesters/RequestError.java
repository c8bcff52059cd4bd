// Stand-in for the Fyber SDK (no ad server here): why a request failed.
package com.fyber.requesters;

public enum RequestError {
	SDK_NOT_STARTED("the SDK has not been started");

	private final String description;

	RequestError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
