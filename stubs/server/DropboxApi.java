// Stands in for the Dropbox API v2 that backup and restore reach through the Dropbox SDK: the RPC
// host api.dropboxapi.com and the content host content.dropboxapi.com. It answers, on the
// StubServer's HTTPS port, the calls the app makes: users/get_current_account, auth/token/revoke,
// files/list_folder, files/upload, files/download and files/delete (+ delete_v2), keeping the
// files in a folder of its own (given at start). Paths match case-insensitively as Dropbox's do.
// Any bearer token is accepted until it is revoked; every upload overwrites. From a test:
//   DropboxApi.start(stubServer, folder)
// Wire format: RPC = POST JSON body, JSON reply; upload = Dropbox-API-Arg header + octet-stream
// body, JSON metadata reply; download = Dropbox-API-Arg header, the file as body and its
// metadata in the Dropbox-API-Result header; route errors are 409 with {"error_summary","error"}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DropboxApi implements HttpHandler {
    private static final String ACCOUNT = "{\"account_id\":\"dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\","
            + "\"name\":{\"given_name\":\"Stub\",\"surname\":\"User\",\"familiar_name\":\"Stub\","
            + "\"display_name\":\"Stub User\",\"abbreviated_name\":\"SU\"},\"email\":\"user@example.com\","
            + "\"email_verified\":true,\"disabled\":false,\"country\":\"TW\",\"locale\":\"zh-TW\","
            + "\"referral_link\":\"https://www.dropbox.com/referrals/stub\",\"is_paired\":false,"
            + "\"account_type\":{\".tag\":\"basic\"},"
            + "\"root_info\":{\".tag\":\"user\",\"root_namespace_id\":\"1\",\"home_namespace_id\":\"1\"}}";

    private final Path folder;
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();

    /** StubServer on DATA and this on FOLDER: javac -d CLASSES stubs/server/*.java; java -cp CLASSES stubserver.DropboxApi DATA FOLDER */
    public static void main(String[] args) throws Exception {
        start(StubServer.start(Paths.get(args[0])), Paths.get(args[1]));
        System.out.println("DropboxApi: serving " + args[1] + " on 127.0.0.1:443");
    }

    /** Answers both Dropbox API hosts on the server, keeping the files in folder (created if missing). */
    public static DropboxApi start(StubServer server, Path folder) throws IOException {
        DropboxApi api = new DropboxApi(Files.createDirectories(folder).toAbsolutePath().normalize());
        server.route("api.dropboxapi.com", api);
        server.route("content.dropboxapi.com", api);
        return api;
    }

    private DropboxApi(Path folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        byte[] body = exchange.getRequestBody().readAllBytes();
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        if (arg == null)
            arg = new String(body, StandardCharsets.UTF_8);
        if (token.isEmpty() || revoked.contains(token)) {
            reply(exchange, 401, error("invalid_access_token/", "{\".tag\":\"invalid_access_token\"}"));
            return;
        }
        String path = field(arg, "path");
        Path file = path == null ? null : locate(path);
        if (path != null && file == null) {
            exchange.sendResponseHeaders(400, 0);
            exchange.getResponseBody().write(("Bad path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/2/users/get_current_account":
                reply(exchange, 200, ACCOUNT);
                return;
            case "/2/auth/token/revoke":
                revoked.add(token);
                reply(exchange, 200, "null");
                return;
            case "/2/files/list_folder":
                if (file == null || !Files.isDirectory(file)) {
                    notFound(exchange, "path");
                    return;
                }
                List<String> entries;
                try (Stream<Path> list = Files.list(file)) {
                    entries = list.sorted().map(this::metadata).collect(Collectors.toList());
                }
                reply(exchange, 200, "{\"entries\":[" + String.join(",", entries) + "],\"cursor\":\"stub\",\"has_more\":false}");
                return;
            case "/2/files/upload":
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                reply(exchange, 200, metadata(file));
                return;
            case "/2/files/download":
                if (file == null || !Files.isRegularFile(file)) {
                    notFound(exchange, "path");
                    return;
                }
                exchange.getResponseHeaders().add("Dropbox-API-Result", metadata(file));
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                byte[] bytes = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            case "/2/files/delete":
            case "/2/files/delete_v2":
                if (file == null || file.equals(folder) || !Files.exists(file)) {
                    notFound(exchange, "path_lookup");
                    return;
                }
                String deleted = metadata(file);
                try (Stream<Path> tree = Files.walk(file)) {
                    for (Path p : tree.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                        Files.delete(p);
                }
                reply(exchange, 200, exchange.getRequestURI().getPath().endsWith("_v2") ? "{\"metadata\":" + deleted + "}" : deleted);
                return;
            default:
                exchange.sendResponseHeaders(400, 0);
                exchange.getResponseBody().write(("Unknown API function: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file for a Dropbox path ("" or "/a/b"), each part matched case-insensitively; null outside the folder. */
    private Path locate(String path) throws IOException {
        Path file = folder;
        for (String part : path.split("/")) {
            if (part.isEmpty())
                continue;
            Path next = file.resolve(part).normalize();
            if (Files.isDirectory(file)) {
                try (Stream<Path> list = Files.list(file)) {
                    next = list.filter(p -> p.getFileName().toString().equalsIgnoreCase(part)).findFirst().orElse(next);
                }
            }
            file = next;
        }
        return file.startsWith(folder) ? file : null;
    }

    /** The Metadata JSON of a file or folder in the folder, with its ".tag". */
    private String metadata(Path file) {
        try {
            String display = "/" + folder.relativize(file).toString().replace('\\', '/');
            String common = "\"name\":" + quote(file.getFileName().toString()) + ",\"id\":\"id:" + Integer.toHexString(display.toLowerCase().hashCode())
                    + "\",\"path_lower\":" + quote(display.toLowerCase()) + ",\"path_display\":" + quote(display);
            if (Files.isDirectory(file))
                return "{\".tag\":\"folder\"," + common + "}";
            Instant modified = Files.getLastModifiedTime(file).toInstant().truncatedTo(ChronoUnit.SECONDS);
            return "{\".tag\":\"file\"," + common + ",\"client_modified\":\"" + modified + "\",\"server_modified\":\"" + modified
                    + "\",\"rev\":\"" + String.format("%015x", Files.getLastModifiedTime(file).toMillis()) + "\",\"size\":" + Files.size(file)
                    + ",\"is_downloadable\":true}";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void notFound(HttpExchange exchange, String tag) throws IOException {
        reply(exchange, 409, error(tag + "/not_found/", "{\".tag\":\"" + tag + "\",\"" + tag + "\":{\".tag\":\"not_found\"}}"));
    }

    private static String error(String summary, String error) {
        return "{\"error_summary\":" + quote(summary) + ",\"error\":" + error + "}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A JSON string, with everything outside printable ASCII escaped (as HTTP headers need). */
    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e)
                out.append(String.format("\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.append('"').toString();
    }

    /** The string value of a top-level field of a JSON argument, unescaped; null if absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find())
            return null;
        String s = m.group(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
                }
            }
            out.append(c);
        }
        return out.toString();
    }
}
