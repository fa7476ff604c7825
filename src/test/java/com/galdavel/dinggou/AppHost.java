package com.galdavel.dinggou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Plays the host's part in tests: the server stand-in, the launcher, waiting for replies, taps,
 * and handing started screens their intents and results back.
 */
public final class AppHost {

    /** The server stand-in on the port of api_base_url, with its data restored. */
    public static void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test server listens on the port from api_base_url, so the app's own requests reach
        // it unchanged.
        ApiServer.start(URI.create(app.getString(R.string.api_base_url)).getPort());
        // Each test starts from the same data, whatever earlier tests changed.
        ApiServer.reset();
    }

    /** The activity that the manifest names as launcher, found through the package manager. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher; build then fails on the missing component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return build(intent);
    }

    /** Runs the main looper until the condition holds, as replies land from the background. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, so about five seconds before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the callbacks that background work posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** A tap, a second after the last, so that fast-click guards let it through. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs what the click posted, so its effects show before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the activity started last, created and resumed. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the intent off the recorded starts, so a second call won't return it again; null
        // fails in build.
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Launches the main screen, taps its button and returns the screen that the tap opens. */
    public static <T extends Activity> T openFromMain(int buttonId) throws Exception {
        Activity main = launch();
        click(main.findViewById(buttonId));
        return next(main);
    }

    /** Waits for the activity to start a screen of the type for a result, then creates and resumes it. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> type) throws Exception {
        await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
            // Only the next pending start is looked at; a different screen there makes the wait
            // time out.
            return started != null && started.intent.getComponent().getClassName().equals(type.getName());
        });
        // Taken off the list, so the next call waits for a new start.
        return build(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to the one that started it. */
    public static void handBack(Activity from, Activity started) {
        // receiveResult finds the request code from this intent, so it must be the one the screen
        // was built with.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        // Runs anything the result handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog of the type that still shows, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest, so the latest shown dialog of the type wins; dismissed ones stay
        // listed and are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) throws Exception {
        // The intent must name its component; an implicit intent fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so views exist before tests
        // touch them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
