/*
 * Checks the banner manager as the engine drives it: a shown banner becomes the one child of
 * rootViewGroup, placed by its format, hiding removes it, and a banner asked for before consent
 * appears once the player allows ads. The manager is reached through the share manager's field,
 * the same one the launcher's engine calls use.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.welbelia.common.GSIBannerAdManager;
import com.welbelia.player.ad.base.GSBannerAdProvider;

import org.junit.Test;

public class BannerTest extends GameTestSupport {

    private RelativeLayout root() {
        return activity.findViewById(R.id.rootViewGroup);
    }

    /**
     * Reads the first child's layout rule at this verb; RelativeLayout.TRUE means the alignment is
     * set and 0 means it is not, and with no child it throws.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) root().getChildAt(0).getLayoutParams()).getRules()[verb];
    }

    private GSIBannerAdManager banners() {
        return activity._tweetSheetManager._bannerAdManager;
    }

    @Test
    public void bannerShowsAtItsFormatsPlaceAndHides() {
        start();
        allowAds();

        banners().showBanner(GSBannerAdProvider.GSShowBannerFormat728x90Bottom);
        idle();
        assertEquals(1, root().getChildCount());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // A second format replaces the banner instead of adding one, so the count stays at 1 and
        // the left format's banner is aligned to the top.
        banners().showBanner(GSBannerAdProvider.GSShowBannerFormat468x60Left);
        idle();
        assertEquals(1, root().getChildCount());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));

        banners().hideBanner();
        idle();
        assertEquals(0, root().getChildCount());
    }

    @Test
    public void bannerAskedForBeforeConsentShowsOnceGiven() {
        start();
        // Before any answer the request is held, so after idling the root is still empty.
        banners().showBanner(GSBannerAdProvider.GSShowBannerFormat320x50Top);
        idle();
        assertEquals(0, root().getChildCount());

        allowAds();
        // No idle is needed here because allowAds already runs the looper once the dialog is
        // answered.
        assertEquals(1, root().getChildCount());
    }
}
