// Stand-in for the remote service's report API: report metadata with pages of records, counts and record actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * A report shows the records of the form that lists it in "reports". Optional settings live in
 * data.json "reports": {"app", "link_name", "fields" (link names shown, all by default),
 * "is_add_allowed", "is_edit_allowed", "is_delete_allowed", "is_padding", "custom_filters"
 * [{"id", "link_name", "display_name", "criteria"}], "custom_actions" [{"custom_action_id",
 * "display_name", "set": {field: value}, "message"}], "detail_view" [datablocks; a related block
 * has "view_link_name", "identifier" and "match": {"field" (of the related form), "base_field"}]}.
 * Criteria (search and custom filters) are lines "field display name\toperator \"value\"".
 */
final class ReportRoutes {

    private static final String APP = ApplicationRoutes.APP;

    /**
     * Answers of other report types (calendar, kanban, ...): the first non-null one answers the
     * report request instead of the list answer.
     */
    static final List<Router.Handler> TYPE_ANSWERS = new ArrayList<>();

    private ReportRoutes() {
    }

    static void register(Router router) {
        router.add("POST", APP + "/report/{report}", ReportRoutes::report);
        router.add("POST", APP + "/report/{report}/count", ReportRoutes::count);
        router.add("POST", APP + "/report/{report}/delete", ReportRoutes::delete);
        router.add("POST", APP + "/report/{report}/duplicate", ReportRoutes::duplicate);
        router.add("POST", APP + "/report/{report}/customaction/{action}", ReportRoutes::customAction);
    }

