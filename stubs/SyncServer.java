/*
 * Stand-in for the CysaZa sync server, which is not in this tree. It speaks what RecordsList,
 * IPFileIO and ServerHeader send, on loopback, and keeps the files in a folder.
 *
 *   java stubs/SyncServer.java PORT DATA_DIR
 *
 * DATA_DIR/accounts.txt holds the accounts, one "user:password" a line. A POST to any path starts
 * with the 81-byte ServerHeader (user 20 bytes, password 30, operation 1, file name 30, each
 * zero-padded ASCII); PutFile (1) stores the bytes after it, GetFile (2) answers the file's bytes
 * (404 when missing), ListFiles (3) the user's file names, one a line. A wrong user or password gets
 * an empty answer. A plain GET of /files/USER/NAME answers a stored file (the "HTTP File" mode).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SyncServer {
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Paths.get(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", SyncServer::handle);
        server.start();
        System.out.println("SyncServer listening on " + server.getAddress());
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                answerFile(exchange, parts.length == 4 && parts[1].equals("files") ? fileOf(parts[2], parts[3]) : null);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length < 81) {
                answer(exchange, 400, new byte[0]);
                return;
            }
            String user = field(body, 0, 20);
            String password = field(body, 20, 30);
            int operation = body[50];
            String name = field(body, 51, 30);
            if (!accountMatches(user, password)) {
                answer(exchange, 200, new byte[0]);
                return;
            }
            Path dir = data.resolve("files").resolve(user);
            if (operation == 3) {
                String list = "";
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.list(dir)) {
                        list = files.map(f -> f.getFileName() + "\n").sorted().collect(Collectors.joining());
                    }
                }
                answer(exchange, 200, (list.isEmpty() ? "No Files On Server\n" : list).getBytes(StandardCharsets.US_ASCII));
            } else if (operation == 2) {
                answerFile(exchange, fileOf(user, name));
            } else if (operation == 1 && fileOf(user, name) != null) {
                Files.createDirectories(dir);
                Files.write(fileOf(user, name), Arrays.copyOfRange(body, 81, body.length));
                answer(exchange, 200, "Stored\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                answer(exchange, 400, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /** A zero-padded ASCII field of the header. */
    static String field(byte[] body, int offset, int length) {
        int end = offset;
        while (end < offset + length && body[end] != 0) end++;
        return new String(body, offset, end - offset, StandardCharsets.US_ASCII);
    }

    static boolean accountMatches(String user, String password) throws IOException {
        Path accounts = data.resolve("accounts.txt");
        return !user.isEmpty() && Files.isRegularFile(accounts)
                && Files.readAllLines(accounts).contains(user + ":" + password);
    }

    /** The stored file, or null for a name that is not a plain file name. */
    static Path fileOf(String user, String name) {
        if (name.isEmpty() || user.isEmpty() || (user + name).contains("/") || name.startsWith(".") || user.startsWith(".")) {
            return null;
        }
        return data.resolve("files").resolve(user).resolve(name);
    }

    /** The file's bytes, or 404 when there is no such file. */
    static void answerFile(HttpExchange exchange, Path file) throws IOException {
        boolean found = file != null && Files.isRegularFile(file);
        answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }
}
