/*
 * Stands in for Google's Drive (v3) and Calendar (v3) servers here, on loopback only
 * (127.0.0.1). The real Google client libraries talk to it once their root URL is set to
 * getRootUrl(). Drive files (metadata and bytes) and the events of the calendar "primary" are
 * kept in memory. It answers the REST calls those libraries make for the app: files list (q with
 * "'<id>' in parents", name, mimeType and trashed clauses joined by "and"), create (metadata only,
 * multipart upload), get (metadata, or bytes with alt=media and Range) and delete; events list
 * (timeMin, orderBy=startTime), insert, update and delete.
 */
package drive.pi.standin;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class GoogleApiStandInServer {

    private static final String FILES = "/drive/v3/files";
    private static final String EVENTS = "/calendar/v3/calendars/primary/events";
    private static final String MIMETYPE_FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final byte[] CRLF = {'\r', '\n'};

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    // Only the server's dispatcher thread touches these (no executor is set).
    private final String mRootId = newId();
    private final Map<String, JsonObject> mFiles = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> mContents = new HashMap<String, byte[]>();
    private final Map<String, JsonObject> mEvents = new LinkedHashMap<String, JsonObject>();

    /** Binds 127.0.0.1 on the given port (0 picks a free one); start() begins serving. */
    public GoogleApiStandInServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (ApiError e) {
                    sendError(exchange, e.mCode, e.mReason, e.getMessage());
                } catch (IllegalArgumentException | JsonParseException e) {
                    sendError(exchange, 400, "invalid", "Invalid Value: " + e.getMessage());
                } catch (RuntimeException e) {
                    sendError(exchange, 500, "backendError", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        // My Drive, the folder that the alias "root" names; files.list never returns it.
        JsonObject root = new JsonObject();
        root.addProperty("kind", "drive#file");
        root.addProperty("id", mRootId);
        root.addProperty("name", "My Drive");
        root.addProperty("mimeType", MIMETYPE_FOLDER);
        root.addProperty("trashed", false);
        root.addProperty("createdTime", now());
        root.addProperty("modifiedTime", now());
        mFiles.put(mRootId, root);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** "http://127.0.0.1:PORT/", to give the clients' builders as their root URL. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * Requests are served without checking any Authorization header, whereas the real Google
     * servers answer 401 to calls without valid credentials. A `fields` parameter is also ignored,
     * so every response carries every stored property, where the real APIs return only the fields
     * asked for.
     */
    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readBody(exchange);
        String fileId = path.startsWith(FILES + "/") ? resolveId(path.substring(FILES.length() + 1)) : null;
        String eventId = path.startsWith(EVENTS + "/") ? path.substring(EVENTS.length() + 1) : null;

        if (path.equals(FILES) && method.equals("GET")) {
            sendJson(exchange, 200, listFiles(query));
        } else if (path.equals(FILES) && method.equals("POST")) {
            sendJson(exchange, 200, addFile(parseObject(body), null, null));
        } else if (fileId != null && method.equals("GET") && "media".equals(query.get("alt"))) {
            sendContent(exchange, fileId, file(fileId));
        } else if (fileId != null && method.equals("GET")) {
            sendJson(exchange, 200, file(fileId));
        } else if (fileId != null && method.equals("DELETE")) {
            file(fileId);
            deleteFile(fileId);
            sendEmpty(exchange, 204);
        } else if (path.equals("/upload" + FILES) && method.equals("POST") && "multipart".equals(query.get("uploadType"))) {
            List<Part> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (parts.size() != 2) {
                throw new ApiError(400, "badContent", "Expected a metadata part and a media part.");
            }
            sendJson(exchange, 200, addFile(parseObject(parts.get(0).mContent), parts.get(1).mContent, parts.get(1).mType));
        } else if (path.equals(EVENTS) && method.equals("GET")) {
            sendJson(exchange, 200, listEvents(query));
        } else if (path.equals(EVENTS) && method.equals("POST")) {
            sendJson(exchange, 200, putEvent(null, parseObject(body)));
        } else if (eventId != null && method.equals("PUT")) {
            event(eventId);
            sendJson(exchange, 200, putEvent(eventId, parseObject(body)));
        } else if (eventId != null && method.equals("DELETE")) {
            event(eventId);
            // The event is removed outright, so a second delete gets 404. The real Calendar API
            // keeps a deleted event with status "cancelled", returns it with showDeleted=true, and
            // answers a repeated delete with 410.
            mEvents.remove(eventId);
            sendEmpty(exchange, 204);
        } else {
            throw new ApiError(404, "notFound", "Not Found: " + method + " " + path);
        }
    }

    // ---- Drive ----

    private JsonObject listFiles(Map<String, String> query) {
        List<Clause> clauses = parseDriveQuery(query.get("q"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject file : mFiles.values()) {
            boolean matches = !file.get("id").getAsString().equals(mRootId);
            for (Clause clause : clauses) {
                matches = matches && clause.matches(file);
            }
            if (matches) {
                found.add(file);
            }
        }
        JsonArray files = new JsonArray();
        for (JsonObject file : found) {
            files.add(file);
        }
        JsonObject result = new JsonObject();
        // No nextPageToken is ever sent, and pageSize is ignored, so every match comes back in one
        // response. The real Drive API pages its results.
        result.addProperty("kind", "drive#fileList");
        result.addProperty("incompleteSearch", false);
        result.add("files", files);
        return result;
    }

    private JsonObject file(String id) {
        if (!mFiles.containsKey(id)) {
            throw new ApiError(404, "notFound", "File not found: " + id + ".");
        }
        return mFiles.get(id);
    }

    /** Stores a new file: metadata as sent, plus id, parents (My Drive if none), times and size. */
    private JsonObject addFile(JsonObject metadata, byte[] content, String contentType) {
        JsonObject file = metadata.deepCopy();
        String id = newId();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        if (!file.has("name")) {
            file.addProperty("name", "Untitled");
        }
        if (!file.has("mimeType")) {
            file.addProperty("mimeType", contentType != null ? contentType : "application/octet-stream");
        }
        JsonArray parents = new JsonArray();
        if (file.has("parents")) {
            for (JsonElement parent : file.getAsJsonArray("parents")) {
                String parentId = resolveId(parent.getAsString());
                if (!mFiles.containsKey(parentId)) {
                    throw new ApiError(404, "notFound", "File not found: " + parentId + ".");
                }
                parents.add(parentId);
            }
        } else {
            parents.add(mRootId);
        }
        file.add("parents", parents);
        file.addProperty("trashed", false);
        file.addProperty("createdTime", now());
        file.addProperty("modifiedTime", now());
        if (content != null) {
            mContents.put(id, content);
            file.addProperty("size", String.valueOf(content.length));
        }
        mFiles.put(id, file);
        return file;
    }

    /** Deletes the file and, for a folder, everything under it. */
    private void deleteFile(String id) {
        mFiles.remove(id);
        mContents.remove(id);
        for (JsonObject child : new ArrayList<JsonObject>(mFiles.values())) {
            if (hasParent(child, id)) {
                deleteFile(child.get("id").getAsString());
            }
        }
    }

    /** The bytes of the file; a "Range: bytes=a-b" request gets that part (206), as the client's downloader asks. */
    private void sendContent(HttpExchange exchange, String id, JsonObject file) throws IOException {
        byte[] content = mContents.get(id);
        if (content == null) {
            throw new ApiError(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
        }
        String type = file.get("mimeType").getAsString();
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches() || content.length == 0) {
            send(exchange, 200, type, content);
            return;
        }
        int first = Integer.parseInt(m.group(1));
        int last = m.group(2).isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), content.length - 1);
        if (first > last) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            sendEmpty(exchange, 416);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        send(exchange, 206, type, Arrays.copyOfRange(content, first, last + 1));
    }

    /** Parses q: clauses joined by "and", each "'<id>' in parents" or "<field> <op> <value>". */
    private List<Clause> parseDriveQuery(String q) {
        List<Clause> clauses = new ArrayList<Clause>();
        if (q == null || q.trim().isEmpty()) {
            return clauses;
        }
        List<Token> tokens = tokenize(q);
        int i = 0;
        while (true) {
            Clause clause = new Clause();
            if (i + 2 < tokens.size() && tokens.get(i).mQuoted) {
                clause.mValue = tokens.get(i).mText;
                clause.mOperator = tokens.get(i + 1).word();
                clause.mField = tokens.get(i + 2).word();
                if (!clause.mOperator.equals("in") || !clause.mField.equals("parents")) {
                    throw new IllegalArgumentException(q);
                }
            } else if (i + 2 < tokens.size()) {
                clause.mField = tokens.get(i).word();
                clause.mOperator = tokens.get(i + 1).mText;
                Token value = tokens.get(i + 2);
                clause.mValue = value.mText;
                boolean text = clause.mField.equals("name") || clause.mField.equals("mimeType");
                boolean flag = clause.mField.equals("trashed") && !value.mQuoted
                        && (value.mText.equals("true") || value.mText.equals("false"));
                // Only "=" is accepted, with a quoted value for name or mimeType and a bare true
                // or false for trashed. The real Drive query language also has contains, !=, or,
                // not, parentheses and further fields such as modifiedTime, all of which get a 400
                // here.
                if (!clause.mOperator.equals("=") || !(text && value.mQuoted) && !flag) {
                    throw new IllegalArgumentException(q);
                }
            } else {
                throw new IllegalArgumentException(q);
            }
            clauses.add(clause);
            i += 3;
            if (i == tokens.size()) {
                return clauses;
            }
            if (!tokens.get(i).word().equalsIgnoreCase("and")) {
                throw new IllegalArgumentException(q);
            }
            i++;
        }
    }

    /** Quoted strings (\' and \\ escapes), words, and the operator =. */
    private static List<Token> tokenize(String q) {
        List<Token> tokens = new ArrayList<Token>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder();
                i++;
                while (i < q.length() && q.charAt(i) != '\'') {
                    if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                        i++;
                    }
                    text.append(q.charAt(i));
                    i++;
                }
                if (i == q.length()) {
                    throw new IllegalArgumentException(q);
                }
                i++;
                tokens.add(new Token(true, text.toString()));
            } else if (c == '=') {
                tokens.add(new Token(false, "="));
                i++;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int start = i;
                while (i < q.length() && (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_')) {
                    i++;
                }
                tokens.add(new Token(false, q.substring(start, i)));
            } else {
                throw new IllegalArgumentException(q);
            }
        }
        return tokens;
    }

    private String resolveId(String id) {
        return id.equals("root") ? mRootId : id;
    }

    private static boolean hasParent(JsonObject file, String parentId) {
        if (file.has("parents")) {
            for (JsonElement parent : file.getAsJsonArray("parents")) {
                if (parent.getAsString().equals(parentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- Calendar ----

    private JsonObject listEvents(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject event : mEvents.values()) {
            // timeMin bounds the end of an event (exclusive).
            if (query.get("timeMin") == null || when(event, "end") > millis(query.get("timeMin"))) {
                found.add(event);
            }
        }
        // orderBy=startTime is honoured even without singleEvents=true, which the real Calendar
        // API requires, answering 400 otherwise. Recurring events are never expanded into
        // instances, and the whole list comes back in one page with no nextPageToken.
        if ("startTime".equals(query.get("orderBy"))) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(when(a, "start"), when(b, "start"));
                }
            });
        }
        JsonArray items = new JsonArray();
        for (JsonObject event : found) {
            items.add(event);
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "calendar#events");
        result.addProperty("summary", "primary");
        result.addProperty("updated", now());
        result.add("items", items);
        return result;
    }

    private JsonObject event(String eventId) {
        if (!mEvents.containsKey(eventId)) {
            throw new ApiError(404, "notFound", "Not Found");
        }
        return mEvents.get(eventId);
    }

    /** Inserts (eventId null) or replaces an event, keeping the body as sent. */
    private JsonObject putEvent(String eventId, JsonObject body) {
        if (!body.has("start") || !body.has("end")) {
            throw new ApiError(400, "required", "Missing time.");
        }
        JsonObject event = body.deepCopy();
        if (eventId == null) {
            // A client-chosen id is taken as is, and an event already stored under it is silently
            // replaced. The real Calendar API checks the id's format and answers 409 for an id
            // that is already in use.
            eventId = body.has("id") ? body.get("id").getAsString() : newId();
            event.addProperty("created", now());
        } else {
            event.add("created", mEvents.get(eventId).get("created"));
        }
        event.addProperty("kind", "calendar#event");
        event.addProperty("id", eventId);
        if (!event.has("status")) {
            event.addProperty("status", "confirmed");
        }
        event.addProperty("updated", now());
        mEvents.put(eventId, event);
        return event;
    }

    /** Milliseconds of an event's "start" or "end" (dateTime, or date for all-day events). */
    private static long when(JsonObject event, String which) {
        JsonObject time = event.getAsJsonObject(which);
        return millis(time.has("dateTime") ? text(time, "dateTime") : text(time, "date"));
    }

    // ---- HTTP and JSON ----

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The request's bytes; the client gzips uploads. */
    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static JsonObject parseObject(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** Splits a multipart/related body into its parts (the part's Content-Type, then its bytes). */
    private static List<Part> parseMultipart(String contentType, byte[] body) {
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            throw new ApiError(400, "badContent", "No multipart boundary.");
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] partEnd = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<Part>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && !(at + delimiter.length + 1 < body.length
                && body[at + delimiter.length] == '-' && body[at + delimiter.length + 1] == '-')) {
            // The part starts after the delimiter's line; its headers end at the first empty line.
            int start = indexOf(body, CRLF, at + delimiter.length) + 2;
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start - 2);
            int end = indexOf(body, partEnd, start);
            if (start < 2 || blank < 0 || end < blank) {
                throw new ApiError(400, "badContent", "Malformed multipart body.");
            }
            Part part = new Part();
            Matcher type = PART_TYPE.matcher(new String(body, start, Math.max(blank - start, 0), StandardCharsets.ISO_8859_1));
            part.mType = type.find() ? type.group(1) : null;
            part.mContent = Arrays.copyOfRange(body, blank + 4, end);
            parts.add(part);
            at = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Google's error body, which the clients turn into a GoogleJsonResponseException. */
    private void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        sendJson(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (bytes.length == 0) {
            sendEmpty(exchange, code);
            return;
        }
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void sendEmpty(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static long millis(String rfc3339) {
        return rfc3339.isEmpty() ? 0 : DateTime.parseRfc3339(rfc3339).getValue();
    }

    private static String now() {
        return new DateTime(System.currentTimeMillis()).toStringRfc3339();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private class Clause {
        String mField;
        String mOperator;
        String mValue;

        boolean matches(JsonObject file) {
            if (mField.equals("parents")) {
                return hasParent(file, resolveId(mValue));
            }
            return text(file, mField).equals(mValue);
        }
    }

    private static class Token {
        final boolean mQuoted;
        final String mText;

        Token(boolean quoted, String text) {
            mQuoted = quoted;
            mText = text;
        }

        String word() {
            if (mQuoted) {
                throw new IllegalArgumentException("'" + mText + "'");
            }
            return mText;
        }
    }

    private static class Part {
        String mType;
        byte[] mContent;
    }

    private static class ApiError extends RuntimeException {
        final int mCode;
        final String mReason;

        ApiError(int code, String reason, String message) {
            super(message);
            mCode = code;
            mReason = reason;
        }
    }
}
