/*
 * Routes fullscreen ad requests and activity lifecycle events to a set of ad provider objects
 * built by reflection from the app's resources. createProviders reads the enabled provider names
 * and a default provider name, turns each known name into an instance through
 * providerToClassString and getProviderInstance, and stores them in _loadedProviders keyed by
 * name. Lifecycle, consent and child-directed calls are passed to every loaded provider. The two
 * showAd overloads share _isShowingAd and _lastTimeAdShown: a request is refused while an ad is
 * showing or too soon after the last one. When a request gets past the showing check but starts no
 * ad, the activity is told at once through onAdFinished so the game can carry on.
 */
package com.welbelia.player.ad.base;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

public class GSFullScreenAdManager implements GSIFullScreenAdManager {
    protected static final String LOG_TAG = "GSAds_Fullscreen";

    /**
     * The provider named by _selectedProvider, looked up in _loadedProviders; it is null when that
     * name was not loaded, and onDestroy clears it.
     */
    private GSFullScreenAdProvider _provider;
    private boolean _initialized = false;
    /**
     * When this is non-null at the end of createProviders, the consent state is pushed to the
     * newly built providers.
     */
    private Integer _queuedConsentState = null;
    private String _selectedProvider = null;
    private boolean _showAtStart = false;
    private boolean _showBetweenScenes = false;
    /**
     * Minimum gap in seconds between ads; createProviders replaces the default of 10 with the
     * InterstitialAdDelaySecs integer resource.
     */
    private long _secsBetweenViews = 10;
    /**
     * Seconds since boot, from SystemClock.elapsedRealtime, at which the last ad was started.
     * Starting at 0 means the first ad must wait until uptime passes the gap: with a gap of 10 and
     * an uptime of 8 seconds, 8 - 0 > 10 is false, so the request is refused.
     */
    private long _lastTimeAdShown = 0;

    private int _privacyConsentState = GSConsentManager.ConsentState.UNKNOWN.getValue();
    private HashMap<String, GSFullScreenAdProvider> _loadedProviders = new HashMap<String, GSFullScreenAdProvider>();
    /**
     * Set when a provider is asked to show an ad and cleared by onAdFinished; while it is set,
     * both showAd overloads return straight away.
     */
    private boolean _isShowingAd = false;

    /**
     * Maps a configured provider name to a fully qualified class name; any other name, including
     * one with different letter case, gives null.
     */
    public static String providerToClassString(String providerName) {
        switch (providerName) {
            case "admob":
                return "com.welbelia.player.ad.admob.AdmobFullscreenAd";
            case "chartboost":
                return "com.welbelia.player.ad.chartboost.ChartboostFullscreenAd";
            case "pollfish":
                return "com.welbelia.player.ad.pollfish.PollfishFullscreenAd";
            case "ironsrc":
                return "com.welbelia.player.ad.ironsource.IronSourceFullscreenAd";
        }
        return null;
    }

