/*
 * Tests HttpRemote end to end against a local JDK HttpServer, which is started before each test
 * and stopped after it. The server echoes the request's Content-Type and body so the assertions
 * can read what the client sent. The helper post builds a client with three parameters and returns
 * its response. The raw-socket test writes a response by hand to check decoding and that the
 * connection gets closed. The failure test expects status errors, bad charset names and timeouts
 * all to arrive as RemoteException.
 */
package cn.net.galbevo.common.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpRemoteTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request's Content-Type and body; /slow answers after 3 s, /status/N with status N.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write((exchange.getRequestHeaders().getFirst("Content-Type") + "|").getBytes("ISO-8859-1"));
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            try {
                Thread.sleep(path.equals("/slow") ? 3000 : 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // "/status/" is 8 characters long, so "/status/404" answers with status 404; the body
            // length is sent before the body.
            exchange.sendResponseHeaders(path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200, out.size());
            out.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String post(String path, String encoding) throws RemoteException {
        HttpRemote remote = new HttpRemote();
        remote.setUrl(base + path);
        if (encoding != null) {
            remote.setEncoding(encoding);
        }
        // The key a is repeated on both sides of the other key, which checks that order is kept
        // and duplicates are not merged, giving a=1&name=...&a=2.
        remote.addParameter("a", "1");
        // The space and the ampersand must be percent-encoded, or the form would split in the
        // wrong place.
        remote.addParameter("name", "中文 &");
        remote.addParameter("a", "2");
        return remote.request();
    }

    @Test
    public void requestPostsFormInConfiguredEncodingAndReturnsBody() throws Exception {
        // The expected body is encoded with URLEncoder in the same charset, so the UTF-8 and GBK
        // cases differ in bytes; passing null keeps the client's default, which is expected to be
        // UTF-8.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8|a=1&name="
                + URLEncoder.encode("中文 &", "UTF-8") + "&a=2", post("/", null));
        assertEquals("application/x-www-form-urlencoded; charset=GBK|a=1&name="
                + URLEncoder.encode("中文 &", "GBK") + "&a=2", post("/", "GBK"));
    }

    @Test
    public void requestDecodesBodyInEncodingAndClosesConnection() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            HttpRemote remote = new HttpRemote();
            remote.setUrl("http://127.0.0.1:" + listener.getLocalPort() + "/");
            // The request runs on another thread because this thread must accept the connection
            // and write the answer.
            FutureTask<String> body = new FutureTask<String>(remote::request);
            new Thread(body).start();
            Socket socket = listener.accept();
            // Each of the two characters takes 3 bytes in UTF-8, hence Content-Length 6.
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 6\r\n\r\n中文".getBytes("UTF-8"));
            assertEquals("中文", body.get());
            // Bounds the drain loop below, so a connection the client never closes ends in
            // SocketTimeoutException instead of a hang.
            socket.setSoTimeout(2000);
            // Reads the request, then meets its end only once the client has closed the connection.
            for (InputStream in = socket.getInputStream(); in.read() >= 0;) {
            }
        }
    }

    @Test
    public void everyFailureReachesCallerAsRemoteException() throws Exception {
        try {
            post("/status/404", null);
            fail("status 404 accepted");
        } catch (RemoteException e) {
            assertEquals("", e.getCode());
            // The status failure is expected as the cause, with the code REQ- followed by the
            // status.
            assertEquals("REQ-404", ((RemoteException) e.getCause()).getCode());
        }
        try {
            post("/", "no-such-charset");
            fail("unknown encoding accepted");
        } catch (RemoteException e) {
            assertTrue(e.getCause() instanceof UnsupportedCharsetException);
        }
        HttpRemote remote = new HttpRemote();
        remote.setUrl(base + "/slow");
        remote.setTimeout(1);
        long start = System.currentTimeMillis();
        try {
            remote.request();
            fail("slow answer accepted");
        } catch (RemoteException e) {
            assertTrue(e.getCause() instanceof SocketTimeoutException);
            // 2500 ms is under the server's 3000 ms delay, which proves the call gave up early.
            assertTrue(System.currentTimeMillis() - start < 2500);
        }
    }
}
