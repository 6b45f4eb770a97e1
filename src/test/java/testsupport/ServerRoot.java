package testsupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** A server root of a test's own: home/conf (with the scratch database and a free trap port), home/apache and home/users copied, the rest of home/ linked. */
public final class ServerRoot {

    private ServerRoot() {
    }

    /** Makes the root; the working directory is home/. */
    public static Path make(String prefix, String database) throws IOException {
        Path home = Path.of("").toAbsolutePath();
        Path dir = Files.createTempDirectory(prefix);
        try (Stream<Path> entries = Files.list(home)) {
            for (Path p : (Iterable<Path>) entries::iterator) {
                String name = p.getFileName().toString();
                if (!name.equals("conf") && !name.equals("logs") && !name.equals("apache") && !name.equals("users")) {
                    Files.createSymbolicLink(dir.resolve(name), p);
                }
            }
        }
        for (String copied : new String[] {"conf", "apache", "users"}) {
            try (Stream<Path> files = Files.walk(home.resolve(copied))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = dir.resolve(home.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
                }
            }
        }
        Path conf = dir.resolve("conf");
        Path params = conf.resolve("database_params.conf");
        Files.writeString(params, Files.readString(params).replace("/WebNmsDB?", "/" + database + "?"));
        try (java.net.DatagramSocket trap = new java.net.DatagramSocket(0)) {
            Path trapPort = conf.resolve("trapport.conf");
            Files.writeString(trapPort, Files.readString(trapPort).replace("\"162\"", "\"" + trap.getLocalPort() + "\""));
        }
        return dir;
    }

    /** Deletes a root made by make (the links, not what they point at). */
    public static void delete(Path root) throws IOException {
        if (root == null) {
            return;
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
