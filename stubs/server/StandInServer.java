// Stand-in for the remote service the app talks to: a small HTTP server on the loopback address, with sign-in tokens and the API routes.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runnable alone ({@link #main}) or in-process:
 * <pre>
 *   StandInServer server = new StandInServer();          // or new StandInServer(path) / (ServerData)
 *   int port = server.start(0);                          // 0 = any free port
 *   String token = server.issueToken("anna@example.com");
 *   ... requests to server.getBaseUrl() ...
 *   server.stop();
 * </pre>
 * Every route except /oauth/* and those added with {@link Router#addOpen} needs the header
 * "Authorization: Zoho-oauthtoken &lt;token&gt;" with a token this server issued; otherwise the
 * answer is 401 {"code": 1030, "message": "INVALID_OAUTHTOKEN"}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8085;
    public static final long DEFAULT_TOKEN_SECONDS = 3600;
    private static final String AUTH_PREFIX = "Zoho-oauthtoken ";

    private final ServerData data;
    private final TokenStore tokens;
    private final Router router = new Router();
    private HttpServer httpServer;
    private ExecutorService executor;
    private boolean log = Boolean.getBoolean("standin.log");

    /** With the default data file (see {@link ServerData#loadDefault()}). */
    public StandInServer() throws IOException {
        this(ServerData.loadDefault());
    }

    public StandInServer(Path dataFile) throws IOException {
        this(ServerData.load(dataFile));
    }

    public StandInServer(ServerData data) {
        this.data = data;
        // Tokens live only in this object's memory, so every token, refresh tokens included, is
        // lost when the process ends, unlike the real service, which keeps refresh tokens until
        // they are revoked.
        this.tokens = new TokenStore(Long.getLong("standin.tokenSeconds", DEFAULT_TOKEN_SECONDS));
        addOAuthRoutes();
        AccountRoutes.register(router);
        DashboardRoutes.register(router);
        NotificationRoutes.register(router);
        ApplicationRoutes.register(router);
        ReportRoutes.register(router);
        OfflineRoutes.register(router);
        FormRoutes.register(router);
        MediaRoutes.register(router);
        PreviewRoutes.register(router);
        PreviewRoutes.seedStoredFiles(data);
        FeedbackRoutes.register(router);
        CalendarRoutes.register(router);
        PageRoutes.register(router);
        ApprovalRoutes.register(router);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("standin.port", DEFAULT_PORT);
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        StandInServer server = args.length > 1 ? new StandInServer(Paths.get(args[1])) : new StandInServer();
        server.setLogging(!"false".equals(System.getProperty("standin.log")));
        server.start(port);
        System.out.println("Stand-in server listening on " + server.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    /** Starts listening on the loopback address; returns the bound port (port 0 picks a free one). */
    public synchronized int start(int port) throws IOException {
        if (httpServer != null) {
            throw new IllegalStateException("already started");
        }
        // The server binds only to the loopback address, so unlike the real remote service it can
        // be reached only from the same machine.
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
        httpServer.start();
        return getPort();
    }

    public synchronized void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return httpServer == null ? -1 : httpServer.getAddress().getPort();
    }

    /** "http://&lt;loopback address&gt;:&lt;port&gt;" */
    public synchronized String getBaseUrl() {
        return "http://" + httpServer.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public ServerData getData() {
        return data;
    }

    public Router getRouter() {
        return router;
    }

    public TokenStore getTokens() {
        return tokens;
    }

    public void setLogging(boolean log) {
        this.log = log;
    }

    /** An access token for a user of the data file, as if the user had signed in. */
    public String issueToken(String loginName) {
        JsonObject user = data.user(loginName);
        if (user == null) {
            throw new IllegalArgumentException("No user " + loginName);
        }
        String login = ServerData.str(user, "login_name", loginName);
        return tokens.issueAccessToken(login, tokens.issueRefreshToken(login));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Router.Reply reply;
        try {
            reply = dispatch(new Router.Request(exchange));
        } catch (Router.ApiError e) {
            reply = e.toReply();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Router.Reply.error(500, 2, "Server error: " + e);
        }
        if (log) {
            System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = reply.status == 204 || "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Router.Reply dispatch(Router.Request request) throws Exception {
        Router.Match match = router.find(request.method, request.segments);
        if (match == null) {
            throw Router.ApiError.notFound("No API at " + request.method + " " + request.rawPath);
        }
        if (match.route == null) {
            throw new Router.ApiError(405, Router.ApiError.BAD_REQUEST, "Method " + request.method + " is not allowed on " + request.rawPath);
        }
        request.pathParams = match.params;
        request.data = data;
        String header = request.header("Authorization");
        String login = header != null && header.startsWith(AUTH_PREFIX)
                ? tokens.loginForAccessToken(header.substring(AUTH_PREFIX.length()).trim()) : null;
        JsonObject user = data.user(login);
        if (!match.route.open && user == null) {
            return Router.Reply.error(401, Router.ApiError.INVALID_TOKEN, "INVALID_OAUTHTOKEN");
        }
        // Open routes see the user too when the request carries a valid token.
        request.user = user;
        synchronized (data) {
            return match.route.handler.handle(request);
        }
    }

    // ---- sign-in

    /**
     * POST /oauth/token (form or query parameters):
     * grant_type=password, username, password -> 200 {"access_token", "refresh_token",
     * "token_type": "Zoho-oauthtoken", "expires_in", "api_domain"};
     * grant_type=refresh_token, refresh_token -> 200 {"access_token", "token_type", "expires_in", "api_domain"};
     * failures -> 400 {"error": "invalid_grant" | "invalid_request" | "unsupported_grant_type", "error_description"}.
     * POST /oauth/token/revoke, token -> 200 {"status": "success"}, or 400 {"error": "invalid_token"}.
     */
    private void addOAuthRoutes() {
        router.addOpen("POST", "/oauth/token", request -> {
            String grantType = request.param("grant_type", "");
            String login;
            String refreshToken;
            if ("password".equals(grantType)) {
                String username = request.param("username");
                String password = request.param("password");
                if (username == null || password == null) {
                    return oauthError("invalid_request", "username and password are required");
                }
                JsonObject user = data.userWithPassword(username, password);
                if (user == null) {
                    return oauthError("invalid_grant", "Wrong login name or password");
                }
                login = ServerData.str(user, "login_name", username);
                refreshToken = tokens.issueRefreshToken(login);
            } else if ("refresh_token".equals(grantType)) {
                refreshToken = request.param("refresh_token");
                login = tokens.loginForRefreshToken(refreshToken);
                if (login == null || data.user(login) == null) {
                    return oauthError("invalid_grant", "Unknown refresh token");
                }
            } else {
                return oauthError("unsupported_grant_type", "grant_type must be password or refresh_token");
            }
            JsonObject out = new JsonObject();
            out.addProperty("access_token", tokens.issueAccessToken(login, refreshToken));
            if ("password".equals(grantType)) {
                out.addProperty("refresh_token", refreshToken);
            }
            out.addProperty("token_type", "Zoho-oauthtoken");
            out.addProperty("expires_in", tokens.ttlSeconds());
            // In this stub, api_domain is its own loopback base URL, so clients that take their
            // API host from this field send their later calls back to this server instead of to
            // the real service's domain.
            out.addProperty("api_domain", request.baseUrl());
            return Router.Reply.json(200, out);
        });
        router.addOpen("POST", "/oauth/token/revoke", request -> {
            if (!tokens.revoke(request.param("token"))) {
                return oauthError("invalid_token", "Unknown token");
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            return Router.Reply.json(200, out);
        });
    }

    private static Router.Reply oauthError(String error, String description) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        out.addProperty("error_description", description);
        return Router.Reply.json(400, out);
    }
}
