/*
 * Stand-in for the ads SDK's ad request, not the SDK itself: a generic request that carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
