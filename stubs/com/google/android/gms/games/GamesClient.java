package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games' client type; the game service interfaces only name it.
 */
public class GamesClient {
}
