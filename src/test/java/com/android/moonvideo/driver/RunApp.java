package com.android.moonvideo.driver;

import com.android.moonvideo.server.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (`mvn -q test-compile exec:java`): starts the API server from stubs/ on a free port,
 * points the app at it, then runs the app under Robolectric through {@link AppDriver}.
 * -Dapp.steps=FILE reads the person's steps from FILE (else standard input); -Dapp.review=1 starts
 * the server with its review flag on.
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        String review = System.getProperty("app.review", "");
        ApiServer server = new ApiServer(0, !review.isEmpty() && !"0".equals(review) && !"false".equals(review)).begin();
        System.out.println("API server at " + server.url("/") + (server.review ? " (review)" : ""));
        Result result = new JUnitCore().run(AppDriver.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        server.stop();
        // Robolectric's non-daemon main thread would keep exec:java waiting: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
