// Stand-in for the remote service's request routing: (method, path template) -> handler, plus the request and reply shapes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes are tried in the order they were added. A template is a path whose segments are either
 * literal or "{name}" (one decoded segment, read with {@link Request#path(String)}).
 */
public final class Router {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.parts = split(template).toArray(new String[0]);
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(List<String> segments) {
            if (segments.size() != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("{") && part.endsWith("}")) {
                    params.put(part.substring(1, part.length() - 1), segments.get(i));
                } else if (!part.equals(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    /** The route found for a request; {@code route} is null when only the method differed. */
    static final class Match {
        final Route route;
        final Map<String, String> params;

        Match(Route route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs a token the server issued. */
    public Router add(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
        return this;
    }

    /** A route answered without a token. */
    public Router addOpen(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
        return this;
    }

    Match find(String method, List<String> segments) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(segments);
            if (params != null) {
                if (route.method.equals(method)) {
                    return new Match(route, params);
                }
                pathKnown = true;
            }
        }
        return pathKnown ? new Match(null, null) : null;
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** Decodes one raw path segment ("+" stays "+"). */
    static String decodeSegment(String raw) {
        return decode(raw.replace("+", "%2B"));
    }

    static void parseParams(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** One request: method, path, query and form parameters, headers, body and the signed-in user. */
    public static final class Request {
        public final String method;
        public final String rawPath;
        public final List<String> segments;
        final HttpExchange exchange;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        Map<String, String> pathParams = Collections.emptyMap();
        private final String body;
        private final byte[] rawBody;
        /** The signed-in user (from the data file), null on open routes. */
        public JsonObject user;
        /** The server's data; handlers run one at a time, so they may read and change it freely. */
        public ServerData data;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            this.rawPath = exchange.getRequestURI().getRawPath();
            List<String> decoded = new ArrayList<>();
            for (String raw : split(rawPath)) {
                decoded.add(decodeSegment(raw));
            }
            this.segments = decoded;
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            byte[] bytes;
            try (InputStream in = exchange.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            String type = header("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseParams(text, params);
            }
            this.body = text;
            this.rawBody = bytes;
        }

        /** The body as sent (multipart uploads carry binary files). */
        public byte[] bodyBytes() {
            return rawBody;
        }

        /** A path segment named in the route template. */
        public String path(String name) {
            return pathParams.get(name);
        }

        /** First value of a query or form parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String defaultValue) {
            String value = param(name);
            return value == null || value.isEmpty() ? defaultValue : value;
        }

        public Map<String, List<String>> params() {
            return params;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String body() {
            return body;
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JsonObject jsonBody() {
            if (body.trim().isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // falls through
            }
            throw ApiError.badRequest("The body is not a JSON object");
        }

        /** "http://host:port" as the client reached this server. */
        public String baseUrl() {
            String host = header("Host");
            if (host == null || host.isEmpty()) {
                host = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
            }
            return "http://" + host;
        }

        public String login() {
            return user == null ? null : ServerData.str(user, "login_name", null);
        }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 with the object, given "code": 3000 first when it has no code. */
        public static Reply ok(JsonObject object) {
            JsonObject out = object;
            if (!object.has("code")) {
                out = new JsonObject();
                out.addProperty("code", 3000);
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    out.add(entry.getKey(), entry.getValue());
                }
            }
            return json(200, out);
        }

        public static Reply json(int status, JsonObject object) {
            return new Reply(status, "application/json;charset=UTF-8", object.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** {"code": 3000, "status": "success"} */
        public static Reply success() {
            JsonObject out = new JsonObject();
            out.addProperty("code", 3000);
            out.addProperty("status", "success");
            return json(200, out);
        }

        public static Reply error(int status, int code, String message) {
            JsonObject out = new JsonObject();
            out.addProperty("code", code);
            out.addProperty("message", message);
            return json(status, out);
        }
    }

    /** Thrown by handlers; becomes a JSON error reply {"code": code, "message": message}. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /** Codes of the error replies (3000 is success). */
        public static final int INVALID_TOKEN = 1030;
        public static final int NOT_FOUND = 2930;
        public static final int BAD_REQUEST = 2945;
        public static final int NO_PERMISSION = 2899;

        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public static ApiError notFound(String message) {
            return new ApiError(404, NOT_FOUND, message);
        }

        public static ApiError badRequest(String message) {
            return new ApiError(400, BAD_REQUEST, message);
        }

        public static ApiError forbidden(String message) {
            return new ApiError(403, NO_PERMISSION, message);
        }

        Reply toReply() {
            return Reply.error(status, code, getMessage());
        }
    }
}
