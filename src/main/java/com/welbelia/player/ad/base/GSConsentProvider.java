/*
 * Base consent provider: it loads the last saved consent state from the activity's private
 * preferences, reports it to GSConsentManager, and always allows ads. Subclasses can override
 * requestConsent and canShowAds, and they use saveConsentState to store the player's answer.
 */
package com.welbelia.player.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSConsentManager.ConsentState;

public class GSConsentProvider {
    protected final static String LOG_TAG = "GSAds_Consent";

    private static String CONSENT_PREF_KEY = "GSConsentState";

    public ConsentState consentState = ConsentState.INITIAL;

    private ConsentState lastPrefConsentState = ConsentState.INITIAL;

    public void init() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "================= Figuring out consent state");
        }

        // load pref state
        if (lastPrefConsentState == ConsentState.INITIAL) {
            if (GSPlayerActivity.Instance != null) {
                // Preferences are read once per instance, only while the cached value is still
                // INITIAL. With nothing saved, the default UNKNOWN, stored as -2, is loaded.
                SharedPreferences settings = GSPlayerActivity.Instance.getPreferences(Context.MODE_PRIVATE);
                int consentState = settings.getInt(CONSENT_PREF_KEY, ConsentState.UNKNOWN.getValue());
                lastPrefConsentState = ConsentState.getByValue(consentState);
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, String.format("Loaded Consent State: %d",lastPrefConsentState.getValue()));
                }
            }
        }

        // A state already set through saveConsentState is kept instead of the loaded one.
        if (consentState == ConsentState.INITIAL) {
            consentState = lastPrefConsentState;
        }

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, String.format("Consent State: %d", consentState.getValue()));
        }

        // The manager is told about the state on every init call, even when it has not changed.
        GSConsentManager.updatePrivateDataConsentState(consentState);
    }

    public void requestConsent() {

    }

    public boolean canShowAds() {
        return true;
    }

    /**
     * True once the player has answered, either way.
     */
    public boolean consentStateAvailable() {
        return consentState == ConsentState.OBTAINED || consentState == ConsentState.REJECTED;
    }

    public void saveConsentState(ConsentState value) {
        // INITIAL and repeated values are ignored. Only an answer, OBTAINED or REJECTED, is
        // written to preferences and reloaded at the next launch.
        if (value == ConsentState.INITIAL || value == this.consentState) {
            return;
        }
        // PENDING or UNKNOWN update only the in-memory state. This method never notifies
        // GSConsentManager, so callers have to report the change themselves.
        this.consentState = value;
        if (this.consentStateAvailable()) {
            SharedPreferences settings = GSPlayerActivity.Instance.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(CONSENT_PREF_KEY, this.consentState.getValue());
            // commit writes to storage synchronously on the calling thread.
            editor.commit();
        }
    }
}
