// Stand-in for the remote service's application gallery: the gallery list, installing an application into the user's default workspace, and the state of an installation.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.ServerData.str;

/** Gallery paths below {@value AccountRoutes#API}. */
final class DashboardRoutes {

    private static final String API = AccountRoutes.API;

    private DashboardRoutes() {
    }

    static void register(Router router) {
        router.add("GET", API + "/gallery/applications", DashboardRoutes::galleryApplications);
        router.add("POST", API + "/gallery/applications/{app}/install", DashboardRoutes::install);
        router.add("GET", API + "/gallery/installations/{task}", DashboardRoutes::installationStatus);
    }

    /** {"code":3000,"applications":[{link_name, name, description, categories[], theme_color, icon}]} */
    static Router.Reply galleryApplications(Router.Request request) {
        JsonArray array = new JsonArray();
        for (JsonObject app : request.data.objects("gallery_applications")) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"link_name", "name", "description", "categories", "theme_color", "icon"}) {
                if (app.has(key)) {
                    item.add(key, app.get(key).deepCopy());
                }
            }
            array.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("applications", array);
        return Router.Reply.ok(out);
    }

    /**
     * Copies the gallery application into the user's default workspace as an application the user
     * owns (a free link name is chosen) and records the installation; {"code":3000,"task_id"}.
     * Only a workspace admin may install.
     */
    static Router.Reply install(Router.Request request) {
        String login = request.login();
        JsonObject template = null;
        for (JsonObject app : request.data.objects("gallery_applications")) {
            if (request.path("app").equals(str(app, "link_name", null))) {
                template = app;
            }
        }
        if (template == null) {
            throw Router.ApiError.notFound("No gallery application " + request.path("app"));
        }
        JsonObject workspace = request.data.defaultWorkspace(request.user);
        if (workspace == null || !request.data.isAdmin(workspace, login)) {
            throw Router.ApiError.forbidden("No permission to install applications in this workspace");
        }
        String workspaceName = str(workspace, "name", "");
        String baseLinkName = str(template, "link_name", "app");
        String linkName = baseLinkName;
        for (int n = 2; request.data.application(workspaceName, linkName) != null; n++) {
            linkName = baseLinkName + "-" + n;
        }
        JsonArray applications = request.data.list("applications");
        JsonObject app = new JsonObject();
        app.addProperty("application_id", String.valueOf(nextApplicationId(request.data)));
        app.addProperty("workspace", workspaceName);
        app.addProperty("link_name", linkName);
        app.addProperty("application_name", str(template, "name", linkName));
        app.addProperty("created_by", login);
        app.addProperty("creation_date", java.time.Instant.now().toString());
        app.addProperty("category", 1);
        JsonObject theme = new JsonObject();
        theme.addProperty("color", ServerData.integer(template, "theme_color", 1));
        app.add("theme", theme);
        app.add("sections", template.has("sections") ? template.get("sections").deepCopy() : new JsonArray());
        applications.add(app);

        JsonArray installations = request.data.list("gallery_installations");
        String taskId = "task-" + (installations.size() + 1);
        JsonObject installation = new JsonObject();
        installation.addProperty("task_id", taskId);
        installation.addProperty("user", login);
        installation.addProperty("application", linkName);
        installation.addProperty("status", "completed");
        installations.add(installation);

        JsonObject out = new JsonObject();
        out.addProperty("task_id", taskId);
        out.addProperty("link_name", linkName);
        return Router.Reply.ok(out);
    }

    /** {"code":3000,"status","link_name"} of one of the user's installations. */
    static Router.Reply installationStatus(Router.Request request) {
        for (JsonObject installation : request.data.objects("gallery_installations")) {
            if (request.path("task").equals(str(installation, "task_id", null))
                    && request.login().equalsIgnoreCase(str(installation, "user", ""))) {
                JsonObject out = new JsonObject();
                out.addProperty("status", str(installation, "status", "failed"));
                out.addProperty("link_name", str(installation, "application", ""));
                return Router.Reply.ok(out);
            }
        }
        throw Router.ApiError.notFound("No installation " + request.path("task"));
    }

    private static long nextApplicationId(ServerData data) {
        long max = 90000;
        for (JsonObject app : data.objects("applications")) {
            try {
                max = Math.max(max, Long.parseLong(str(app, "application_id", "0")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not take part
            }
        }
        return max + 1;
    }
}
