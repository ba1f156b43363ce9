// Stand-in for the remote service's approval API: a user's pending and completed approval tasks, a task's record and history, and approve / reject / recall.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ServerData.str;

/**
 * Tasks live in the data's "approvals" list: {approval_id, app, form, record_id, submitter,
 * submitted_time, approvers:[login], status: pending|approved|rejected, fields:[{label, value}],
 * history:[{action, by, comments, time}], open_urls:{"<action>":[{url, window, name}]}}.
 * A task is pending for each of its approvers; once approved or rejected it is completed for them,
 * and the approver who acted last may recall it, which makes it pending again.
 */
final class ApprovalRoutes {

    private static final String APPROVAL = ApplicationRoutes.APP + "/form/{form}/approvals/{id}";

    private ApprovalRoutes() {
    }

    static void register(Router router) {
        router.add("GET", ApplicationRoutes.APP + "/approvals", ApprovalRoutes::tasks);
        router.add("GET", APPROVAL, ApprovalRoutes::details);
        router.add("POST", APPROVAL + "/action", ApprovalRoutes::act);
    }

    private static boolean isApprover(JsonObject task, String login) {
        return login != null && ServerData.contains(task, "approvers", login);
    }

    private static List<JsonObject> tasksOf(Router.Request request, JsonObject app, boolean pending) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject task : request.data.objects("approvals")) {
            if (str(task, "app", "").equals(str(app, "link_name", "")) && isApprover(task, request.login())
                    && "pending".equals(str(task, "status", "pending")) == pending) {
                result.add(task);
            }
        }
        result.sort((a, b) -> Long.compare(ServerData.millis(str(b, "submitted_time", "")), ServerData.millis(str(a, "submitted_time", ""))));
        return result;
    }

    private static int statusCode(JsonObject task) {
        switch (str(task, "status", "pending")) {
            case "approved": return 4;
            case "rejected": return 5;
            default: return 1;
        }
    }

    private static String formDisplayName(Router.Request request, String formLinkName) {
        for (JsonObject form : request.data.objects("forms")) {
            if (str(form, "link_name", "").equals(formLinkName)) {
                return str(form, "display_name", formLinkName);
            }
        }
        return formLinkName;
    }

    /**
     * Params status (zc_pending|zc_completed), form (optional), from_index (1-based), limit.
     * {"code":3000,"approvals":[...],"forms":[{link_name, display_name}],"more_records"}; the forms are
     * those with tasks of that status, whatever the form filter.
     */
    static Router.Reply tasks(Router.Request request) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        String status = request.param("status", "zc_pending");
        if (!status.equals("zc_pending") && !status.equals("zc_completed")) {
            throw Router.ApiError.badRequest("status must be zc_pending or zc_completed");
        }
        int from;
        int limit;
        try {
            from = Integer.parseInt(request.param("from_index", "1"));
            limit = Integer.parseInt(request.param("limit", "20"));
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest("from_index and limit must be numbers");
        }
        if (from < 1 || limit < 1) {
            throw Router.ApiError.badRequest("from_index and limit must be positive");
        }
        String formFilter = request.param("form", null);
        JsonArray approvals = new JsonArray();
        Map<String, String> forms = new LinkedHashMap<>();
        boolean more;
        synchronized (request.data) {
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject task : tasksOf(request, app, status.equals("zc_pending"))) {
                String form = str(task, "form", "");
                forms.putIfAbsent(form, formDisplayName(request, form));
                if (formFilter == null || formFilter.isEmpty() || formFilter.equals(form)) {
                    matching.add(task);
                }
            }
            int end = Math.min(matching.size(), from - 1 + limit);
            for (int i = from - 1; i < end; i++) {
                JsonObject task = matching.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("approval_id", str(task, "approval_id", ""));
                item.addProperty("record_id", str(task, "record_id", ""));
                item.addProperty("form_link_name", str(task, "form", ""));
                item.addProperty("form_display_name", forms.get(str(task, "form", "")));
                item.addProperty("submitter", str(task, "submitter", ""));
                item.addProperty("submitted_time", ServerData.format(str(task, "submitted_time", ""), "yyyy-MM-dd HH:mm"));
                item.addProperty("status", statusCode(task));
                JsonArray values = new JsonArray();
                for (JsonObject field : ServerData.objects(task.getAsJsonArray("fields"))) {
                    if (values.size() < 3) {
                        values.add(str(field, "label", "") + "$$zcsep$$" + str(field, "value", ""));
                    }
                }
                item.add("field_values", values);
                approvals.add(item);
            }
            more = end < matching.size();
        }
        JsonArray formsOut = new JsonArray();
        for (Map.Entry<String, String> form : forms.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("link_name", form.getKey());
            item.addProperty("display_name", form.getValue());
            formsOut.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("approvals", approvals);
        out.add("forms", formsOut);
        out.addProperty("more_records", more);
        return Router.Reply.ok(out);
    }

    private static JsonObject requireTask(Router.Request request) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        for (JsonObject task : request.data.objects("approvals")) {
            if (str(task, "approval_id", "").equals(request.path("id")) && str(task, "app", "").equals(str(app, "link_name", ""))
                    && str(task, "form", "").equals(request.path("form"))
                    && str(task, "record_id", "").equals(request.param("record_id", ""))) {
                if (!isApprover(task, request.login())) {
                    throw Router.ApiError.forbidden("You are not an approver of this record");
                }
                return task;
            }
        }
        throw Router.ApiError.notFound("No approval task " + request.path("id"));
    }

    private static boolean canRecall(JsonObject task, String login) {
        JsonArray history = task.getAsJsonArray("history");
        if ("pending".equals(str(task, "status", "pending")) || history == null || history.size() == 0) {
            return false;
        }
        return login.equals(str(history.get(history.size() - 1).getAsJsonObject(), "by", ""));
    }

    /** Param record_id. {"code":3000,"record":{"fields":[{label, value}]},"history":[...],"status","can_approve","can_recall"} */
    static Router.Reply details(Router.Request request) {
        JsonObject out = new JsonObject();
        synchronized (request.data) {
            JsonObject task = requireTask(request);
            JsonObject record = new JsonObject();
            record.add("fields", task.has("fields") ? task.getAsJsonArray("fields").deepCopy() : new JsonArray());
            JsonArray history = new JsonArray();
            for (JsonObject step : ServerData.objects(task.getAsJsonArray("history"))) {
                JsonObject item = new JsonObject();
                item.addProperty("action", str(step, "action", ""));
                item.addProperty("approved_by", str(step, "by", ""));
                item.addProperty("comments", str(step, "comments", ""));
                item.addProperty("date", ServerData.format(str(step, "time", ""), "dd MMM yyyy"));
                item.addProperty("time", ServerData.format(str(step, "time", ""), "HH:mm"));
                history.add(item);
            }
            out.add("record", record);
            out.add("history", history);
            out.addProperty("status", statusCode(task));
            out.addProperty("can_approve", "pending".equals(str(task, "status", "pending")));
            out.addProperty("can_recall", canRecall(task, request.login()));
        }
        return Router.Reply.ok(out);
    }

    /** Form params record_id, action (approved|rejected|recalled), comment. {"code":3000,"message","open_urls":[...]} */
    static Router.Reply act(Router.Request request) {
        String action = request.param("action", "");
        JsonObject out = new JsonObject();
        synchronized (request.data) {
            JsonObject task = requireTask(request);
            String status = str(task, "status", "pending");
            switch (action) {
                case "approved":
                case "rejected":
                    if (!"pending".equals(status)) {
                        throw Router.ApiError.badRequest("The record is already " + status);
                    }
                    task.addProperty("status", action);
                    break;
                case "recalled":
                    if (!canRecall(task, request.login())) {
                        throw Router.ApiError.badRequest("Only the last action of the record can be recalled, by its approver");
                    }
                    task.addProperty("status", "pending");
                    break;
                default:
                    throw Router.ApiError.badRequest("action must be approved, rejected or recalled");
            }
            if (!task.has("history")) {
                task.add("history", new JsonArray());
            }
            JsonObject step = new JsonObject();
            step.addProperty("action", action);
            step.addProperty("by", request.login());
            step.addProperty("comments", request.param("comment", ""));
            step.addProperty("time", Instant.now().toString());
            task.getAsJsonArray("history").add(step);
            JsonObject urls = task.has("open_urls") ? task.getAsJsonObject("open_urls") : null;
            JsonElement actionUrls = urls == null ? null : urls.get(action);
            out.add("open_urls", actionUrls != null && actionUrls.isJsonArray() ? actionUrls.deepCopy() : new JsonArray());
            out.addProperty("message", "Record " + action);
        }
        return Router.Reply.ok(out);
    }
}
