// Stand-in for the remote service's account-wide API: user details, workspaces and the default one, application list, fonts, push registration.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/** Paths below {@value #API} that do not name an application. */
final class AccountRoutes {

    static final String API = "/mobileapi/v2";
    private static final String[] FONT_STYLES = {"regular", "light", "semibold", "bold"};

    private AccountRoutes() {
    }

    static void register(Router router) {
        router.add("GET", API + "/user", AccountRoutes::userDetails);
        router.add("GET", API + "/workspaces", AccountRoutes::workspaces);
        router.add("PATCH", API + "/workspaces/default", AccountRoutes::setDefaultWorkspace);
        router.add("POST", API + "/workspaces/default", AccountRoutes::setDefaultWorkspace);
        router.add("GET", API + "/applications", AccountRoutes::applications);
        router.add("GET", API + "/fonts", AccountRoutes::fontUrls);
        router.addOpen("GET", API + "/fonts/{font}/{style}", AccountRoutes::fontFile);
        router.add("POST", API + "/pushnotification/register", AccountRoutes::registerPush);
        router.addOpen("POST", API + "/portal/details", AccountRoutes::portalDetails);
        router.addOpen("POST", API + "/onpremise/clientdetails", AccountRoutes::onPremiseClientDetails);
        router.addOpen("POST", API + "/onpremise/buildversion", AccountRoutes::onPremiseBuildVersion);
    }

    /**
     * The portal a typed URL names ("portal_url": host[:port]/path, with or without scheme): the
     * host must be this server's, the path a portal's "path". {"code":3000,"result":{workspace_id,
     * workspace_name, app_id, app_link_name, app_display_name, portal_id, portal_url, self_signup,
     * sub_domain, has_SAML_auth}}; an unknown portal is 404 {"code":2930}.
     */
    static Router.Reply portalDetails(Router.Request request) {
        String typed = request.param("portal_url", "").trim();
        if (typed.isEmpty()) {
            throw Router.ApiError.badRequest("portal_url is required");
        }
        String withoutScheme = typed.replaceFirst("^[A-Za-z_]+:(//)?", "");
        while (withoutScheme.endsWith("/")) {
            withoutScheme = withoutScheme.substring(0, withoutScheme.length() - 1);
        }
        int slash = withoutScheme.indexOf('/');
        String host = slash < 0 ? withoutScheme : withoutScheme.substring(0, slash);
        String path = slash < 0 ? "" : withoutScheme.substring(slash + 1);
        String base = request.baseUrl();
        String serverHost = base.substring(base.indexOf("://") + 3);
        JsonObject portal = null;
        if (host.equalsIgnoreCase(serverHost) && request.data.root().has("portals")) {
            for (com.google.gson.JsonElement element : request.data.root().getAsJsonArray("portals")) {
                JsonObject candidate = element.getAsJsonObject();
                if (str(candidate, "path", "").equalsIgnoreCase(path)) {
                    portal = candidate;
                }
            }
        }
        if (portal == null) {
            throw Router.ApiError.notFound("No portal at " + typed);
        }
        JsonObject app = request.data.application(str(portal, "workspace", ""), str(portal, "app_link_name", ""));
        JsonObject workspace = request.data.workspaceByName(str(portal, "workspace", ""));
        if (app == null || workspace == null) {
            throw Router.ApiError.notFound("The portal's application is gone");
        }
        JsonObject result = new JsonObject();
        result.addProperty("workspace_id", str(workspace, "id", ""));
        result.addProperty("workspace_name", str(workspace, "name", ""));
        result.addProperty("app_id", str(app, "application_id", ""));
        result.addProperty("app_link_name", str(app, "link_name", ""));
        result.addProperty("app_display_name", str(portal, "app_display_name", str(app, "application_name", "")));
        result.addProperty("portal_id", str(portal, "portal_id", "0"));
        result.addProperty("portal_url", base);
        result.addProperty("self_signup", bool(portal, "self_signup", false));
        result.addProperty("sub_domain", str(portal, "path", ""));
        result.addProperty("has_SAML_auth", false);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return Router.Reply.ok(out);
    }

    /** {"code":3000, "accounts_url": this server, "client_details":{client_id, client_secret}} from data.json's "onpremise". */
    static Router.Reply onPremiseClientDetails(Router.Request request) {
        JsonObject onPremise = request.data.root().has("onpremise") ? request.data.root().getAsJsonObject("onpremise") : new JsonObject();
        JsonObject client = new JsonObject();
        client.addProperty("client_id", str(onPremise, "client_id", ""));
        client.addProperty("client_secret", str(onPremise, "client_secret", ""));
        JsonObject out = new JsonObject();
        out.addProperty("accounts_url", request.baseUrl());
        out.add("client_details", client);
        return Router.Reply.ok(out);
    }

    /** {"code":3000, "build_version": data.json's "onpremise.build_version"} */
    static Router.Reply onPremiseBuildVersion(Router.Request request) {
        JsonObject onPremise = request.data.root().has("onpremise") ? request.data.root().getAsJsonObject("onpremise") : new JsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("build_version", str(onPremise, "build_version", ""));
        return Router.Reply.ok(out);
    }

