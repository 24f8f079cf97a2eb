// Stand-in for the app's server (not rebuilt): the program that runs the replacement server on
// 127.0.0.1 (port from the first argument or the system property app.server.port, default 8686).
package replacement.server;

import java.util.concurrent.CountDownLatch;

public final class Main {

    public static final int DEFAULT_PORT = 8686;

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        String port = args.length > 0 ? args[0] : System.getProperty("app.server.port", String.valueOf(DEFAULT_PORT));
        ReplacementServer server = ReplacementServer.start(Integer.parseInt(port));
        System.out.println("Replacement server listening on " + server.getUrl()
                + "  (run the app with -Dapp.server.url=" + server.getUrl() + ")");
        new CountDownLatch(1).await();
    }
}
