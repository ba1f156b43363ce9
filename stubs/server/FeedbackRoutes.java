// Stand-in for the remote service's feedback API: feedback and error reports with their attachments, and the support team's edit access to an application.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Locale;
import java.util.regex.Pattern;

import static server.ServerData.str;

/**
 * Everything received is kept in the data's "feedback" list: {id, type, description, email, user,
 * is_anonymous, include_log, time, attachments:[{file_name, size, content}]}. Feedback can be sent
 * without signing in (after a sign-in error); anonymous feedback keeps neither address nor user.
 */
final class FeedbackRoutes {

    static final String FEEDBACK = AccountRoutes.API + "/feedback";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private FeedbackRoutes() {
    }

    static void register(Router router) {
        router.addOpen("POST", FEEDBACK, FeedbackRoutes::submit);
        router.addOpen("POST", FEEDBACK + "/{id}/attachments", FeedbackRoutes::attach);
        router.add("POST", AccountRoutes.API + "/{owner}/{app}/editaccess", FeedbackRoutes::enableEditAccess);
    }

    /**
     * Form params type ("feedback" or "error"), description, email, is_anonymous, include_log.
     * {"code":3000,"feedback_id"}
     */
    static Router.Reply submit(Router.Request request) {
        String type = request.param("type", "feedback").toLowerCase(Locale.ROOT);
        if (!type.equals("feedback") && !type.equals("error")) {
            throw Router.ApiError.badRequest("type must be feedback or error");
        }
        String description = request.param("description", "").trim();
        if (description.isEmpty()) {
            throw Router.ApiError.badRequest("The description is empty");
        }
        boolean anonymous = Boolean.parseBoolean(request.param("is_anonymous", "false"));
        String email = anonymous ? null : request.param("email", "").trim();
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            throw Router.ApiError.badRequest("Invalid email address");
        }
        if (!anonymous && (email == null || email.isEmpty()) && request.login() == null) {
            throw Router.ApiError.badRequest("An email address is needed without signing in");
        }
        JsonArray list = request.data.list("feedback");
        JsonObject feedback = new JsonObject();
        String id = "fb-" + (list.size() + 1);
        feedback.addProperty("id", id);
        feedback.addProperty("type", type);
        feedback.addProperty("description", description);
        if (email != null && !email.isEmpty()) {
            feedback.addProperty("email", email);
        }
        if (!anonymous && request.login() != null) {
            feedback.addProperty("user", request.login());
        }
        feedback.addProperty("is_anonymous", anonymous);
        feedback.addProperty("include_log", Boolean.parseBoolean(request.param("include_log", "false")));
        feedback.addProperty("time", Instant.now().toString());
        feedback.add("attachments", new JsonArray());
        list.add(feedback);
        JsonObject out = new JsonObject();
        out.addProperty("feedback_id", id);
        return Router.Reply.ok(out);
    }

    /** Multipart body with one part "file". {"code":3000,"file_name","size"} */
    static Router.Reply attach(Router.Request request) {
        JsonObject feedback = null;
        for (JsonObject item : request.data.objects("feedback")) {
            if (str(item, "id", "").equals(request.path("id"))) {
                feedback = item;
            }
        }
        if (feedback == null) {
            throw Router.ApiError.notFound("No feedback " + request.path("id"));
        }
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw Router.ApiError.badRequest("Expected a multipart body");
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = request.body();
        int partStart = body.indexOf(boundary);
        int headerEnd = partStart < 0 ? -1 : body.indexOf("\r\n\r\n", partStart);
        int partEnd = headerEnd < 0 ? -1 : body.indexOf("\r\n" + boundary, headerEnd);
        if (partEnd < 0) {
            throw Router.ApiError.badRequest("No file part");
        }
        String headers = body.substring(partStart, headerEnd);
        String fileName = "file";
        int nameAt = headers.indexOf("filename=\"");
        if (nameAt >= 0) {
            fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        }
        String content = body.substring(headerEnd + 4, partEnd);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("file_name", fileName);
        attachment.addProperty("size", content.length());
        attachment.addProperty("content", content);
        feedback.getAsJsonArray("attachments").add(attachment);
        JsonObject out = new JsonObject();
        out.addProperty("file_name", fileName);
        out.addProperty("size", content.length());
        return Router.Reply.ok(out);
    }

    /** Only an admin of the application's workspace can grant it; kept in the application's "edit_access_grants". */
    static Router.Reply enableEditAccess(Router.Request request) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject workspace = request.data.workspaceByName(str(app, "workspace", ""));
        if (!request.data.isAdmin(workspace, request.login())) {
            throw Router.ApiError.forbidden("Only the application's owner can give edit access");
        }
        if (!app.has("edit_access_grants") || !app.get("edit_access_grants").isJsonArray()) {
            app.add("edit_access_grants", new JsonArray());
        }
        JsonObject grant = new JsonObject();
        grant.addProperty("granted_by", request.login());
        grant.addProperty("time", Instant.now().toString());
        app.getAsJsonArray("edit_access_grants").add(grant);
        app.addProperty("edit_access_enabled", true);
        return Router.Reply.success();
    }
}
