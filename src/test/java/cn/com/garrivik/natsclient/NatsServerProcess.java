/*
 * Starts nats-server on a free loopback port with a fixed user and password, and returns from the
 * constructor only once the port accepts TCP connections. url gives clients the address, and stop
 * kills the process and waits for it to exit.
 */
package cn.com.garrivik.natsclient;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Debian's nats-server on a free 127.0.0.1 port with a user and password, for tests. */
public class NatsServerProcess {
    public static final String USER = "parent", PASS = "s3cret-pass";
    private final Process process;
    public final String url;

    public NatsServerProcess() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port; the port number is read and the socket closed so
        // that nats-server can bind it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        url = "nats://127.0.0.1:" + port;
        process = new ProcessBuilder("/usr/sbin/nats-server", "-a", "127.0.0.1", "-p", String.valueOf(port),
                "--user", USER, "--pass", PASS).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        // Retries a 200 ms connect with 50 ms pauses for up to 10 s, and gives up at once if the
        // process has exited; on failure it stops the process before throwing.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (Exception e) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    stop();
                    throw new IllegalStateException("nats-server did not start", e);
                }
                Thread.sleep(50);
            }
        }
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
