/*
 * Contract for a streaming-music backend: start playing a genre, or pause.
 */
package com.welbelia.player.streaming;

public interface GSStreamingMusicProvider {
    void play(String genre);
    void pause();
}