    /** {"code":3000,"details":{display_name, full_name, gender, zuid, email_id[], locale_info}} */
    static Router.Reply userDetails(Router.Request request) {
        JsonObject user = request.user;
        JsonObject details = new JsonObject();
        details.addProperty("display_name", str(user, "display_name", ""));
        details.addProperty("full_name", str(user, "full_name", ""));
        details.addProperty("gender", integer(user, "gender", 0));
        details.addProperty("zuid", str(user, "zuid", ""));
        JsonArray emails = user.has("email_ids") ? user.getAsJsonArray("email_ids").deepCopy() : new JsonArray();
        if (emails.size() == 0) {
            emails.add(request.login());
        }
        details.add("email_id", emails);
        details.addProperty("locale_info", str(user, "locale_info", ""));
        JsonObject out = new JsonObject();
        out.add("details", details);
        return Router.Reply.ok(out);
    }

    /** {"code":3000,"workspaces":[{id, name, my_workspace, isdefault, is_c6_workspace}]} */
    static Router.Reply workspaces(Router.Request request) {
        String login = request.login();
        JsonObject defaultWorkspace = request.data.defaultWorkspace(request.user);
        JsonArray array = new JsonArray();
        for (JsonObject workspace : request.data.workspacesOf(login)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(workspace, "id", ""));
            item.addProperty("name", str(workspace, "name", ""));
            item.addProperty("my_workspace", request.data.isOwnWorkspace(workspace, login));
            item.addProperty("isdefault", workspace == defaultWorkspace);
            item.addProperty("is_c6_workspace", bool(workspace, "is_c6_workspace", false));
            item.addProperty("is_admin", request.data.isAdmin(workspace, login));
            array.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("workspaces", array);
        return Router.Reply.ok(out);
    }

    /**
     * Sets the user's default workspace, named by "workspace_id" (or "workspace_name") in the JSON
     * body or the parameters. {"code":3000,"message", "default_workspace":{id, name}}
     */
    static Router.Reply setDefaultWorkspace(Router.Request request) {
        JsonObject body = request.param("workspace_id") != null || request.param("workspace_name") != null
                ? new JsonObject() : request.jsonBody();
        if (body.has("data") && body.get("data").isJsonObject()) {
            body = body.getAsJsonObject("data");
        }
        String id = request.param("workspace_id", str(body, "workspace_id", null));
        String name = request.param("workspace_name", str(body, "workspace_name", null));
        if (id == null && name == null) {
            throw Router.ApiError.badRequest("workspace_id is required");
        }
        JsonObject workspace = id != null ? request.data.workspaceById(id) : request.data.workspaceByName(name);
        if (workspace == null || !request.data.isMember(workspace, request.login())) {
            throw Router.ApiError.notFound("No workspace " + (id != null ? id : name));
        }
        request.user.addProperty("default_workspace", str(workspace, "id", ""));
        JsonObject chosen = new JsonObject();
        chosen.addProperty("id", str(workspace, "id", ""));
        chosen.addProperty("name", str(workspace, "name", ""));
        JsonObject out = new JsonObject();
        out.addProperty("message", "Default workspace updated");
        out.add("default_workspace", chosen);
        return Router.Reply.ok(out);
    }

    /**
     * The applications of the workspace named by "workspace" (the user's default one when absent):
     * {"code":3000, default_workspace, default_workspace_id, is_super_admin, install_app,
     * is_c6_workspace, "applications":[...]}
     */
    static Router.Reply applications(Router.Request request) {
        String login = request.login();
        String name = request.param("workspace");
        JsonObject defaultWorkspace = request.data.defaultWorkspace(request.user);
        JsonObject workspace = name == null || name.isEmpty() ? defaultWorkspace : request.data.workspaceByName(name);
        if (workspace == null || !request.data.isMember(workspace, login)) {
            throw Router.ApiError.notFound("No workspace " + (name == null ? "" : name));
        }
        boolean admin = request.data.isAdmin(workspace, login);
        JsonArray apps = new JsonArray();
        for (JsonObject app : request.data.applicationsIn(workspace)) {
            apps.add(applicationItem(request.data, workspace, app, login));
        }
        JsonObject out = new JsonObject();
        if (defaultWorkspace != null) {
            out.addProperty("default_workspace", str(defaultWorkspace, "name", ""));
            out.addProperty("default_workspace_id", str(defaultWorkspace, "id", ""));
        }
        out.addProperty("is_super_admin", admin);
        out.addProperty("install_app", admin);
        out.addProperty("is_c6_workspace", bool(workspace, "is_c6_workspace", false));
        out.add("applications", apps);
        return Router.Reply.ok(out);
    }

