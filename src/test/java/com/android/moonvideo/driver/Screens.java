package com.android.moonvideo.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.offline.DownloadService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the tests share: letting time pass as on a phone (the services that the app starts run)
 * and finding a text on a screen.
 */
public final class Screens {
    private static Application owner;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private Screens() {
    }

    /** Lets time pass until the condition holds, running the services that the app starts. */
    @SuppressWarnings("unchecked")
    public static void until(BooleanSupplier condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != owner) {
            // a new test: ExoPlayer still keeps the last test's download service in a static map
            owner = app;
            services.clear();
            Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
            helpers.setAccessible(true);
            ((Map<?, ?>) helpers.get(null)).clear();
        }
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                String name = next.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create());
                }
                services.get(name).withIntent(next).startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first shown text view under root with exactly that text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