    /** The report's component (must be a report of the path's application). */
    private static JsonObject component(Router.Request request, String linkName) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject component = request.data.component(app, linkName);
        if (component == null || ServerData.componentType(component) != 2) {
            throw Router.ApiError.notFound("No report " + linkName);
        }
        return component;
    }

    static JsonObject settings(Router.Request request, String linkName) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        for (JsonObject settings : request.data.objects("reports")) {
            if (str(settings, "app", "").equals(str(app, "link_name", "")) && str(settings, "link_name", "").equals(linkName)) {
                return settings;
            }
        }
        return new JsonObject();
    }

    static List<JsonObject> fields(JsonObject form, JsonObject settings) {
        List<JsonObject> all = FormRoutes.dataFields(form);
        if (!settings.has("fields")) {
            return all;
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement name : settings.getAsJsonArray("fields")) {
            for (JsonObject field : all) {
                if (str(field, "link_name", "").equals(name.getAsString())) {
                    shown.add(field);
                }
            }
        }
        return shown;
    }

    static List<JsonObject> records(JsonObject form) {
        if (!form.has("records")) {
            form.add("records", new JsonArray());
        }
        return ServerData.objects(form.getAsJsonArray("records"));
    }

    /** {"code":3000,"meta":{...},"submeta":{"recordcount","isGrouped"},"data":[records of the page]} */
    static Router.Reply report(Router.Request request) throws Exception {
        for (Router.Handler typeAnswer : TYPE_ANSWERS) {
            Router.Reply reply = typeAnswer.handle(request);
            if (reply != null) {
                return reply;
            }
        }
        String linkName = request.path("report");
        JsonObject component = component(request, linkName);
        JsonObject settings = settings(request, linkName);
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<JsonObject> fields = fields(form, settings);
        List<JsonObject> matching = matchingRecords(request, form, settings, fields);

        int total = matching.size();
        int from = Math.max(1, intParam(request, "startindex", 1));
        int limit = intParam(request, "limit", total);
        List<JsonObject> page = from - 1 >= total ? new ArrayList<>()
                : matching.subList(from - 1, Math.min(total, from - 1 + Math.max(0, limit)));

        JsonArray data = new JsonArray();
        for (JsonObject record : page) {
            data.add(reportRecord(record, fields));
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("meta", meta(component, settings, fields));
        JsonObject submeta = new JsonObject();
        submeta.addProperty("recordcount", total);
        submeta.addProperty("isGrouped", false);
        out.add("submeta", submeta);
        out.add("data", data);
        return Router.Reply.ok(out);
    }

    /** {"code":3000,"count":n}: the records the request's criteria match. */
    static Router.Reply count(Router.Request request) {
        String linkName = request.path("report");
        component(request, linkName);
        JsonObject settings = settings(request, linkName);
        JsonObject form = FormRoutes.form(request, linkName, true);
        JsonObject out = new JsonObject();
        out.addProperty("count", matchingRecords(request, form, settings, fields(form, settings)).size());
        return Router.Reply.ok(out);
    }

    /**
     * One ID: {"code":3000,"data":{"ID"},"message"}; several: {"code":3000,"result":[one such
     * object per ID, "code" 2930 for an unknown one]}.
     */
    static Router.Reply delete(Router.Request request) {
        String linkName = request.path("report");
        component(request, linkName);
        if (!bool(settings(request, linkName), "is_delete_allowed", true)) {
            throw Router.ApiError.forbidden("Records of this report cannot be deleted");
        }
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<String> ids = ids(request);
        JsonArray results = new JsonArray();
        for (String id : ids) {
            JsonObject result = new JsonObject();
            JsonArray records = form.getAsJsonArray("records");
            boolean removed = false;
            for (int i = 0; records != null && i < records.size(); i++) {
                if (id.equals(str(records.get(i).getAsJsonObject(), "ID", ""))) {
                    records.remove(i);
                    removed = true;
                    break;
                }
            }
            result.addProperty("code", removed ? 3000 : Router.ApiError.NOT_FOUND);
            if (removed) {
                JsonObject idObject = new JsonObject();
                idObject.addProperty("ID", id);
                result.add("data", idObject);
                result.addProperty("message", "Record deleted");
            } else {
                result.addProperty("message", "No record " + id);
            }
            results.add(result);
        }
        if (ids.size() == 1) {
            return Router.Reply.json(200, results.get(0).getAsJsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("result", results);
        return Router.Reply.ok(out);
    }

    /** Copies of the records with new IDs: {"code":3000,"message"}. */
    static Router.Reply duplicate(Router.Request request) {
        String linkName = request.path("report");
        component(request, linkName);
        if (!bool(settings(request, linkName), "is_add_allowed", true)) {
            throw Router.ApiError.forbidden("Records cannot be added to this report");
        }
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<String> ids = ids(request);
        List<JsonObject> copies = new ArrayList<>();
        for (String id : ids) {
            JsonObject record = find(form, id);
            JsonObject copy = record.deepCopy();
            long newId = form.has("next_id") ? form.get("next_id").getAsLong() : 1L;
            form.addProperty("next_id", newId + 1);
            copy.addProperty("ID", String.valueOf(newId));
            copies.add(copy);
        }
        for (JsonObject copy : copies) {
            form.getAsJsonArray("records").add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.addProperty("message", ids.size() == 1 ? "Record duplicated" : ids.size() + " records duplicated");
        return Router.Reply.ok(out);
    }

    /** Sets the action's values on the records: {"code":3000,"tasks":[{"task":"success_message","message"}]}. */
    static Router.Reply customAction(Router.Request request) {
        String linkName = request.path("report");
        component(request, linkName);
        JsonObject action = null;
        for (JsonObject candidate : ServerData.objects(settings(request, linkName).getAsJsonArray("custom_actions"))) {
            if (str(candidate, "custom_action_id", "").equals(request.path("action"))) {
                action = candidate;
            }
        }
        if (action == null) {
            throw Router.ApiError.notFound("No custom action " + request.path("action"));
        }
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<JsonObject> targets = new ArrayList<>();
        for (String id : ids(request)) {
            targets.add(find(form, id));
        }
        JsonObject values = action.has("set") ? action.getAsJsonObject("set") : new JsonObject();
        for (JsonObject record : targets) {
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                record.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        JsonObject task = new JsonObject();
        task.addProperty("task", "success_message");
        task.addProperty("message", str(action, "message", "Done"));
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("tasks", tasks);
        return Router.Reply.ok(out);
    }

    private static List<String> ids(Router.Request request) {
        String ids = request.param("ID", "");
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        if (list.isEmpty()) {
            throw Router.ApiError.badRequest("ID is required");
        }
        return list;
    }

    private static JsonObject find(JsonObject form, String id) {
        for (JsonObject record : records(form)) {
            if (id.equals(str(record, "ID", ""))) {
                return record;
            }
        }
        throw Router.ApiError.notFound("No record " + id);
    }

    private static int intParam(Router.Request request, String name, int defaultValue) {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest(name + " must be a number");
        }
    }

    // Criteria

    /**
     * The form's records that the request narrows to: related to a base record (recLinkID with
     * blockidentifier), in the custom filter, matching the search, sorted by sortColumns.
     */
    static List<JsonObject> matchingRecords(Router.Request request, JsonObject form, JsonObject settings, List<JsonObject> fields) {
        List<JsonObject> all = FormRoutes.dataFields(form);
        List<JsonObject> result = new ArrayList<>(records(form));
        String baseRecordId = request.param("recLinkID");
        String block = request.param("blockidentifier");
        if (baseRecordId != null && block != null) {
            result.removeIf(record -> !isRelated(request, record, baseRecordId, block));
        }
        String customFilterId = request.param("customFilterId");
        if (customFilterId != null) {
            JsonObject filter = null;
            for (JsonObject candidate : ServerData.objects(settings.getAsJsonArray("custom_filters"))) {
                if (str(candidate, "id", "").equals(customFilterId)) {
                    filter = candidate;
                }
            }
            if (filter == null) {
                throw Router.ApiError.notFound("No custom filter " + customFilterId);
            }
            String criteria = str(filter, "criteria", "");
            result.removeIf(record -> !matches(record, all, criteria));
        }
        String search = request.param("searchCriteria");
        if (search != null && !search.isEmpty()) {
            result.removeIf(record -> !matches(record, all, search));
        }
        String sort = request.param("sortColumns");
        if (sort != null && !sort.isEmpty()) {
            Comparator<JsonObject> comparator = null;
            for (String part : sort.split(",")) {
                String[] pieces = part.split(":");
                JsonObject field = field(all, pieces[0]);
                if (field == null) {
                    throw Router.ApiError.badRequest("No field " + pieces[0]);
                }
                Comparator<JsonObject> byField = (a, b) -> compare(text(a, field), text(b, field));
                if (pieces.length > 1 && "DESC".equalsIgnoreCase(pieces[1])) {
                    byField = byField.reversed();
                }
                comparator = comparator == null ? byField : comparator.thenComparing(byField);
            }
            result.sort(comparator);
        }
        return result;
    }

    /** The base report's related block names the field of this record that must equal the base record's field. */
    private static boolean isRelated(Router.Request request, JsonObject record, String baseRecordId, String block) {
        String baseReport = request.param("linkedViewLinkName", "");
        JsonObject settings = settings(request, baseReport);
        for (JsonObject datablock : ServerData.objects(settings.getAsJsonArray("detail_view"))) {
            if (!block.equals(str(datablock, "identifier", "")) || !datablock.has("match")) {
                continue;
            }
            JsonObject match = datablock.getAsJsonObject("match");
            JsonObject baseForm = FormRoutes.form(request, baseReport, true);
            JsonObject baseRecord = find(baseForm, baseRecordId);
            JsonElement baseValue = baseRecord.get(str(match, "base_field", ""));
            JsonElement value = record.get(str(match, "field", ""));
            return baseValue != null && value != null && plain(baseValue).equalsIgnoreCase(plain(value));
        }
        throw Router.ApiError.notFound("No related block " + block);
    }

    private static JsonObject field(List<JsonObject> fields, String name) {
        for (JsonObject field : fields) {
            if (str(field, "link_name", "").equals(name) || str(field, "display_name", "").equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    /** Every criteria line must hold. */
    static boolean matches(JsonObject record, List<JsonObject> fields, String criteria) {
        for (String line : criteria.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.split("\t", 2);
            JsonObject field = field(fields, parts[0].trim());
            if (field == null || parts.length < 2) {
                throw Router.ApiError.badRequest("Unknown search field in: " + line);
            }
            String condition = parts[1].trim();
            String operator = condition;
            String value = "";
            int quote = condition.indexOf('"');
            if (quote >= 0) {
                operator = condition.substring(0, quote).trim();
                value = condition.substring(quote + 1, condition.endsWith("\"") && condition.length() > quote + 1 ? condition.length() - 1 : condition.length());
            }
            if (!holds(text(record, field).toLowerCase(Locale.ROOT), operator.toLowerCase(Locale.ROOT), value.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String actual, String operator, String value) {
        switch (operator) {
            case "contains": case "like": return actual.contains(value);
            case "not contains": case "doesn't contain": case "does not contain": return !actual.contains(value);
            case "is": case "equals": case "=": case "==": return actual.equals(value);
            case "is not": case "not equals": case "!=": return !actual.equals(value);
            case "starts with": return actual.startsWith(value);
            case "ends with": return actual.endsWith(value);
            case "is empty": return actual.isEmpty();
            case "is not empty": return !actual.isEmpty();
            case "greater than": case ">": return compare(actual, value) > 0;
            case "less than": case "<": return compare(actual, value) < 0;
            case "greater than or equal": case ">=": return compare(actual, value) >= 0;
            case "less than or equal": case "<=": return compare(actual, value) <= 0;
            default: throw Router.ApiError.badRequest("Unknown search operator " + operator);
        }
    }

    /** Numbers compare as numbers, anything else as text ignoring case. */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** A record value as text: several values joined with ", ", objects by their parts. */
    private static String text(JsonObject record, JsonObject field) {
        JsonElement value = record.get(str(field, "link_name", ""));
        return value == null || value.isJsonNull() ? "" : plain(value);
    }

    private static String plain(JsonElement value) {
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        List<String> parts = new ArrayList<>();
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                parts.add(plain(element));
            }
            return String.join(", ", parts);
        }
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                String part = entry.getValue().isJsonNull() ? "" : plain(entry.getValue());
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            return String.join(" ", parts);
        }
        return "";
    }

    // Answer shapes

    private static final Set<Integer> MULTI_CHOICE = new HashSet<>(Arrays.asList(14, 15));

    /** A record as the report parser reads it (see URLS.md "The report answer"). */
    static JsonObject reportRecord(JsonObject record, List<JsonObject> fields) {
        JsonObject out = new JsonObject();
        out.addProperty("ID", str(record, "ID", ""));
        for (JsonObject field : fields) {
            String name = str(field, "link_name", "");
            JsonElement value = record.get(name);
            if (value == null || value.isJsonNull()) {
                continue;
            }
            int type = integer(field, "type", 1);
            if (value.isJsonArray() && MULTI_CHOICE.contains(type)) {
                out.add(name, value.deepCopy());
            } else if (type == 17 && value.isJsonObject()) {
                JsonObject url = new JsonObject();
                JsonObject given = value.getAsJsonObject();
                String link = str(given, "url", str(given, "value", ""));
                url.addProperty("urlvalue", str(given, "title", link));
                url.addProperty("urllink", link);
                out.addProperty(name, url.toString());
            } else {
                out.add(name, new JsonPrimitive(plain(value)));
            }
        }
        return out;
    }

    static JsonObject meta(JsonObject component, JsonObject settings, List<JsonObject> fields) {
        JsonObject meta = new JsonObject();
        String linkName = str(component, "link_name", "");
        meta.addProperty("display_name", str(component, "display_name", linkName));
        meta.addProperty("link_name", linkName);
        meta.addProperty("component_id", str(component, "component_id", ""));
        meta.addProperty("report_type", ServerData.reportType(component));
        boolean add = bool(settings, "is_add_allowed", true);
        boolean edit = bool(settings, "is_edit_allowed", true);
        boolean delete = bool(settings, "is_delete_allowed", true);
        meta.addProperty("is_add_allowed", add);
        meta.addProperty("is_edit_allowed", edit);
        meta.addProperty("is_delete_allowed", delete);
        meta.addProperty("is_padding", bool(settings, "is_padding", false));
        JsonArray fieldsOut = new JsonArray();
        for (JsonObject field : fields) {
            JsonObject column = new JsonObject();
            column.addProperty("link_name", str(field, "link_name", ""));
            column.addProperty("display_name", str(field, "display_name", ""));
            column.addProperty("type", integer(field, "type", 1));
            if (field.has("currency_display")) {
                column.addProperty("currency_symbol", str(field, "currency_display", ""));
            }
            fieldsOut.add(column);
        }
        meta.add("fields", fieldsOut);
        JsonArray customFilters = new JsonArray();
        for (JsonObject filter : ServerData.objects(settings.getAsJsonArray("custom_filters"))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", integer(filter, "id", 0));
            out.addProperty("link_name", str(filter, "link_name", ""));
            out.addProperty("display_name", str(filter, "display_name", ""));
            customFilters.add(out);
        }
        meta.add("custom_filters", customFilters);

        JsonArray customActions = new JsonArray();
        for (JsonObject action : ServerData.objects(settings.getAsJsonArray("custom_actions"))) {
            JsonObject out = action("CUSTOM_ACTION", str(action, "display_name", ""));
            out.addProperty("link_name", "custom_" + str(action, "custom_action_id", ""));
            out.addProperty("custom_action_id", Long.parseLong(str(action, "custom_action_id", "0")));
            customActions.add(out);
        }
        JsonObject actions = new JsonObject();
        JsonArray header = new JsonArray();
        if (add) {
            header.add(action("ADD", "Add"));
        }
        JsonArray navigation = new JsonArray();
        if (delete) {
            navigation.add(action("DELETE", "Delete"));
        }
        navigation.addAll(customActions);
        JsonArray tap = new JsonArray();
        tap.add(action("VIEW", "View"));
        JsonArray longPress = new JsonArray();
        if (edit) {
            longPress.add(action("EDIT", "Edit"));
        }
        if (add) {
            longPress.add(action("DUPLICATE", "Duplicate"));
        }
        if (delete) {
            longPress.add(action("DELETE", "Delete"));
        }
        longPress.addAll(customActions.deepCopy());
        actions.add("header_menu", recordAction(1, header));
        actions.add("navigation_menu", recordAction(1, navigation));
        actions.add("record_tap", recordAction(1, tap));
        actions.add("record_long_press", recordAction(2, longPress));
        JsonArray detailHeader = longPress.deepCopy();
        actions.add("detail_header_menu", recordAction(2, detailHeader));
        meta.add("actions", actions);

        JsonArray detailView = settings.has("detail_view") ? settings.getAsJsonArray("detail_view").deepCopy() : new JsonArray();
        if (detailView.size() == 0) {
            JsonObject block = new JsonObject();
            block.addProperty("type", 1);
            block.addProperty("title", "");
            detailView.add(block);
        }
        for (JsonElement block : detailView) {
            block.getAsJsonObject().remove("match");
        }
        meta.add("detail_view", detailView);
        return meta;
    }

    private static JsonObject action(String type, String displayName) {
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        action.addProperty("display_name", displayName);
        return action;
    }

    private static JsonObject recordAction(int type, JsonArray actions) {
        JsonObject recordAction = new JsonObject();
        recordAction.addProperty("type", type);
        recordAction.add("actions", actions);
        return recordAction;
    }
}
