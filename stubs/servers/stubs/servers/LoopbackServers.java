// Stands in for the three servers the app calls, on 127.0.0.1 only:
//   https://infra.tracking.example/fujitsu/bunsen  (analytics uploads)
//   https://api.service.example/rp/pr/             (server list)
//   https://ipinfo.io/json                         (IP info)
// One MockWebServer is the HTTPS proxy for all three: with https.proxyHost/Port set, OkHttp sends
// "CONNECT host:443", the server answers 200, then speaks TLS with a certificate made for the three
// names, and the Router below picks the answer from the Host header and path.
package stubs.servers;

import com.google.gson.JsonObject;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.SSLSocketFactory;
import okhttp3.Protocol;
import okhttp3.mockwebserver.*;
import okhttp3.tls.*;

public final class LoopbackServers {
    public static final String TRUST_STORE_PASSWORD = "loopback";
    // PEM of the certificate + key, kept in a system property so that every class loader (Robolectric
    // loads this class once per sandbox) serves the same certificate the trust store holds.
    private static final String PEM_PROPERTY = "stubs.servers.pem";
    private static final ThreadLocal<String> PEER = new ThreadLocal<>();
    private static LoopbackServers instance;

    /** The proxy itself; takeRequest() also shows the headers (GM, RTP, ...) and the CONNECTs. */
    public final MockWebServer server = new MockWebServer();
    /** Bodies the tracking endpoint answered 200 to, in arrival order; tests may read and clear() it. */
    public final List<String> trackingBodies = new CopyOnWriteArrayList<>();
    public final Path trustStore;
    private volatile String pool;
    private volatile int poolStatus = 200;
    private volatile String country;
    private volatile boolean dropOnFailure;
    private final AtomicInteger failuresLeft = new AtomicInteger();

    /**
     * Starts the servers once (later calls reuse them) and points the JVM at them. Call it before the
     * first TLS use in the JVM: javax.net.ssl.trustStore is read when the default SSLContext /
     * TrustManagerFactory is first created and not again for SSLContext.getDefault().
     */
    public static synchronized LoopbackServers start() throws IOException {
        if (instance == null) instance = new LoopbackServers();
        // Set on every call: another class loader's instance may have pointed them elsewhere.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", instance.trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return instance;
    }

    private LoopbackServers() throws IOException {
        String pem = System.getProperty(PEM_PROPERTY);
        HeldCertificate cert;
        if (pem != null) {
            cert = HeldCertificate.decode(pem);
        } else {
            cert = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("infra.tracking.example")
                    .addSubjectAlternativeName("api.service.example")
                    .addSubjectAlternativeName("ipinfo.io")
                    .build();
            System.setProperty(PEM_PROPERTY, cert.certificatePem() + cert.privateKeyPkcs8Pem());
        }
        trustStore = writeTrustStore(cert);
        SSLSocketFactory tls = new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory();
        // HTTP/1.1 only: then each connection's requests are served on the thread that set PEER.
        server.setProtocols(List.of(Protocol.HTTP_1_1));
        server.useHttps(new PeerRecordingFactory(tls), true); // true: expect CONNECT before TLS
        server.setDispatcher(new Router());
        // The port the JVM was started with (surefire sets https.proxyPort, so that even calls made
        // before this starts stay on loopback), else an ephemeral one.
        server.start(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), Integer.getInteger("https.proxyPort", 0));
    }

    public int port() { return server.getPort(); }
    /** Text the server-list endpoint answers; null or "" gives 200 with an empty body. */
    public void setPool(String text) { setPool(text, 200); }
    public void setPool(String text, int status) { pool = text; poolStatus = status; }
    /** Country code ipinfo.io reports; null leaves the field out. */
    public void setCountry(String code) { country = code; }
    /**
     * The next n tracking requests fail: dropped after the request is read (client sees IOException)
     * or answered 500. OkHttp silently retries a drop on a reused (pooled) connection, so one call
     * can use up two of the n.
     */
    public void failTracking(int n, boolean drop) { dropOnFailure = drop; failuresLeft.set(n); }
    public void reset() { pool = null; poolStatus = 200; country = null; failuresLeft.set(0); trackingBodies.clear(); }

    public static void main(String[] args) throws Exception {
        LoopbackServers s = start();
        System.out.println("proxy 127.0.0.1:" + s.port() + "  trust store " + s.trustStore
                + " (PKCS12, password " + TRUST_STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    private static Path writeTrustStore(HeldCertificate cert) throws IOException {
        Path dir = Files.createTempDirectory("loopback-servers");
        Path file = dir.resolve("truststore.p12");
        dir.toFile().deleteOnExit();
        file.toFile().deleteOnExit(); // deleted in reverse order: file, then dir
        try (OutputStream out = Files.newOutputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("loopback-servers", cert.certificate());
            ks.store(out, TRUST_STORE_PASSWORD.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return file;
    }

    /** Strict check: one JSON object or array and nothing after it. */
    static boolean isJson(String text) {
        try (JsonReader in = new JsonReader(new StringReader(text))) {
            in.setStrictness(Strictness.STRICT);
            JsonToken first = in.peek();
            if (first != JsonToken.BEGIN_OBJECT && first != JsonToken.BEGIN_ARRAY) return false;
            in.skipValue();
            return in.peek() == JsonToken.END_DOCUMENT;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private final class Router extends Dispatcher {
        @Override public MockResponse dispatch(RecordedRequest r) {
            if ("CONNECT".equals(r.getMethod())) return peek();
            String host = String.valueOf(r.getHeader("Host")).replaceFirst(":\\d+$", "");
            switch (r.getMethod() + " " + host + r.getPath()) {
                case "POST infra.tracking.example/fujitsu/bunsen": return tracking(r.getBody().snapshot().utf8());
                case "POST api.service.example/rp/pr/": return new MockResponse().setResponseCode(poolStatus).setBody(pool == null ? "" : pool);
                case "GET ipinfo.io/json": {
                    JsonObject json = new JsonObject();
                    json.addProperty("ip", PEER.get());
                    if (country != null) json.addProperty("country", country);
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
                }
                default: return new MockResponse().setResponseCode(404);
            }
        }

        // Every connection starts with CONNECT; MockWebServer asks peek() whether to start TLS after it.
        @Override public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        private MockResponse tracking(String body) {
            if (failuresLeft.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return dropOnFailure ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        : new MockResponse().setResponseCode(500);
            }
            if (!isJson(body)) return new MockResponse().setResponseCode(400);
            trackingBodies.add(body);
            return new MockResponse();
        }
    }

    /** Notes the client's address when MockWebServer starts TLS on a tunnel (on that connection's thread). */
    private static final class PeerRecordingFactory extends SSLSocketFactory {
        private final SSLSocketFactory d;
        PeerRecordingFactory(SSLSocketFactory d) { this.d = d; }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            PEER.set(s.getInetAddress().getHostAddress());
            return d.createSocket(s, host, port, autoClose);
        }
        @Override public String[] getDefaultCipherSuites() { return d.getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return d.getSupportedCipherSuites(); }
        @Override public Socket createSocket(String h, int p) throws IOException { return d.createSocket(h, p); }
        @Override public Socket createSocket(String h, int p, InetAddress a, int lp) throws IOException { return d.createSocket(h, p, a, lp); }
        @Override public Socket createSocket(InetAddress h, int p) throws IOException { return d.createSocket(h, p); }
        @Override public Socket createSocket(InetAddress h, int p, InetAddress a, int lp) throws IOException { return d.createSocket(h, p, a, lp); }
    }
}
