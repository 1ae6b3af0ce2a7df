/*
 * Fans analytics calls out to a list of providers chosen at startup from app resources. On
 * onCreate, initialize reads the configured provider names, builds an instance for each by
 * reflection, and reads whether scene changes are tracked; onCreate then passes the context to
 * every instance. Every later lifecycle and tracking method loops over that same list and forwards
 * its arguments unchanged, in list order. The list and the scene flag are the only state the
 * methods share, and until onCreate runs the list is empty, so each call does nothing.
 */
package com.welbelia.player.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welbelia.common.IGSAnalyticsProvider;
import com.welbelia.player.R;

import java.util.ArrayList;

/**
 * Implements the same interface it dispatches to, so callers can hold it wherever a single
 * provider is expected.
 */
public class GSAnalyticsManager implements IGSAnalyticsProvider {
    private static final String LOG_TAG = "GSAnalytics";
    /**
     * Filled only by initialize, in the order names appear in the resource array. Each name builds
     * a new instance, so a name listed twice makes every call reach that provider twice.
     */
    public ArrayList<IGSAnalyticsProvider> _providers = new ArrayList<>();
    /**
     * Stays false until initialize reads the resource flag, so trackSceneChange drops every call
     * made before onCreate.
     */
    private boolean _trackSceneChanges = false;

