package testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The server with its web client for a test: back end, front end and Tomcat in a child JVM started
 * as the launcher does (com.adventnet.nms.startnms.LaunchBE, behind the licence check) on a root of
 * its own (ServerRoot.make), the scratch database db and free ports. Pages are fetched over HTTP;
 * redirects are not followed (Page.location holds them).
 */
public final class WebServer implements AutoCloseable
{
    private static final String STARTED = "Server modules started successfully";

    /** Runs after the schema exists and before the start, on the root and a connection to the database. */
    public interface Before
    {
        void run(Path root, Connection db) throws Exception;
    }

    public final Path root;
    public final int webPort;
    public final int rmiPort;
    public final String db;
    private Registry registry;
    private Process child;
    private final StringBuffer out = new StringBuffer();

    private WebServer(String db, Path root, int webPort, int rmiPort)
    {
        this.db = db;
        this.root = root;
        this.webPort = webPort;
        this.rmiPort = rmiPort;
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    private static String java()
    {
        return ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
    }

    /**
     * Starts the server on the database db (made, then dropped by close), named after this JVM too
     * so that runs of the same test from other checkouts do not share it; before (may be null) runs
     * once the schema exists. Returns when the server has started and the web port answers.
     */
    public static WebServer start(String db, Before before) throws Exception
    {
        db += "_" + ProcessHandle.current().pid();
        WebServer server = new WebServer(db, ServerRoot.make("nmsweb", db), freePort(), freePort());
        try {
            server.run(before);
        } catch (Exception | Error e) {
            server.close();
            throw e;
        }
        return server;
    }

    private void run(Before before) throws Exception
    {
        Path params = root.resolve("conf/serverparameters.conf");
        int bePort = freePort(), shutdownPort = freePort();
        Files.writeString(params, Files.readString(params).replaceAll("(?m)^NMS_BE_PORT .*$", "NMS_BE_PORT " + bePort)
            + "\nRMI_REG_PORT " + rmiPort + "\n");
        // the ports the start passes, in this root's own setEnv.sh (not the link to home's)
        Path env = root.resolve("setEnv.sh");
        Files.delete(env);
        Files.writeString(env, "NMS_BE_PORT=" + bePort + "\nWEBSERVER_PORT=" + webPort + "\nWEBCONTAINER_PORT=" + webPort
            + "\nTOMCAT_SHUTDOWNPORT=" + shutdownPort + "\n");
        if (before != null) {
            Process schema = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"), "jdbc.CreateSchema",
                "NMS_HOME", root + "/").redirectErrorStream(true).redirectOutput(root.resolve("logs-schema.txt").toFile()).start();
            if (!schema.waitFor(120, TimeUnit.SECONDS) || schema.exitValue() != 0) {
                schema.destroyForcibly();
                throw new IllegalStateException("CreateSchema failed:\n" + Files.readString(root.resolve("logs-schema.txt")));
            }
            try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + db + "?permitMysqlScheme", "root", "")) {
                before.run(root, c);
            }
        }
        registry = LocateRegistry.createRegistry(rmiPort);
        List<String> cmd = new ArrayList<>(List.of(java(), "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
            "-Djava.rmi.server.hostname=127.0.0.1", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "com.adventnet.nms.startnms.LaunchBE", "ROOT_DIR", root.toString(), "NMS_BE_PORT", String.valueOf(bePort),
            "APACHE_DIR", root + "/apache", "WEBSERVER_PORT", String.valueOf(webPort), "WEBCONTAINER_PORT", String.valueOf(webPort),
            "TOMCAT_DIR", root + "/apache/tomcat", "TOMCAT_SHUTDOWNPORT", String.valueOf(shutdownPort)));
        child = new ProcessBuilder(cmd).directory(new File(".")).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
                for (int c; (c = in.read()) != -1;) out.append((char) c);
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 240_000;
        while (out.indexOf(STARTED) < 0) {
            if (!child.isAlive()) throw new IllegalStateException("server exited (" + child.exitValue() + "):\n" + out);
            if (System.currentTimeMillis() > end) throw new IllegalStateException("server not started in 240 s:\n" + out);
            Thread.sleep(200);
        }
        try {
            client().get("/");
        } catch (Exception e) {
            throw new IllegalStateException("the web port does not answer: " + e + "\n" + out, e);
        }
    }

    /** The child's output so far. */
    public String output()
    {
        return out.toString();
    }

    /** A new HTTP client of the web client, keeping its session cookie. */
    public Client client()
    {
        return new Client("http://127.0.0.1:" + webPort);
    }

    /** Stops the child, drops the database, deletes the root. */
    public void close()
    {
        try {
            if (child != null && child.isAlive()) child.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
            if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
            try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?permitMysqlScheme", "root", "");
                 Statement s = c.createStatement()) {
                s.executeUpdate("DROP DATABASE IF EXISTS " + db);
            }
            ServerRoot.delete(root);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An HTTP client of the web client with its own cookies (session); redirects are not followed. */
    public static final class Client
    {
        private final String base;
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(10)).build();

        Client(String base)
        {
            this.base = base;
        }

        /** GET /preLogin.do, then POST /Login.do with the user and password: the login's answer (a redirect to /mainLayout.do when it succeeded). */
        public Page login(String user, String password) throws Exception
        {
            get("/preLogin.do");
            return post("/Login.do", "userName", user, "password", password);
        }

        public Page get(String pathAndQuery) throws Exception
        {
            return send(HttpRequest.newBuilder(URI.create(base + pathAndQuery)).GET());
        }

        /** POSTs the form of the names and values (name, value, name, value, ...). */
        public Page post(String path, String... namesAndValues) throws Exception
        {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
            }
            return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())));
        }

        private Page send(HttpRequest.Builder request) throws Exception
        {
            HttpResponse<String> r = http.send(request.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString());
            return new Page(r.statusCode(), r.body(), r.headers().firstValue("Location").orElse(null));
        }
    }

    /** A page's status, body and (for a redirect) Location. */
    public static final class Page
    {
        public final int status;
        public final String body;
        public final String location;

        Page(int status, String body, String location)
        {
            this.status = status;
            this.body = body;
            this.location = location;
        }

        public String toString()
        {
            return status + (location != null ? " -> " + location : "") + "\n" + body;
        }
    }
}
