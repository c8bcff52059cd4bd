// Stand-in for the Fyber SDK (no ad server here): ad formats.
package com.fyber.ads;

public enum AdFormat {
	OFFER_WALL
}
