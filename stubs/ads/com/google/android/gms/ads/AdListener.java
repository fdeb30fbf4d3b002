// Stand-in for Google Mobile Ads' AdListener: no ad service is reached from this build.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, while the real listener also has failure, open and close callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
