/*
 * Base class that each banner ad provider extends, plus the table of sixteen banner format codes.
 * A format code is the first code of its size group plus a position offset. The 320x50 and 300x250
 * groups have only top and bottom, and the other three groups have all four positions. Subclasses
 * supply the banner views and call setIsReady, which notifies listeners such as GSBannerAdManager
 * through PropertyChangeSupport.
 */
package com.welbelia.player.ad.base;

import android.view.View;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.IGSAnalyticsProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GSBannerAdProvider {

    public static final int GSShowBannerFormat320x50Top = 0;
    public static final int GSShowBannerFormat320x50Bottom = 1;

    public static final int GSShowBannerFormat300x250Top = 2;
    public static final int GSShowBannerFormat300x250Bottom = 3;

    public static final int GSShowBannerFormat120x600Top = 4;
    public static final int GSShowBannerFormat120x600Bottom = 5;
    public static final int GSShowBannerFormat120x600Left = 6;
    public static final int GSShowBannerFormat120x600Right = 7;

    public static final int GSShowBannerFormat468x60Top = 8;
    public static final int GSShowBannerFormat468x60Bottom = 9;
    public static final int GSShowBannerFormat468x60Left = 10;
    public static final int GSShowBannerFormat468x60Right = 11;

    public static final int GSShowBannerFormat728x90Top = 12;
    public static final int GSShowBannerFormat728x90Bottom = 13;
    public static final int GSShowBannerFormat728x90Left = 14;
    public static final int GSShowBannerFormat728x90Right = 15;

    /**
     * The ordinal of each constant is the offset within a size group, so this order has to match
     * the constant table above.
     */
    public enum GSBannerPosition {
        GSBannerTop,
        GSBannerBottom,
        GSBannerLeft,
        GSBannerRight
    }

    protected static final String LOG_TAG = "GSAds_Banner";

    private AtomicBoolean isReady = new AtomicBoolean(false);
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected IGSAnalyticsProvider mTracker = null;

    public GSBannerAdProvider() {
        isReady.set(false);
    }

    /**
     * The tracker is fetched from the activity on first use and cached afterwards.
     */
    protected IGSAnalyticsProvider getAnalyticsManager() {
        if (mTracker == null) {
            mTracker = GSPlayerActivity.Instance.getAnalyticsManager();
        }
        return mTracker;
    }

    public abstract void init();
    public abstract View getBanner(int format);
    public abstract void cleanupBanner();
    public abstract void updateConsentState();
    public abstract void updateChildDirected();

    public abstract void onStart();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStop();
    public abstract void onDestroy();

	/**
	 * Maps a format to the first code of its size group by testing the highest group first. For
	 * example, 9 maps to 8 and 5 maps to 4.
	 */
	public static int convertToSizeIndexFromBannerFormat(int format) {
        if (format >= GSShowBannerFormat728x90Top) {
            return GSShowBannerFormat728x90Top;
        } else if (format >= GSShowBannerFormat468x60Top) {
            return GSShowBannerFormat468x60Top;
        } else if (format >= GSShowBannerFormat120x600Top) {
            return GSShowBannerFormat120x600Top;
        } else if (format >= GSShowBannerFormat300x250Top) {
            return GSShowBannerFormat300x250Top;
        } else {
            return GSShowBannerFormat320x50Top;
        }
    }

    /**
     * The offset from the group start indexes GSBannerPosition. For example, 7 minus 4 gives 3,
     * which is GSBannerRight, and 9 minus 8 gives 1, which is GSBannerBottom.
     */
    public static GSBannerPosition convertToPositionIndexForBannerFormat(int format) {
        int firstFormatIndex = GSBannerAdProvider.convertToSizeIndexFromBannerFormat(format);
        int index = format - firstFormatIndex;
        return GSBannerPosition.values()[index];
    }

    public boolean getIsReady() {
        return this.isReady.get();
    }

    /**
     * PropertyChangeSupport fires only when the old and new values differ, so setting the same
     * value twice notifies listeners once.
     */
    protected void setIsReady(boolean value) {
        boolean lastValue = this.isReady.get();
        this.isReady.set(value);
        this.pcs.firePropertyChange("isReady", lastValue, value);
    }

    /**
     * Subclasses return true to have the manager center the root layout's children horizontally.
     */
    public boolean needsCentering() {
        return false;
    }

    public void addIsReadyListener(final PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    public void removeIsReadyListener(final PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }
}
