/*
 * Contract for a leaderboard backend that receives a Play Games account and client on connect,
 * then submits scores and shows its overlay.
 */
package com.welbelia.player.game;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesClient;

public interface GameServiceLeaderboardProvider {
    boolean isServiceReady();
    void onConnected(final GoogleSignInAccount login, final GamesClient client);
    void onDisconnected();
    void submitLeaderboardScore(final String leaderboardId, final long score);
    void showLeaderboardsOverlay();
}
