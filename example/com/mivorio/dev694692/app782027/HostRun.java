/*
 * Drives the app's background work under Robolectric, in place of the device. runStartedServices
 * drains the application's queue of started-service intents and runs each through a full
 * YouTubeService lifecycle. idleUntil then turns the same main looper while other threads finish.
 * Callers run the services first, so their results are posted before the wait begins.
 */
package com.mivorio.dev694692.app782027;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric: runs the services that the app started and lets the main
 * loop deliver what they post and broadcast.
 */
public final class HostRun {
    private HostRun() {
    }

    /**
     * Runs each YouTubeService start that the app asked for, in order, then stops the service as a
     * device does once its queue is empty, and returns how many ran.
     */
    public static int runStartedServices() {
        int count = 0;
        Intent intent;
        // getNextStartedService pops the oldest recorded start, and the loop checks again after
        // each run, so starts queued while earlier ones ran are handled too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(YouTubeService.class, intent).create().handleIntent().destroy();
            // Idling after each run delivers what that service posted or broadcast before the next
            // start runs.
            shadowOf(Looper.getMainLooper()).idle();
            count++;
        }
        return count;
    }

    /**
     * Turns the main loop until done holds (loaders and image loads work on their own threads) or
     * 5 s pass, letting the clock move 20 ms a turn as on a device (Picasso hands finished images
     * over in batches after a delay), then 200 ms more for layout and Picasso's fade-in.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 turns of 20 ms give the 5 s bound. done is checked before each turn, so a condition
        // that already holds costs no waiting beyond the final 200 ms.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