    /**
     * Returns null when the name is unknown, when the class cannot be loaded, or when the public
     * no-argument constructor or the cast fails, since all of these happen inside the try blocks;
     * each failure is logged rather than thrown.
     */
    public static GSFullScreenAdProvider getProviderInstance(String providerName) {
        GSFullScreenAdProvider result = null;
        String providerClassString = providerToClassString(providerName);
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Fullscreen Ad Provider class: " + providerClassString);
        }
        if (providerClassString != null) {
            Class<?> providerClass = null;
            try {
                providerClass = Class.forName(providerClassString);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Ad Provider class not found: " + providerClassString, ex);
            }
            if (providerClass != null) {
                try {
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.d(LOG_TAG, "Instantiating Fullscreen Ad Provider class " + providerClassString);
                    }
                    result = (GSFullScreenAdProvider) providerClass.getConstructor().newInstance();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Unable to create Full Screen Ad provider: " + providerName, e);
                }
            } else {
                Log.e(LOG_TAG, "Unknown Full Screen Ad provider requested: " + providerName);
            }
        }
        return result;
    }

    /**
     * Reads the provider configuration at once, so _selectedProvider and the timing settings are
     * known before init; providers are built here but not initialised. GSPlayerActivity.Instance
     * must already be set.
     */
    public GSFullScreenAdManager() {
        GSPlayerActivity activity = GSPlayerActivity.Instance;
        Resources resources = activity.getResources();

        boolean usingUMP = resources.getBoolean(resources.getIdentifier("GSAdmobUMP",
                        "bool", activity.getPackageName()));

        createProviders();

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Full Screen Ad Provider: " + _selectedProvider);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (source instanceof GSConsentProvider) {
            if (evt.getPropertyName() == "consentState") {
                GSConsentProvider consentProvider = (GSConsentProvider)source;
                if (consentProvider.canShowAds()) {
                    this.init();
                }
                GSConsentManager.deregisterConsentListener(this);
            }
        }
    }

    @Override
    public void init() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "init");
        }
        // The providers are built again only when none is loaded, as after onDestroy, so that
        // providers already initialised are not replaced.
        if (_loadedProviders.isEmpty()) {
            createProviders();
        }
        // Providers are initialised only when at least one was loaded; with none, _initialized
        // stays false and the next onStart tries again.
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().init();
            }
            _initialized = true;
        }
    }

    /**
     * Fills _loadedProviders keyed by name; a name repeated in the array keeps only the last
     * instance.
     */
    private void createProviders() {
        GSPlayerActivity activity = GSPlayerActivity.Instance;
        Resources resources = activity.getResources();

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Checking For Enabled Fullscreen Providers");
        }
        // Resources are looked up by name; getIdentifier gives 0 for a missing resource, and the
        // following get call then throws Resources.NotFoundException, so these resources must
        // exist.
        String[] enabledFPs = resources.getStringArray(resources.getIdentifier("GSFullscreenAdProviders",
                "array", activity.getPackageName()));
        if ((enabledFPs != null) && (enabledFPs.length > 0)) {
            for (String providerName : enabledFPs) {
                GSFullScreenAdProvider provider = getProviderInstance(providerName);
                if (provider != null) {
                    _loadedProviders.put(providerName, provider);
                }
            }
        }

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Checking For Default Fullscreen Provider");
        }
        String defaultFSProvider = resources.getString(resources.getIdentifier("GSFullscreenAdProvider",
                "string", activity.getPackageName()));
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Fullscreen Ad Provider: " + defaultFSProvider);
        }
        // Any default name turns on between-scene ads and loads the delay; if that name is not
        // among the loaded providers, _provider is null and the between-scenes showAd starts no
        // ad.
        if (defaultFSProvider != null) {
            _selectedProvider = defaultFSProvider;
            _showBetweenScenes = true;
            _secsBetweenViews = resources.getInteger(resources.getIdentifier("InterstitialAdDelaySecs",
                    "integer", activity.getPackageName()));
            _provider = _loadedProviders.get(_selectedProvider);
        } else {
            _selectedProvider = "";
        }

        if (_queuedConsentState != null) {
            updateConsentState();
        }
    }

    @Override
    public void onStart() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onStart");
        }
        if (!GSConsentManager.canShowAds()) {
            return;
        }
        if (!_initialized) {
            init();
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onStart();
            }
        }
    }

    @Override
    public void onPause() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onPause");
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onResume");
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onResume();
            }
        }
        // If an ad was in progress when the activity resumed, the game is told the ad finished so
        // it does not keep waiting; _isShowingAd itself is cleared only by onAdFinished.
        if (_isShowingAd) {
            GSPlayerActivity.Instance.onAdFinished();
        }
    }

    @Override
    public void onStop() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onStop");
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onDestroy");
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onDestroy();
            }
            // After destroy the map is empty, and _provider and _initialized are cleared so that a
            // later init or onStart builds the providers again.
            _loadedProviders.clear();
            _provider = null;
            _initialized = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onBackPressed");
        }
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().onBackPressed();
            }
        }
        // Every provider sees the back press, but their results are ignored and false is returned,
        // so the manager does not report the press as handled.
        return false;
    }

    @Override
    public void onAdFinished() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "onAdFinished");
        }
        long currentTime = SystemClock.elapsedRealtime() / 1000;
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSFullScreenAdManager.onAdFinished currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown );
        }
        _isShowingAd = false;
    }

    @Override
    public void updateConsentState() {
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().updateConsentState();
            }
        }
    }

    @Override
    public void updateChildDirected() {
        if (_loadedProviders.size() > 0) {
            for (Map.Entry<String, GSFullScreenAdProvider> entry : _loadedProviders.entrySet()) {
                entry.getValue().updateChildDirected();
            }
        }
    }

    @Override
    public void showAd(final int showAdType, String providerName) {
        if (_isShowingAd) { return; }

        GSPlayerActivity activity = GSPlayerActivity.Instance;
        boolean wentToAd = false;
        long currentTime = SystemClock.elapsedRealtime() / 1000;
        // Both times are whole seconds: with _lastTimeAdShown at 100 and a gap of 10, a request at
        // 110 is refused because 10 > 10 is false, and one at 111 is allowed.
        boolean canPlay = (showAdType != 0) && (currentTime - _lastTimeAdShown) > _secsBetweenViews;
        if (canPlay) {
            final GSFullScreenAdProvider provider = _loadedProviders.get(providerName);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "showAd Provider : " + providerName + " -- " + ((provider != null) ? provider.toString() : "null"));
            }
            if (provider != null) {
                // The state is set on the calling thread before the request runs on the UI thread,
                // so a second call that arrives in between is refused by the _isShowingAd check.
                _isShowingAd = true;
                _lastTimeAdShown = currentTime;
                wentToAd = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (showAdType == 2) {
                            // direct override for reward ad, showAdType == 2
                            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
                            }
                            provider.requestRewardAd();
                        } else {
                            // any other show ad type requests an interstitial
                            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
                            }
                            provider.requestAd();
                        }
                    }
                });
            }
        }
        // When no ad was started (type 0, too soon, or a name that is not loaded), the activity is
        // told right away so the game does not wait for an ad that will not come.
        if (!wentToAd) {
            activity.onAdFinished();
        }
    }

    @Override
    public void showAd(final int showAdType, boolean startOfGame) {
        if (_isShowingAd) { return; }

        GSPlayerActivity activity = GSPlayerActivity.Instance;
        boolean wentToAd = false;
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSFullScreenAdManager.showAd startOfGame=" + startOfGame + ", _showAtStart " + _showAtStart + ", _showBetweenScenes = " + _showBetweenScenes);
        }
        // startOfGame picks which switch applies; both start false, and createProviders turns on
        // _showBetweenScenes when a default provider is configured.
        if ((startOfGame && _showAtStart) || (!startOfGame && _showBetweenScenes)) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "GSFullScreenAdManager.showAd _selectedProvider=" + _selectedProvider + ", _selectedProvider.isEmpty() = " + _selectedProvider.isEmpty() + ", showAdType " + showAdType);
            }
            // An empty _selectedProvider means no default provider was configured.
            if ((_selectedProvider != null) && !_selectedProvider.isEmpty() && (showAdType != 0)) {
                long currentTime = SystemClock.elapsedRealtime() / 1000;
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "GSFullScreenAdManager.showAd currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown );
                }
                boolean canPlay = (showAdType != 0) && (currentTime - _lastTimeAdShown) > _secsBetweenViews;
                if (canPlay) {
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.d(LOG_TAG, "Can Play Ad " + ((_provider != null) ? "Provider Enabled" : "No Provider"));
                    }
                    if ((_provider != null) && _provider.isEnabled()) {
                        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                            Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Showing ad - type:" + showAdType);
                        }
                        _isShowingAd = true;
                        _lastTimeAdShown = currentTime;
                        wentToAd = true;
                        // Copying _provider into a final local lets the Runnable use the instance
                        // chosen now, even if onDestroy clears the field before the Runnable runs.
                        final GSFullScreenAdProvider provider = _provider;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (showAdType == 2) {
                                    // direct override for reward ad, showAdType == 2
                                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                        Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
                                    }
                                    provider.requestRewardAd();
                                } else {
                                    // any other show ad type requests an interstitial
                                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                                        Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
                                    }
                                    provider.requestAd();
                                }
                            }
                        });
                    }
                }
            }
        }
        // This also covers the switch being off, a missing or disabled provider, or a request that
        // came too soon.
        if (!wentToAd) {
            activity.onAdFinished();
        }
    }

}
