/*
 * Checks that calling start on a running CountTimer replaces the countdown. After 500 ms of a 1000
 * ms run the timer is restarted, and the next 3000 ms must show one run's ticks and a single
 * finish.
 */
package com.ds.daisi.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountTimerTest {

    private int ticks;
    private int finishes;

    @Test
    public void restartWhileRunningDoesNotStackTicks() {
        CountTimer timer = new CountTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks++;
            }

            @Override
            public void onFinish() {
                finishes++;
            }
        };
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only ticks after the restart are counted, and the first run cannot have finished yet at
        // 500 ms.
        ticks = 0;
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // 1000 ms at 100 ms steps gives 10 ticks; a surviving first run would add ticks and a
        // second finish.
        assertEquals(10, ticks);
        assertEquals(1, finishes);
    }
}
