package ng.boba.keyboard;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in (stubs/server/boba_server.py) on a free loopback port for one test class:
 * {@code @ClassRule public static final BackendServer server = new BackendServer();}
 */
public final class BackendServer extends ExternalResource {
    public Process process;
    public String baseUrl;

    @Override
    protected void before() throws Exception {
        process = new ProcessBuilder("python3", "stubs/server/boba_server.py", "0")
                .redirectError(new File("target/boba_server.log")).start();
        baseUrl = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (baseUrl == null || !baseUrl.startsWith("http://127.0.0.1:")) {
            throw new IllegalStateException("stand-in server did not start: " + baseUrl);
        }
    }

    @Override
    protected void after() {
        process.destroy();
    }
}
