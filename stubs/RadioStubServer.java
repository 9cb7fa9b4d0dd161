/*
 * Stand-in for the app's radio-stream and video-source servers, for development and tests.
 * GET /videos serves stubs/videos.json; GET /stream/<code>[?end=N] serves an endless
 * 8 kHz 16-bit mono WAV sine tone in real time (closed after N seconds when end=N is given).
 * Run: java stubs/RadioStubServer.java [port]   (from the project root, default port 8090)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RadioStubServer {
    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int CHUNK_MS = 100;

    private final HttpServer server;
    private final ExecutorService executor;

    private RadioStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static RadioStubServer start(int port) throws IOException {
        RadioStubServer stub = new RadioStubServer(port);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/videos")) {
                byte[] body = Files.readAllBytes(Path.of("stubs", "videos.json"));
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else if (path.startsWith("/stream/") && path.length() > "/stream/".length()) {
                stream(ex, path.substring("/stream/".length()), endSeconds(ex.getRequestURI().getQuery()));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static long endSeconds(String query) {
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("end=")) {
                    try {
                        return Long.parseLong(param.substring(4));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return -1;
    }

    private static void stream(HttpExchange ex, String code, long endSeconds) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.write(wavHeader());
        out.flush();
        double step = 2 * Math.PI * (300 + (code.hashCode() & 0xff)) / SAMPLE_RATE;
        int samplesPerChunk = SAMPLE_RATE * CHUNK_MS / 1000;
        long limit = endSeconds < 0 ? Long.MAX_VALUE : endSeconds * BYTES_PER_SECOND;
        long start = System.currentTimeMillis();
        long sample = 0;
        for (int i = 1; sample * 2 < limit; i++) {
            ByteBuffer chunk = ByteBuffer.allocate(samplesPerChunk * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int n = 0; n < samplesPerChunk; n++, sample++) {
                chunk.putShort((short) (8000 * Math.sin(step * sample)));
            }
            out.write(chunk.array());
            out.flush();
            long wait = start + (long) i * CHUNK_MS - System.currentTimeMillis();
            try {
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static byte[] wavHeader() {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(0xFFFFFFFF).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(0xFFFFFFFF);
        return b.array();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        RadioStubServer stub = start(port);
        System.out.println("Radio stub server on http://127.0.0.1:" + stub.getPort());
    }
}
