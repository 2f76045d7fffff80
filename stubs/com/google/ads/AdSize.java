/*
 * Stand-in for the ads SDK's banner size, not the SDK itself: only the size the app asks for.
 */
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
