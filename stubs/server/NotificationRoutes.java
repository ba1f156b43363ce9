// Stand-in for the remote service's notification API: list, filters, new-count, details, read state and removal.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * Notifications of the data file belong to one user ("user") and one application
 * ("application_id"); "is_read" is their read state and "is_new" whether the new-notification
 * count still counts them. A scope (params or body "scope_id"/"application_id") limits a request
 * to one application.
 */
final class NotificationRoutes {

    static final String NOTIFICATIONS = AccountRoutes.API + "/notifications";
    static final int PAGE_SIZE = 20;

    private NotificationRoutes() {
    }

    static void register(Router router) {
        router.add("GET", NOTIFICATIONS, NotificationRoutes::list);
        router.add("GET", NOTIFICATIONS + "/filters", NotificationRoutes::filters);
        router.add("GET", NOTIFICATIONS + "/count", NotificationRoutes::count);
        router.add("PATCH", NOTIFICATIONS + "/count", NotificationRoutes::resetCount);
        router.add("PATCH", NOTIFICATIONS + "/read", NotificationRoutes::markAllRead);
        router.add("GET", NOTIFICATIONS + "/{id}", NotificationRoutes::details);
        router.add("DELETE", NOTIFICATIONS + "/{id}", NotificationRoutes::clear);
        router.add("PATCH", NOTIFICATIONS + "/{id}/read", NotificationRoutes::markRead);
    }

