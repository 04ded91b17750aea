package quavatec.lock.screen.clock;

import android.os.Looper;
import android.view.View;

import java.nio.file.Paths;

import adserver.HouseAdServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the house-ad stand-in server and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in server on a free port, with the JNI stand-in's setting pointed at it. */
    public static final class AdServer extends HouseAdServer implements AutoCloseable {
        AdServer() {
            super(0, Paths.get("stubs/adserver/ads.tsv"));
        }

        @Override
        public void close() {
            stop();
        }
    }

    public static AdServer startAdServer() throws Exception {
        AdServer server = new AdServer();
        server.start();
        System.setProperty("quavatec.ads.url", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the view has the visibility, for at most ten seconds. */
    public static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, view.getVisibility());
    }
}
