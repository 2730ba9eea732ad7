package stub.server;

import java.io.File;
import java.nio.file.Path;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's JUnit listener: before the first test of a JVM it copies stubs/server/data to
 * target/stub-data (fresh each run), names that folder in the system property "stub.data" (a
 * test may rewrite a file there to change what the server holds) and starts the
 * {@link StubServer} on it, which lives until the JVM exits.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("stub.data") != null) {
            return;
        }
        File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        Path data = new File(base, "target/stub-data").toPath().toAbsolutePath();
        StubServer.copyFresh(new File(base, "stubs/server/data").toPath(), data);
        System.setProperty("stub.data", data.toString());
        new StubServer(data.toFile()).start();
    }
}
