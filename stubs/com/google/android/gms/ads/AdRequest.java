// Stand-in for the ad service's AdRequest (com.google.android.gms.ads), written from its callers
// (BackgroundFragment, DoneFragment). It carries nothing: there is no ad server to send it to.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	/** Builds an empty request: {@code new AdRequest.Builder().build()}. */
	public static class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
