/*
 * Picks a banner ad provider from a string resource, creates it by reflection and places the
 * banners it returns into the activity's root layout. A show request made before the provider
 * reports ready is stored and retried from propertyChange when the provider fires its isReady
 * change. Consent events from a GSConsentProvider can also trigger init. Adding and removing
 * banner views always happens in Runnables posted to the UI thread, and lifecycle calls are
 * forwarded to the provider.
 */
package com.welbelia.player.ad.base;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welbelia.common.GSIBannerAdManager;
import com.welbelia.common.GSPlayerActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GSBannerAdManager implements GSIBannerAdManager, PropertyChangeListener
{

    private static final String PROVIDER_CONFIG_KEY = "GSBannerAdProvider";
    private static final String LOG_TAG = "GSAds";

    /**
     * Stays null when the resource names no known provider or creation fails; every public method
     * checks for null and then does nothing.
     */
    private GSBannerAdProvider _bannerAdProvider;
    /**
     * The banner view currently attached to the root layout, kept so cleanupBannerAd can detach
     * it; null when none is shown.
     */
    private View _bannerView;
    private Integer _queuedConsentState = null;
    private int _privacyConsentState = GSConsentManager.ConsentState.UNKNOWN.getValue();
    /**
     * Set together with the next field when showBanner is called before the provider is ready;
     * cleared by the retry or by hideBanner.
     */
    private boolean _showBannerWhenManagerIsReady = false;
    private int _showBannerWhenManagerIsReadyAdFormat = 0;
    
    public GSBannerAdManager() {
        try
        {
            GSPlayerActivity activity = GSPlayerActivity.Instance;
	
            int providerIdentifier = activity.getResources().getIdentifier(PROVIDER_CONFIG_KEY, "string", activity.getPackageName());
            String providerName = activity.getString(providerIdentifier);
    
            String className = null;
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "GSBannerAdManager. Finding banner ad provider for: " + providerName);
            }
            // A name that matches none of the three cases leaves className null, so no provider is
            // created and nothing but the debug line is logged.
            if ("admob".equalsIgnoreCase(providerName)) {
                className = "com.welbelia.player.ad.admob.AdmobBannerAd";
            } else if ("ironsrc".equalsIgnoreCase(providerName)) {
                className = "com.welbelia.player.ad.ironsource.IronSourceBannerAd";
            } else if ("viewer".equalsIgnoreCase(providerName)) {
                className = "com.welbelia.viewer.GSBannerAdStub";
            }
    
            Class providerClass = null;
            if (className != null) {
                // A class that is not on the classpath makes forName throw, which is handled by
                // the catch below rather than the else branch.
                providerClass = Class.forName(className);
            }
            if (providerClass != null)
            {
                Log.e(LOG_TAG, "GSBannerAdManager. Create banner ad object for: " + providerName);
                // The constructor is invoked with no arguments, so a provider class's first public
                // constructor has to be parameterless.
                _bannerAdProvider = (GSBannerAdProvider)providerClass.getConstructors()[0].newInstance();
                // Listening to the provider lets a show request queued before readiness be retried
                // from propertyChange.
                _bannerAdProvider.addIsReadyListener(this);
            }
            else
            {
                if (className != null) {
                    Log.e(LOG_TAG, "GSBannerAdManager. Class Not Found For: " + className);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "GSBannerAdManager. Unable to create banner ad class " + e.getMessage());
        }
    }

	/**
	 * Handles two kinds of event. When this provider turns ready it stops listening and shows the
	 * queued format at most once. A consentState event from any GSConsentProvider calls init if
	 * ads may be shown, then deregisters, so only the first such event is acted on.
	 */
	@Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // re-try showing ad if needed
        if (evt.getSource() == _bannerAdProvider && evt.getPropertyName() == "isReady") {
            if (_bannerAdProvider.getIsReady()) {
                _bannerAdProvider.removeIsReadyListener(this);
                if (_showBannerWhenManagerIsReady) {
                    Log.e(LOG_TAG, "GSBannerAdManager. Re-Trying to show banner");
                    _showBannerWhenManagerIsReady = false;
                    showBanner(_showBannerWhenManagerIsReadyAdFormat);
                }
            }
        }

        // check for consent
        if (evt.getPropertyName() == "consentState" && evt.getSource() instanceof GSConsentProvider) {
            if (((GSConsentProvider)evt.getSource()).canShowAds()) {
                this.init();
            }
            GSConsentManager.deregisterConsentListener(this);
            return;
        }
    }

    public void init() {
        if (_bannerAdProvider == null) {
            return;
        }
        _bannerAdProvider.init();
    }

    public void updateConsentState() {
        if (_bannerAdProvider != null) {
            _bannerAdProvider.updateConsentState();
        }
    }

    public void updateChildDirected() {
        if (_bannerAdProvider != null) {
            _bannerAdProvider.updateChildDirected();
        }
    }
	
    /**
     * Valid formats are 0 to 15, the GSShowBannerFormat constants; anything else is logged and
     * ignored. Only the first request made while the provider is not ready is kept. For example,
     * showBanner(1) followed by showBanner(13) before readiness shows format 1 once the provider
     * is ready.
     */
    public void showBanner(final int adFormat) {
        Log.d(LOG_TAG, "showBanner(" + Integer.toString(adFormat) + ")");
        if (_bannerAdProvider == null || adFormat < 0 || adFormat > 15) {
            Log.e(LOG_TAG, "GSBannerAdManager. Can not show banner format " + adFormat);
            return;
        }
        if (!_bannerAdProvider.getIsReady()) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "GSBannerAdManager. Unable to show banner will wait for manager to be ready");
            }
            if (!_showBannerWhenManagerIsReady) {
                _showBannerWhenManagerIsReady = true;
                _showBannerWhenManagerIsReadyAdFormat = adFormat;
            }
            return;
        } else {
            Log.d(LOG_TAG, "Running banner add fetch on UI thread.");
            GSPlayerActivity activity = GSPlayerActivity.Instance;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Removing any earlier banner first keeps at most one banner attached, so
                        // repeated calls replace the banner rather than stacking them.
                        cleanupBannerAd();

                        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                            Log.d(LOG_TAG, "GSBannerAdManager. Getting Banner from Provider.");
                        }

                        final View banner = _bannerAdProvider.getBanner(adFormat);
                        if (banner != null) {
                            GSPlayerActivity activity = GSPlayerActivity.Instance;
                            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                Log.d(LOG_TAG, "GSBannerAdManager. Adjusting banner layout.");
                            }
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Only bottom positions align to the bottom; top, left and right all
                            // align to the top. Format 13 gives size index 12 and offset 1, so
                            // GSBannerBottom, while format 14 gives GSBannerLeft and goes to the
                            // top.
                            if (GSBannerAdProvider.convertToPositionIndexForBannerFormat(adFormat) == GSBannerAdProvider.GSBannerPosition.GSBannerBottom) {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            }
                            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                Log.d(LOG_TAG, "GSBannerAdManager. Adding to activity root view group.");
                            }
                            // The root is found by the resource name rootViewGroup and must be a
                            // RelativeLayout; a different type throws a ClassCastException, which
                            // the catch below logs.
                            RelativeLayout layoutRoot = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("rootViewGroup", "id", activity.getPackageName()));
                            if (layoutRoot != null) {
                                if (_bannerAdProvider.needsCentering()) {
                                    layoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
                                }
                                layoutRoot.addView(banner, layoutParams);
                                banner.bringToFront();
                                _bannerView = banner;
                            } else {
                                Log.e(LOG_TAG, "GSBannerAdManager. rootLayout is null");
                            }
                        }
                    } catch (Exception e) {
                        // The cause's message is preferred when there is one, otherwise the
                        // exception's own message is used.
                        Log.e(LOG_TAG, "GSBannerAdManager. Error displaying banner cause: " + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Clearing the pending flag stops a banner that is still waiting for readiness from appearing
     * later.
     */
    public void hideBanner() {
        if (_bannerAdProvider != null) {
            _showBannerWhenManagerIsReady = false;
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "GSBannerAdManager.hideBanner");
            }
            GSPlayerActivity activity = GSPlayerActivity.Instance;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cleanupBannerAd();
                }
            });
        }
    }

    /**
     * Runs only inside UI-thread Runnables. It detaches the stored view from its parent before
     * telling the provider to release its banner.
     */
    private void cleanupBannerAd() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.cleanupBannerAd");
        }
        if (_bannerView != null) {
            ((ViewGroup)_bannerView.getParent()).removeView(_bannerView);
            _bannerView = null;
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.cleanupBanner();
        }
    }
    
    /**
     * This and the following lifecycle methods only log and forward to the provider when one
     * exists.
     */
    @Override
    public void onStart() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.onStart");
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.onStart();
        }
    }

    @Override
    public void onPause() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.onPause");
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.onPause();
        }
    }

    @Override
    public void onResume() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.onResume");
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.onResume();
        }
    }

    @Override
    public void onStop() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.onStop");
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSBannerAdManager.onDestroy");
        }
        if (_bannerAdProvider != null) {
            _bannerAdProvider.onDestroy();
        }
    }
}
