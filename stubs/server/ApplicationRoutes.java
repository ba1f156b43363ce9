// Stand-in for the remote service's application API: an application's sections with their components, and component details.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/** Paths below {@value #APP} ("{owner}" is the workspace name, "{app}" the application's link name). */
final class ApplicationRoutes {

    static final String APP = AccountRoutes.API + "/{owner}/{app}";
    private static final String[] COMPONENT_EXTRAS = {
            "default_date", "is_notification_enabled", "is_stateless", "is_custom_location", "radius", "latitude", "longitude", "units"};

    private ApplicationRoutes() {
    }

    static void register(Router router) {
        router.add("GET", APP + "/sections", ApplicationRoutes::sections);
        router.add("GET", APP + "/components", ApplicationRoutes::componentDetails);
    }

    /**
     * The application named by the path, if the user belongs to its workspace and the requested
     * environment (header "environment", production when absent) is one the application has.
     */
    static JsonObject requireApplication(Router.Request request) {
        JsonObject app = request.data.application(request.path("owner"), request.path("app"));
        JsonObject workspace = app == null ? null : request.data.workspaceByName(str(app, "workspace", ""));
        if (workspace == null || !request.data.isMember(workspace, request.login())) {
            throw Router.ApiError.notFound("No application " + request.path("owner") + "/" + request.path("app"));
        }
        String environment = request.header("environment");
        if (environment != null && !environment.isEmpty() && !"production".equals(environment)
                && !ServerData.contains(app, "environments", environment)) {
            throw Router.ApiError.badRequest("The application has no " + environment + " environment");
        }
        return app;
    }

    /** {"code":3000,"app_info":{...},"sections":[{..., "components":[...]}],"features":{"offline"}} */
    static Router.Reply sections(Router.Request request) {
        JsonObject app = requireApplication(request);
        JsonArray sections = new JsonArray();
        for (JsonObject section : ServerData.objects(app.getAsJsonArray("sections"))) {
            JsonObject item = new JsonObject();
            item.addProperty("section_id", str(section, "section_id", "-1"));
            item.addProperty("link_name", str(section, "link_name", ""));
            item.addProperty("display_name", str(section, "display_name", str(section, "link_name", "")));
            item.addProperty("is_hidden", bool(section, "is_hidden", false));
            item.addProperty("is_approval", bool(section, "is_approval", false));
            long modified = ServerData.millis(str(section, "modified_time", null));
            if (modified >= 0) {
                item.addProperty("modified_time", String.valueOf(modified));
            }
            addIcon(section, item);
            JsonArray components = new JsonArray();
            for (JsonObject component : ServerData.objects(section.getAsJsonArray("components"))) {
                components.add(componentItem(component));
            }
            item.add("components", components);
            sections.add(item);
        }
        JsonObject features = new JsonObject();
        features.addProperty("offline", bool(app, "offline", false));
        JsonObject out = new JsonObject();
        out.add("app_info", appInfo(request.data, app));
        out.add("sections", sections);
        out.add("features", features);
        return Router.Reply.ok(out);
    }

    /**
     * "link_names": a JSON array of component link names (hidden ones included);
     * {"code":3000,"app_info":{...},"components":{"<link name>":{...}}} with the ones found.
     */
    static Router.Reply componentDetails(Router.Request request) {
        JsonObject app = requireApplication(request);
        JsonObject components = new JsonObject();
        JsonElement names;
        try {
            names = JsonParser.parseString(request.param("link_names", "[]"));
        } catch (RuntimeException e) {
            throw Router.ApiError.badRequest("link_names must be a JSON array");
        }
        if (!names.isJsonArray()) {
            throw Router.ApiError.badRequest("link_names must be a JSON array");
        }
        for (JsonElement name : names.getAsJsonArray()) {
            JsonObject component = request.data.component(app, name.getAsString());
            if (component != null) {
                components.add(name.getAsString(), componentItem(component));
            }
        }
        JsonObject out = new JsonObject();
        out.add("app_info", appInfo(request.data, app));
        out.add("components", components);
        return Router.Reply.ok(out);
    }

    /** The "app_info" object JSONParserNew.parseAppInfoJsonObj reads. */
    static JsonObject appInfo(ServerData data, JsonObject app) {
        JsonObject workspace = data.workspaceByName(str(app, "workspace", ""));
        JsonObject info = new JsonObject();
        info.addProperty("workspace_id", str(workspace, "id", ""));
        info.addProperty("workspace_name", str(app, "workspace", ""));
        info.addProperty("application_id", str(app, "application_id", "-1"));
        info.addProperty("link_name", str(app, "link_name", ""));
        info.addProperty("application_name", str(app, "application_name", ""));
        info.addProperty("layout_type", integer(app, "layout_type", 1));
        String productionLinkName = str(app, "production_app_link_name", null);
        JsonObject production = productionLinkName == null ? null : data.application(str(app, "workspace", ""), productionLinkName);
        if (production != null) {
            info.addProperty("prod_link_name", productionLinkName);
            info.addProperty("prod_application_id", str(production, "application_id", "-1"));
        }
        JsonObject theme = app.getAsJsonObject("theme");
        if (theme != null) {
            JsonObject themeOut = new JsonObject();
            if (theme.has("theme_color") && theme.has("dark_theme_color")) {
                JsonObject colors = new JsonObject();
                for (String key : new String[]{"theme_color", "dark_theme_color", "theme_font_color", "dark_theme_font_color"}) {
                    if (theme.has(key)) {
                        colors.add(key, theme.get(key));
                    }
                }
                themeOut.addProperty("is_custom_color_enabled", true);
                themeOut.add("theme_color_details", colors);
            } else {
                themeOut.addProperty("is_custom_color_enabled", false);
                themeOut.addProperty("color", integer(theme, "color", 1));
            }
            JsonObject font = data.font(str(theme, "font", null));
            if (font != null) {
                JsonObject fontDetails = new JsonObject();
                fontDetails.addProperty("font_name", str(font, "name", ""));
                fontDetails.addProperty("font_version", str(font, "version", "1"));
                fontDetails.addProperty("is_custom_font", bool(font, "custom", false));
                themeOut.add("font_details", fontDetails);
            }
            info.add("theme", themeOut);
        }
        return info;
    }

    /** One component as the section list and component details carry it. */
    static JsonObject componentItem(JsonObject component) {
        JsonObject item = new JsonObject();
        item.addProperty("component_id", str(component, "component_id", "-1"));
        item.addProperty("link_name", str(component, "link_name", ""));
        item.addProperty("display_name", str(component, "display_name", str(component, "link_name", "")));
        if (!"approvals".equals(str(component, "type", ""))) {
            item.addProperty("type", ServerData.componentType(component));
        }
        int reportType = ServerData.reportType(component);
        if (reportType > 0) {
            item.addProperty("report_type", reportType);
        }
        item.addProperty("is_hidden", bool(component, "is_hidden", false));
        item.addProperty("add_record_title", str(component, "add_record_title", ""));
        item.addProperty("edit_record_title", str(component, "edit_record_title", ""));
        for (String key : COMPONENT_EXTRAS) {
            if (component.has(key)) {
                item.add(key, component.get(key));
            }
        }
        addIcon(component, item);
        return item;
    }

    private static void addIcon(JsonObject from, JsonObject to) {
        if (from.has("icon")) {
            JsonObject icon = new JsonObject();
            icon.addProperty("icon", str(from, "icon", ""));
            icon.addProperty("icon_type", integer(from, "icon_type", 1));
            to.add("icon_details", icon);
        }
    }
}
