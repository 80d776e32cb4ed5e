/*
 * Robolectric shadow for SoundPool that keeps the stock shadow's behaviour and also records each
 * stream id passed to stop.
 */
package com.zenronix.szf_meridian;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** SoundPool as Robolectric shows it, plus the streams stopped. */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {
    /**
     * One entry per stop call, in call order, duplicates kept.
     */
    public final List<Integer> stopped = new ArrayList<>();

    @Implementation
    protected void stop(int streamId) {
        stopped.add(streamId);
    }
}
