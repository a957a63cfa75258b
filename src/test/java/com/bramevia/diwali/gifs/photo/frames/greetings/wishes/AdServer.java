package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Serves a copy of the ad list server's stand-in (stubs/adserver) as plain static files on
 * 127.0.0.1, and points Start_Activity's three URLs at it. A test may change its files.
 */
class AdServer {
    final Path root;
    private final HttpServer server;

    AdServer() throws IOException {
        root = Files.createTempDirectory("adserver");
        Path stub = Paths.get(System.getProperty("user.dir"), "stubs", "adserver");
        try (Stream<Path> files = Files.walk(stub)) {
            // Files.walk yields each folder before its contents, so every directory exists before
            // the files in it are copied.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = root.resolve(stub.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Port 0 lets the system pick any free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped and the path normalized. The startsWith check then
            // turns any request that climbs out of root with ".." into a 404, as it does a missing
            // file.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        pointAppAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * base must end with "/" because the file names are appended to it directly.
     */
    static void pointAppAt(String base) {
        Start_Activity.imagesUrl = base;
        Start_Activity.allAppsUrl = base + "allapps.txt";
        Start_Activity.appNumbersUrl = base + "appsnumbers.txt";
    }

    void write(String name, String text) throws IOException {
        Files.write(root.resolve(name), text.getBytes("UTF-8"));
    }

    void stop() {
        server.stop(0);
    }

    /** The folder the sync writes to, under the test's external storage. */
    static File syncDir() {
        return new File(android.os.Environment.getExternalStorageDirectory(), ".SampleStudio");
    }
}
