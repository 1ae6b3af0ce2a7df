/*
 * Checks the share call: a message with an asset name opens a chooser around a send intent whose
 * stream is served by the share provider byte for byte, a missing asset fails with
 * FileNotFoundException, an http image is appended to the text, and "gs:requestIDFA" starts
 * nothing.
 */
package com.welbelia.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ShareTest extends GameTestSupport {

    /**
     * Takes the next started activity and expects it to be a chooser wrapping the send intent; if
     * nothing was started, the chooser is null and the call throws.
     */
    private Intent shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareOpensTheChooserWithTextAndTheAssetThatTheProviderServes() throws Exception {
        start();
        tweet("Hello", "share.png");

        Intent send = shared();
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://eus.ikteskola.stopsextorsion.shareprovider/share.png", stream.toString());

        // The provider's stream must match the packaged asset exactly, which it reads through the
        // asset helper.
        try (InputStream served = activity.getContentResolver().openInputStream(stream);
             InputStream asset = activity.getAssets().open("share.png")) {
            assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetIsNotFound() {
        start();
        Uri missing = Uri.parse("content://eus.ikteskola.stopsextorsion.shareprovider/missing.png");
        // The asset helper's FileNotFoundException for a missing asset reaches the resolver's
        // caller unchanged.
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openAssetFileDescriptor(missing, "r"));
    }

    @Test
    public void anHttpImageIsAppendedToTheText() {
        start();
        tweet("Look", "https://example.org/a.png");

        Intent send = shared();
        // The image link follows the message after a newline, and no stream is attached.
        assertEquals("Look\nhttps://example.org/a.png", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void requestIdfaIsTakenAndStartsNothing() {
        start();
        tweet("gs:requestIDFA", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