    /** One entry of the application list, in the shape JSONParserNew.parseForApplicationListV2 reads. */
    static JsonObject applicationItem(ServerData data, JsonObject workspace, JsonObject app, String login) {
        boolean owner = login != null && login.equalsIgnoreCase(str(app, "created_by", ""));
        JsonObject item = new JsonObject();
        item.addProperty("workspace_name", str(workspace, "name", ""));
        item.addProperty("workspace_id", str(workspace, "id", ""));
        item.addProperty("application_id", str(app, "application_id", "-1"));
        item.addProperty("link_name", str(app, "link_name", ""));
        item.addProperty("application_name", str(app, "application_name", ""));
        item.addProperty("created_by", str(app, "created_by", ""));
        item.addProperty("is_owner", owner);
        item.addProperty("is_editable", owner || data.isAdmin(workspace, login));
        String created = ServerData.format(str(app, "creation_date", null), "dd-MMM-yyyy HH:mm:ss");
        if (created != null) {
            item.addProperty("creation_date", created);
        }
        item.addProperty("category", integer(app, "category", 1));
        item.addProperty("date_format", str(app, "date_format", "dd-MMM-yyyy"));
        item.addProperty("time_zone", str(app, "time_zone", "GMT"));
        JsonArray environments = app.has("environments") ? app.getAsJsonArray("environments").deepCopy() : new JsonArray();
        if (environments.size() == 0) {
            environments.add("production");
        }
        item.add("environments", environments);
        item.addProperty("current_environment", str(app, "current_environment", "production"));
        JsonObject theme = app.getAsJsonObject("theme");
        if (theme != null && theme.has("color")) {
            item.addProperty("app_icon_theme", integer(theme, "color", 1));
        } else if (theme != null && theme.has("theme_color")) {
            item.addProperty("background_color", str(theme, "theme_color", ""));
            item.addProperty("foreground_color", str(theme, "theme_font_color", "#FFFFFF"));
        }
        for (String key : new String[]{"app_icon_name", "app_icon_type", "logo_preference", "group_name", "production_app_link_name"}) {
            if (app.has(key)) {
                item.add(key, app.get(key));
            }
        }
        item.addProperty("is_sandbox_app", bool(app, "is_sandbox_app", false));
        return item;
    }

    /** {"code":3000,"response":{"regular","light","semibold","bold"}}: URLs of the font's files on this server. */
    static Router.Reply fontUrls(Router.Request request) {
        String name = request.param("font_name", "");
        JsonObject font = request.data.font(name);
        if (font == null) {
            throw Router.ApiError.notFound("No font " + name);
        }
        JsonObject styles = font.getAsJsonObject("styles");
        JsonObject urls = new JsonObject();
        for (String style : FONT_STYLES) {
            if (styles != null && styles.has(style)) {
                urls.addProperty(style, request.baseUrl() + API + "/fonts/" + encode(str(font, "name", name)) + "/" + style);
            }
        }
        JsonObject out = new JsonObject();
        out.add("response", urls);
        out.addProperty("font_name", str(font, "name", name));
        out.addProperty("font_version", str(font, "version", "1"));
        return Router.Reply.ok(out);
    }

    /** The font file named in the data, read from the "fonts" folder beside the data file. */
    static Router.Reply fontFile(Router.Request request) throws Exception {
        JsonObject font = request.data.font(request.path("font"));
        JsonObject styles = font == null ? null : font.getAsJsonObject("styles");
        String fileName = str(styles, request.path("style"), null);
        Path folder = request.data.folder();
        Path file = fileName == null || folder == null ? null : folder.resolve("fonts").resolve(fileName).normalize();
        if (file == null || !file.startsWith(folder.resolve("fonts")) || !Files.isRegularFile(file)) {
            throw Router.ApiError.notFound("No font file " + request.path("font") + "/" + request.path("style"));
        }
        return new Router.Reply(200, "font/ttf", Files.readAllBytes(file));
    }

    /**
     * Registers a device for push notifications (registration_id, install_id, owner, app);
     * {"code":3000,"result":{"installId"}}; the same registration id keeps its install id.
     */
    static Router.Reply registerPush(Router.Request request) {
        String registrationId = request.param("registration_id");
        if (registrationId == null || registrationId.isEmpty()) {
            throw Router.ApiError.badRequest("registration_id is required");
        }
        JsonArray registrations = request.data.list("push_registrations");
        JsonObject registration = null;
        for (JsonObject existing : ServerData.objects(registrations)) {
            if (registrationId.equals(str(existing, "registration_id", null))) {
                registration = existing;
            }
        }
        if (registration == null) {
            registration = new JsonObject();
            registration.addProperty("registration_id", registrationId);
            registration.addProperty("install_id", request.param("install_id", "install-" + (registrations.size() + 1)));
            registrations.add(registration);
        }
        registration.addProperty("user", request.login());
        for (String key : new String[]{"owner", "app"}) {
            if (request.param(key) != null) {
                registration.addProperty(key, request.param(key));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("installId", str(registration, "install_id", ""));
        JsonObject out = new JsonObject();
        out.add("result", result);
        return Router.Reply.ok(out);
    }

    static String encode(String value) {
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }
}
