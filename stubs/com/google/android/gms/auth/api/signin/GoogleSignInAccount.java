package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account type; the game service interfaces only name it.
 */
public class GoogleSignInAccount {
}