    /** The user's notifications, newest first, of one application when applicationId is given. */
    static List<JsonObject> notificationsOf(Router.Request request, String applicationId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject notification : request.data.objects("notifications")) {
            if (str(notification, "user", "").equalsIgnoreCase(request.login())
                    && (applicationId == null || applicationId.equals(str(notification, "application_id", null)))) {
                result.add(notification);
            }
        }
        result.sort(Comparator.comparingLong((JsonObject n) -> ServerData.millis(str(n, "time", null))).reversed());
        return result;
    }

    private static JsonObject notification(Router.Request request) {
        for (JsonObject notification : notificationsOf(request, null)) {
            if (str(notification, "id", "").equals(request.path("id"))) {
                return notification;
            }
        }
        throw Router.ApiError.notFound("No notification " + request.path("id"));
    }

    /** The application_id of the scope in the parameters or in the body's "data" (null = every application). */
    private static String scope(Router.Request request, JsonObject body) {
        String id = request.param("application_id");
        if (id == null && body != null && body.has("data") && body.get("data").isJsonObject()) {
            id = str(body.getAsJsonObject("data"), "application_id", null);
        }
        return id == null || id.isEmpty() ? null : id;
    }

    /**
     * Params owner + app (one application), last_id (the page after that notification), filter
     * ("unread" or an application's filter_value), limit (default 20).
     * {"code":3000,"notifications":[...],"meta":{"is_saturated"}}
     */
    static Router.Reply list(Router.Request request) {
        String applicationId = null;
        if (request.param("owner") != null && request.param("app") != null) {
            JsonObject app = request.data.application(request.param("owner"), request.param("app"));
            if (app == null) {
                throw Router.ApiError.notFound("No application " + request.param("owner") + "/" + request.param("app"));
            }
            applicationId = str(app, "application_id", "");
        }
        String filter = request.param("filter", "");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject notification : notificationsOf(request, applicationId)) {
            if (filter.isEmpty()
                    || ("unread".equals(filter) && !bool(notification, "is_read", false))
                    || filter.equals(str(notification, "application_id", null))) {
                matching.add(notification);
            }
        }
        int start = 0;
        String lastId = request.param("last_id", "");
        if (!lastId.isEmpty()) {
            start = matching.size();
            for (int i = 0; i < matching.size(); i++) {
                if (lastId.equals(str(matching.get(i), "id", null))) {
                    start = i + 1;
                }
            }
        }
        int limit;
        try {
            limit = Math.max(1, Integer.parseInt(request.param("limit", String.valueOf(PAGE_SIZE))));
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest("limit must be a number");
        }
        int end = Math.min(matching.size(), start + limit);
        JsonArray array = new JsonArray();
        for (JsonObject notification : matching.subList(start, end)) {
            array.add(listItem(request.data, notification));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("is_saturated", end >= matching.size());
        JsonObject out = new JsonObject();
        out.add("notifications", array);
        out.add("meta", meta);
        return Router.Reply.ok(out);
    }

    static JsonObject listItem(ServerData data, JsonObject notification) {
        JsonObject app = data.applicationById(str(notification, "application_id", null));
        JsonObject content = new JsonObject();
        content.addProperty("title", str(notification, "title", ""));
        content.addProperty("message", str(notification, "message", ""));
        JsonObject item = new JsonObject();
        item.addProperty("notification_id", str(notification, "id", ""));
        String time = ServerData.format(str(notification, "time", null), "EEE MMM dd HH:mm:ss zzz yyyy");
        if (time != null) {
            item.addProperty("notification_time", time);
        }
        item.add("notification_content", content);
        item.addProperty("category", integer(notification, "category", 4));
        item.addProperty("action_type", integer(notification, "action_type", 0));
        item.addProperty("is_read", bool(notification, "is_read", false));
        if (notification.has("notified_by")) {
            item.addProperty("notified_by", str(notification, "notified_by", ""));
        }
        item.addProperty("environment", str(notification, "environment", "production"));
        if (app != null) {
            item.addProperty("application_id", str(app, "application_id", ""));
            item.addProperty("app_link_name", str(app, "link_name", ""));
            item.addProperty("scope_name", str(app, "workspace", ""));
        }
        return item;
    }

    /** {"code":3000,"notified_apps":[{display_name, filter_value, scope_name}]}: the applications the user has notifications of. */
    static Router.Reply filters(Router.Request request) {
        List<String> seen = new ArrayList<>();
        JsonArray apps = new JsonArray();
        for (JsonObject notification : notificationsOf(request, null)) {
            String applicationId = str(notification, "application_id", null);
            JsonObject app = request.data.applicationById(applicationId);
            if (app != null && !seen.contains(applicationId)) {
                seen.add(applicationId);
                JsonObject item = new JsonObject();
                item.addProperty("display_name", str(app, "application_name", ""));
                item.addProperty("filter_value", applicationId);
                item.addProperty("scope_name", str(app, "workspace", ""));
                apps.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("notified_apps", apps);
        return Router.Reply.ok(out);
    }

    /** {"code":3000,"result":{"count"}}: notifications still new in the scope. */
    static Router.Reply count(Router.Request request) {
        int count = 0;
        for (JsonObject notification : notificationsOf(request, scope(request, null))) {
            if (bool(notification, "is_new", false)) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return Router.Reply.ok(out);
    }

    /** Resets the new-notification count of the scope (body {"data":{scope_id, application_id}} or none). */
    static Router.Reply resetCount(Router.Request request) {
        for (JsonObject notification : notificationsOf(request, scope(request, request.jsonBody()))) {
            notification.addProperty("is_new", false);
        }
        return Router.Reply.success();
    }

    static Router.Reply markAllRead(Router.Request request) {
        for (JsonObject notification : notificationsOf(request, scope(request, request.jsonBody()))) {
            notification.addProperty("is_read", true);
        }
        return Router.Reply.success();
    }

    /** Body {"is_read": true|false} (true when absent). */
    static Router.Reply markRead(Router.Request request) {
        JsonObject notification = notification(request);
        notification.addProperty("is_read", bool(request.jsonBody(), "is_read", true));
        return Router.Reply.success();
    }

    static Router.Reply clear(Router.Request request) {
        JsonObject notification = notification(request);
        Iterator<JsonElement> iterator = request.data.list("notifications").iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == notification) {
                iterator.remove();
            }
        }
        return Router.Reply.success();
    }

    /**
     * {"code":3000,"redirection_details":{"target_url"} or {"target_component":{scope_name,
     * app_link_name, environment, component_link_name, component_type, record_id, sub_component_id,
     * comment_id, preferred_report_options}}}
     */
    static Router.Reply details(Router.Request request) {
        JsonObject notification = notification(request);
        // Opening a notification reads it.
        notification.addProperty("is_read", true);
        JsonObject target = notification.getAsJsonObject("target");
        JsonObject redirection = new JsonObject();
        if (target != null && target.has("url")) {
            redirection.addProperty("target_url", str(target, "url", ""));
        } else if (target != null && target.has("component")) {
            JsonObject app = request.data.applicationById(str(notification, "application_id", null));
            if (app == null) {
                throw Router.ApiError.notFound("The notification's application is gone");
            }
            JsonObject component = request.data.component(app, str(target, "component", ""));
            JsonObject out = new JsonObject();
            out.addProperty("scope_name", str(app, "workspace", ""));
            out.addProperty("app_link_name", str(app, "link_name", ""));
            out.addProperty("environment", str(notification, "environment", "production"));
            out.addProperty("component_link_name", str(target, "component", ""));
            if (component != null) {
                out.addProperty("component_type", ServerData.componentType(component));
            }
            out.addProperty("record_id", str(target, "record_id", ""));
            for (String key : new String[]{"sub_component_id", "comment_id"}) {
                if (target.has(key)) {
                    out.addProperty(key, str(target, key, ""));
                }
            }
            if (target.has("preferred_reports")) {
                JsonArray reports = new JsonArray();
                for (JsonElement name : target.getAsJsonArray("preferred_reports")) {
                    JsonObject report = request.data.component(app, name.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("link_name", name.getAsString());
                    item.addProperty("display_name", str(report, "display_name", name.getAsString()));
                    reports.add(item);
                }
                out.add("preferred_report_options", reports);
            }
            redirection.add("target_component", out);
        }
        JsonObject out = new JsonObject();
        out.add("redirection_details", redirection);
        return Router.Reply.ok(out);
    }
}
