package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command's entry point: brings up the backend stand-in on its loopback port (where the app's
 * dev_url_pre and dev_url_suff point) unless one already runs there, then runs {@link AppHostSession}
 * under Robolectric, which starts the app from its manifest and then takes commands from standard input.
 */
public final class AppHost {
    public static void main(String[] args) throws Exception {
        try {
            backend.BackendStandIn.start(backend.BackendStandIn.DEFAULT_PORT);
        } catch (java.net.BindException e) {
            // A stand-in started alone (README) already serves the port: the app talks to it, and what
            // earlier starts sent to it stays, as on a real server.
            System.err.println("Backend stand-in: using the one already on port " + backend.BackendStandIn.DEFAULT_PORT);
        }
        Result result = new JUnitCore().run(AppHostSession.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
