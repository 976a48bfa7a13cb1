/*
 * Stand-in for the tick history service, for the tests: surefire hands this listener each test run
 * of the parts, and the stand-in serves from the run's start to its end.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import com.sun.net.httpserver.HttpServer;

public class TestRun extends RunListener {

    private HttpServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = StandIn.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }
}
