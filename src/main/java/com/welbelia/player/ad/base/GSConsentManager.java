/*
 * Holds the app-wide consent and child-directed state in static fields, and creates a consent
 * provider chosen by a string resource. Consent changes are stored and passed to GSAdFactory, then
 * fired as consentState events whose source is the provider. Listeners such as GSBannerAdManager
 * receive these events. init has to run before listeners can register, because the event support
 * object is created there.
 */
package com.welbelia.player.ad.base;

import android.content.res.Resources;
import android.util.Log;

import com.welbelia.common.GSAdFactory;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GSConsentManager {
    private static final String LOG_TAG = "GSConsent";
    private static GSConsentProvider _consentProvider;
    private static PropertyChangeSupport _pcs;

    private static ConsentState CONSENT_STATE = ConsentState.INITIAL;
    private static boolean IS_CHILD_DIRECTED = false;

    public GSConsentManager() {

    }

    /**
     * The numbers are the values stored in preferences; getByValue turns any unlisted number into
     * INITIAL.
     */
    public enum ConsentState {
        INITIAL(-3),
        UNKNOWN(-2),
        PENDING(-1),
        OBTAINED(1),
        REJECTED(0);

        private final int value;

        private ConsentState(final int newValue) {
            value = newValue;
        }

        public static ConsentState getByValue(int value) {
            switch (value) {
            case -3:       return INITIAL;
            case -2:       return UNKNOWN;
            case -1:       return PENDING;
            case 0:        return REJECTED;
            case 1:        return OBTAINED;
            default:       return INITIAL;
            }
        }

        public int getValue() { return value; }
    }

    public static void init() {
        try {
            GSPlayerActivity activity = GSPlayerActivity.Instance;
            Resources resources = activity.getResources();
            String providerName = resources.getString(R.string.GSCMPProvider);

            // apply app-global general child-directed setting
            final boolean globalChildDirected = resources.getBoolean(R.bool.GSChildDirected);
            final boolean admobChildDirected = resources.getBoolean(R.bool.GSAdmobChildDirected);

            // Either the global flag or the ad-specific flag being true marks the app as
            // child-directed.
            updateIsChildDirected(globalChildDirected || admobChildDirected);

            Log.d(LOG_TAG, "Finding CMP provider: " + providerName);
            String className = null;
            if ("google".equalsIgnoreCase(providerName)) {
                className = "com.welbelia.player.ad.ump.GoogleConsentProvider";
            } else {
                // Any other name falls back to the base provider, which always allows ads and
                // never shows a request.
                className = "com.welbelia.player.ad.base.GSConsentProvider";
            }
            Class providerClass = null;
            if (className != null) {
                providerClass = Class.forName(className);
            }
            if (providerClass != null) {
                Log.i(LOG_TAG, "Create consent manager object object for: " + providerName);
                _consentProvider = (GSConsentProvider)providerClass.getConstructors()[0].newInstance();
                // On the first call the provider's init reports its state before _pcs exists, so
                // that first report reaches GSAdFactory but no listener.
                _consentProvider.init();
                _pcs = new PropertyChangeSupport(_consentProvider);
            } else {
                Log.e(LOG_TAG, "Class Not Found For: " + className);
            }


        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Unable to create consent mananger class " + e.getMessage());
        }
    }

    /**
     * Listeners get the provider as the event source, and no event fires when the new state equals
     * the old one.
     */
    public static void updatePrivateDataConsentState(ConsentState newState) {
        ConsentState oldState = CONSENT_STATE;
        CONSENT_STATE = newState;
        GSAdFactory.updateConsentState();
        if (_pcs != null) {
            _pcs.firePropertyChange("consentState", oldState, newState);
        }
    }

    /**
     * Returns true when no provider was created.
     */
    public static boolean canShowAds() {
        if (_consentProvider != null) {
            return _consentProvider.canShowAds();
        }
        return true;
    }

    /**
     * Child-directed overrides everything: consent counts as given only when not child-directed
     * and the state is OBTAINED.
     */
    public static boolean isConsentGiven() {
        if (IS_CHILD_DIRECTED) {
            return false;
        }
        return CONSENT_STATE == ConsentState.OBTAINED;
    }

    public static void updateIsChildDirected(boolean childDirected) {
        IS_CHILD_DIRECTED = childDirected;
        GSAdFactory.updateChildDirected();
    }

    public static boolean isChildDirected() {
        return IS_CHILD_DIRECTED;
    }

    public static void requestConsent() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "GSConsentProvider.requestConsent");
        }
        if (_consentProvider != null) {
            _consentProvider.requestConsent();
        } else {
            Log.d(LOG_TAG, "No Consent Provder Configured");
        }
    }

    /**
     * Calls made before init has created _pcs are silently dropped.
     */
    public static void registerConsentListener(final PropertyChangeListener listener) {
        if (_pcs != null) {
            _pcs.addPropertyChangeListener(listener);
        }
    }

    public static void deregisterConsentListener(final PropertyChangeListener listener) {
        if (_pcs != null) {
            _pcs.removePropertyChangeListener(listener);
        }
    }
}
