package com.welbelia.player.ad.ump;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSConsentManager;
import com.welbelia.player.ad.base.GSConsentProvider;
import com.welbelia.player.ad.base.GSConsentManager.ConsentState;

/**
 * Stand-in for the consent form service (CMP "google"): a plain dialog asks the player whether to
 * allow personalised ads. Ads may show once the player has answered either way.
 */
public class GoogleConsentProvider extends GSConsentProvider {

    @Override
    public void requestConsent() {
        Log.i(LOG_TAG, "Asking the player for consent");
        new AlertDialog.Builder(GSPlayerActivity.Instance)
                .setTitle("Ads")
                .setMessage("Allow personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(ConsentState.OBTAINED);
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(ConsentState.REJECTED);
                    }
                })
                .show();
    }

    private void answer(ConsentState state) {
        Log.i(LOG_TAG, "Consent answer: " + state);
        saveConsentState(state);
        GSConsentManager.updatePrivateDataConsentState(state);
    }

    @Override
    public boolean canShowAds() {
        return consentStateAvailable();
    }
}