    private void initialize(Context ctx) {
        // The isLoggable check skips building the message string when debug logging is off for
        // this tag.
        if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Checking For Enabled Analytics Providers");
        }
        Resources resources = ctx.getResources();
        // The order of this array sets the order in which providers receive every later call.
        String[] providers = resources.getStringArray(R.array.GSAnalyticsProviders);
        for (String item : providers) {
            if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Requesting Analytics Provider: " + item);
            }
            // A null result only skips this name; the remaining names are still processed.
            IGSAnalyticsProvider provider = getImplementationForProvider(item);
            if(provider != null) {
                if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Analytics Provider Found: " + item);
                }
                _providers.add(provider);
            } else {
                if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Analytics Provider Not Found: " + item);
                }
            }
        }
        _trackSceneChanges = resources.getBoolean(R.bool.GSAnalyticsTrackSceneChanges);
        if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Tracking Scene Changes: " + Boolean.toString(_trackSceneChanges));
        }
    }

    private boolean isKeyValid(String key) {
        return (key != null && !key.equals("") && !key.equals("default"));
    }

    @Override
    public void onCreate(Context ctx) {
        // Providers must exist before their own onCreate can be forwarded, so initialize runs
        // first; the other lifecycle methods only forward and rely on this having happened.
        initialize(ctx);
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onCreate(ctx);
            }
        }
    }

    @Override
    public void onStart(Context ctx) {
        // Each forwarding method calls providers one after another; an exception thrown by one
        // provider leaves this loop, so providers later in the list do not receive that call.
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onStart(ctx);
            }
        }
    }

    @Override
    public void onResume(Context ctx) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onResume(ctx);
            }
        }
    }

    @Override
    public void onPause(Context ctx) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onPause(ctx);
            }
        }
    }

    @Override
    public void onStop(Context ctx) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onStop(ctx);
            }
        }
    }

    @Override
    public void onDestroy(Context ctx) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider provider : _providers) {
                provider.onDestroy(ctx);
            }
        }
    }

    @Override
    public void trackAdShown(String provider, String adType, String placement) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdShown(provider, adType, placement);
            }
        }
    }

    @Override
    public void trackAdLoadFailed(String provider, String adType, String placement) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdLoadFailed(provider, adType, placement);
            }
        }
    }

    @Override
    public void trackAdDisplayFailed(String provider, String adType, String placement) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdDisplayFailed(provider, adType, placement);
            }
        }
    }
    
    @Override
    public void trackAdClicked(String provider, String adType, String placement) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdClicked(provider, adType, placement);
            }
        }
    }

    @Override
    public void trackAdClosed(String provider, String adType, String placement) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdClosed(provider, adType, placement);
            }
        }
    }

    @Override
    public void trackAdRewarded(String placement, String itemName) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackAdRewarded(placement, itemName);
            }
        }
    }

    @Override
    public void trackPurchase(String productId, String itemName, String currencyType, int amount, String itemId, String product, String receipt, String signature) {
        // All eight values, including receipt and signature, reach every provider exactly as
        // given.
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackPurchase(productId, itemName, currencyType, amount, itemId, product, receipt, signature);
            }
        }
    }

    @Override
    public void trackMintConsumable(String eventId, int amount, String itemType, String itemId) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackMintConsumable(eventId, amount, itemType, itemId);
            }
        }
    }

    @Override
    public void trackSinkConsumable(String eventId, int amount, String itemType, String itemId) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackSinkConsumable(eventId, amount, itemType, itemId);
            }
        }
    }

    @Override
    public void trackUpdateAchievement(String eventId, String achievementName, int achievementCount) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackUpdateAchievement(eventId, achievementName, achievementCount);
            }
        }
    }

    @Override
    public void trackPostScore(String eventId, String type, int position) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackPostScore(eventId, type, position);
            }
        }
    }

    @Override
    public void trackError(String error) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackError(error);
            }
        }
    }

    /**
     * Not part of the interface. It forwards to each provider's two-argument trackEvent with a
     * null action, so trackEvent("Start") reaches providers as ("Start", null).
     */
    public void trackEvent(String event) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackEvent(event, null);
            }
        }
    }

    @Override
    public void trackEvent(String event, String action) {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.trackEvent(event, action);
            }
        }
    }

    @Override
    public void trackSceneChange(String currentScene, String nextScene) {
        // When the resource flag read in initialize is false, no provider sees any scene change.
        if(_trackSceneChanges) {
            if(_providers != null && _providers.size() > 0) {
                for(IGSAnalyticsProvider p : _providers) {
                    // A scene name of exactly one space becomes null for either argument, so (" ",
                    // "Menu") is forwarded as (null, "Menu"); any other string passes unchanged.
                    p.trackSceneChange(" ".equals(currentScene) ? null : currentScene, !" ".equals(nextScene) ? nextScene : null);
                }
            }
        }
    }

    @Override
    public void updateConsentState() {
        if(_providers != null && _providers.size() > 0) {
            for(IGSAnalyticsProvider p : _providers) {
                p.updateConsentState();
            }
        }
    }

    /**
     * Maps a configured name to the class com.welbelia.player.analytics.<name>Provider, built
     * through its public no-argument constructor. "Foo" loads FooProvider. Returns null for null,
     * empty or unloadable names.
     */
    private IGSAnalyticsProvider getImplementationForProvider(String provider) {
        // A name equal to this class's simple name, GSAnalyticsManager, also returns null, like a
        // null or empty name.
        if(provider != null && !provider.isEmpty() && !GSAnalyticsManager.class.getSimpleName().equals(provider)) {
            IGSAnalyticsProvider implementation = null;
            String packagePrefix = "com.welbelia.player.analytics.", className = packagePrefix + provider + "Provider";
            Class<?> classToLoad = null;
            try {
                // Any failure to find the class is logged here and leaves classToLoad null, which
                // sends control to the else branch below, so a missing class is logged twice.
                classToLoad = Class.forName(className);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Analytics Provider class not found: " + className, ex);
                //Do nothing, we can not find the analytics provider in this version of the app
            }
            if(classToLoad != null) {
                try {
                    if(Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.d(LOG_TAG, "Instantiating Analytics Provider class " + className);
                    }
                    // Requires a public no-argument constructor. A class that lacks one, throws
                    // while being constructed, or does not implement IGSAnalyticsProvider (the
                    // cast fails) is caught below and leaves implementation null.
                    implementation = (IGSAnalyticsProvider) classToLoad.getConstructor().newInstance();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "Unable to create Analytics Provider: " + provider, ex);
                }
            } else {
                Log.e(LOG_TAG, "Unknown Analytics Provider requested: " + provider);
            }
            return implementation;
        }
        return null;
    }
}
