// Stand-in for the ad service's InterstitialAd (com.google.android.gms.ads), written from its
// callers (BackgroundFragment, DoneFragment). No ad is ever loaded or shown: there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Would request an ad; does nothing, as there is no ad server. */
	public void loadAd(AdRequest request) {
	}

	/** Whether an ad is loaded: never. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad; does nothing while no ad is loaded (that is, always). */
	public void b() {
	}
}
