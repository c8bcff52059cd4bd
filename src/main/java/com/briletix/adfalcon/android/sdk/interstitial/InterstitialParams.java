/*
 * Bundles what an interstitial needs in one object: its context, view controller and model, state,
 * listener helper, test flag and site id. An MRAID container is also held, but it is set only
 * through its setter after construction. The constructor routes every argument through the
 * matching setter, so the context is wrapped the same way as in later updates.
 */
package com.briletix.adfalcon.android.sdk.interstitial;

import android.content.Context;

import com.briletix.adfalcon.android.sdk.AdViewController;
import com.briletix.adfalcon.android.sdk.AdViewModel;
import com.briletix.adfalcon.android.sdk.MraidContainer;

import java.lang.ref.SoftReference;

public class InterstitialParams {
	/**
	 * Held through a SoftReference so this object does not keep the context from being collected;
	 * the referent can be cleared under memory pressure.
	 */
	private SoftReference<Context> context;
	private AdViewController viewController;
	private AdViewModel viewModel;
	private InterstitialState state;
	private InterstitialListenerHelper listenerHelper;
	private boolean testMode;
	private String siteId;
	/**
	 * Stays null until setMraidContainer is called, since the constructor does not take it.
	 */
	private MraidContainer mraidContainer;

	public InterstitialParams(Context context,
			AdViewController adfViewController, AdViewModel adfViewModel,
			InterstitialState adfInterstitialState,
			InterstitialListenerHelper adfInterstitialListenerHelper,
			boolean testMode, String siteId) {
		setContext(context);
		setViewController(adfViewController);
		setViewModel(adfViewModel);
		setState(adfInterstitialState);
		setListenerHelper(adfInterstitialListenerHelper);
		setTestMode(testMode);
		setSiteId(siteId);
	}

	public Context getContext() {
		// Returns null both when no context was set and when the referenced one has been
		// collected, so callers must check.
		return context == null ? null : context.get();
	}

	public void setContext(Context context) {
		// Passing null clears the reference instead of wrapping null.
		this.context = context == null ? null : new SoftReference<Context>(
				context);
	}

	public AdViewController getViewController() {
		return viewController;
	}

	public void setViewController(AdViewController adfViewController) {
		this.viewController = adfViewController;
	}

	public AdViewModel getViewModel() {
		return viewModel;
	}

	public void setViewModel(AdViewModel adfViewModel) {
		this.viewModel = adfViewModel;
	}

	public InterstitialState getState() {
		return state;
	}

	public void setState(InterstitialState adfInterstitialState) {
		this.state = adfInterstitialState;
	}

	public InterstitialListenerHelper getListenerHelper() {
		return listenerHelper;
	}

	public void setListenerHelper(
			InterstitialListenerHelper adfInterstitialListenerHelper) {
		this.listenerHelper = adfInterstitialListenerHelper;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public MraidContainer getMraidContainer() {
		return mraidContainer;
	}

	public void setMraidContainer(MraidContainer mraidContainer) {
		this.mraidContainer = mraidContainer;
	}
}
