/*
 * Two callbacks: one carries a string media command, the other a long seek position.
 */
package com.zentenix.phone.ios.custom;

public interface MusicControlResult
{
    void onControlMedia(String p);
    void onSeekTo(long p);
}
