/*
 * Contract for an achievement backend tied to a Play Games sign-in: it receives the account and
 * games client on connect, then updates progress, resets, or shows its overlay.
 */
package com.welbelia.player.game;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesClient;

public interface GameServiceAchievementProvider {
    boolean isServiceReady();
    void onConnected(final GoogleSignInAccount login, final GamesClient client);
    void onDisconnected();
    void resetAchievements();
    void updateAchievementProgress(final String achievementId, final float percentComplete);
    void showAchievementsOverlay();
}
