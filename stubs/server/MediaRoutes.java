// Stand-in for the remote service's media and form-extras API: file upload for a record's field and
// download of stored files, lookup choices (plain and advanced search), lookup display fields, and
// saved drafts of a form.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * Uploaded files are kept in memory per server data (by their "filepath", "/<n>_<name>"); a record
 * holds the filepath in its field. A lookup field is a choice field with "is_lookup_field": true,
 * "lookup_form" (the link name of a form of the same application whose records are the choices,
 * the record ID being the key) and "lookup_display_fields" (the link names shown, joined by
 * " - "). Drafts live in the form's "drafts": [{"draft_id", "user", "modified_date", "data"}],
 * each user seeing his own.
 */
final class MediaRoutes {

    /** The largest file accepted (50 MB, as the app checks before uploading). */
    static final long MAX_FILE_SIZE = 50L * 1000 * 1000;
    static final int FILE_TOO_LARGE = 2924;

    private static final String APP = ApplicationRoutes.APP;
    private static final Map<ServerData, Map<String, StoredFile>> FILES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] bytes;
        final String form;
        final String field;

        StoredFile(String name, String contentType, byte[] bytes, String form, String field) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.form = form;
            this.field = field;
        }
    }

    private MediaRoutes() {
    }

    static void register(Router router) {
        router.add("POST", APP + "/form/{form}/field/{field}/upload", MediaRoutes::upload);
        router.add("GET", APP + "/report/{report}/{record}/{field}/download", MediaRoutes::download);
        router.add("GET", APP + "/form/{form}/field/{field}/choices", MediaRoutes::choices);
        router.add("GET", APP + "/form/{form}/field/{field}/displayfields", MediaRoutes::displayFields);
        router.add("GET", APP + "/form/{form}/drafts", MediaRoutes::listDrafts);
        router.add("POST", APP + "/form/{form}/drafts", MediaRoutes::saveDraft);
        router.add("DELETE", APP + "/form/{form}/drafts", MediaRoutes::deleteAllDrafts);
        router.add("GET", APP + "/form/{form}/drafts/{draft}", MediaRoutes::draft);
        router.add("DELETE", APP + "/form/{form}/drafts/{draft}", MediaRoutes::deleteDraft);
        router.add("GET", APP + "/connections/{connection}/authparams", MediaRoutes::connectionForm);
        router.add("POST", APP + "/connections/{connection}/authorize", MediaRoutes::authorizeConnection);
    }

    static Map<String, StoredFile> files(ServerData data) {
        return FILES.computeIfAbsent(data, d -> Collections.synchronizedMap(new HashMap<>()));
    }

    /** The stored file of a filepath (with or without the leading "/" of uploaded paths), or null. */
    static StoredFile file(ServerData data, String filepath) {
        StoredFile file = filepath == null ? null : files(data).get(filepath);
        return file != null || filepath == null || filepath.startsWith("/") ? file : files(data).get("/" + filepath);
    }

    // Fields

    /** The field of the form by link name; "subform.field" names a field of a subform. */
    static JsonObject field(JsonObject form, String name) {
        String[] parts = name.split("\\.", 2);
        for (JsonObject field : FormRoutes.dataFields(form)) {
            if (parts[0].equals(str(field, "link_name", ""))) {
                if (parts.length == 1) {
                    return field;
                }
                for (JsonObject child : ServerData.objects(field.getAsJsonArray("fields"))) {
                    if (parts[1].equals(str(child, "link_name", ""))) {
                        return child;
                    }
                }
            }
        }
        throw Router.ApiError.notFound("No field " + name);
    }

    static boolean isLookup(JsonObject field) {
        return bool(field, "is_lookup_field", false);
    }

    private static JsonObject lookupForm(Router.Request request, JsonObject field) {
        if (!isLookup(field)) {
            throw Router.ApiError.badRequest(str(field, "link_name", "") + " is not a lookup field");
        }
        return FormRoutes.form(request, str(field, "lookup_form", ""), false);
    }

    private static List<String> displayFieldNames(JsonObject field) {
        List<String> names = new ArrayList<>();
        JsonArray array = field.getAsJsonArray("lookup_display_fields");
        if (array != null) {
            array.forEach(name -> names.add(name.getAsString()));
        }
        return names;
    }

    /** The text a record shows as a lookup choice: its display fields' values joined by " - ". */
    static String lookupText(JsonObject lookupField, JsonObject record) {
        StringBuilder text = new StringBuilder();
        for (String name : displayFieldNames(lookupField)) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(text(record.get(name)));
        }
        return text.length() == 0 ? str(record, "ID", "") : text.toString();
    }

    /** The display text of a lookup key (a record ID of the lookup's form), or null when no record has it. */
    static String lookupChoice(Router.Request request, JsonObject lookupField, String key) {
        for (JsonObject record : ServerData.objects(lookupForm(request, lookupField).getAsJsonArray("records"))) {
            if (key.equals(str(record, "ID", ""))) {
                return lookupText(lookupField, record);
            }
        }
        return null;
    }

    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        List<String> parts = new ArrayList<>();
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(item -> parts.add(text(item)));
        } else {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                String part = text(entry.getValue());
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return String.join(" ", parts).trim();
    }

    // Files

    /**
     * Multipart upload of one part named "file": {"code":3000,"data":{"filename","field",
     * "filepath","filesize","filetype"}}; a file over 50 MB is refused.
     */
    static Router.Reply upload(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        String fieldName = request.path("field");
        JsonObject field = field(form, fieldName);
        int type = integer(field, "type", 1);
        if (type < 18 || type > 22) {
            throw Router.ApiError.badRequest(fieldName + " does not take files");
        }
        Part part = filePart(request);
        if (part == null) {
            throw Router.ApiError.badRequest("The body must be multipart/form-data with a part named \"file\"");
        }
        if (part.bytes.length > MAX_FILE_SIZE) {
            return Router.Reply.error(200, FILE_TOO_LARGE, "The file is larger than the 50 MB limit");
        }
        if ((type == 18 || type == 22) && !part.contentType.startsWith("image/") && !isImageName(part.name)) {
            throw Router.ApiError.badRequest(fieldName + " takes images only");
        }
        Map<String, StoredFile> files = files(request.data);
        String filepath = "/" + (files.size() + 1) + "_" + System.currentTimeMillis() + "_" + part.name.replaceAll("[/\\\\\\s]", "_");
        files.put(filepath, new StoredFile(part.name, part.contentType, part.bytes, str(form, "link_name", ""), fieldName));
        JsonObject data = new JsonObject();
        data.addProperty("filename", part.name);
        data.addProperty("field", fieldName);
        data.addProperty("filepath", filepath);
        data.addProperty("filesize", part.bytes.length);
        data.addProperty("filetype", part.contentType);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Router.Reply.ok(out);
    }

    private static boolean isImageName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    static final class Part {
        final String name;
        final String contentType;
        final byte[] bytes;

        Part(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The part named "file" of a multipart body, or null. */
    static Part filePart(Router.Request request) {
        String type = request.header("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return null;
        }
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = request.bodyBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = headerValue(headers, "name");
            if ("file".equals(name)) {
                String fileName = headerValue(headers, "filename");
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        contentType = line.substring(13).trim();
                    }
                }
                if (contentType.equals("application/octet-stream") && fileName != null) {
                    String guessed = java.net.URLConnection.guessContentTypeFromName(fileName);
                    contentType = guessed != null ? guessed : contentType;
                }
                byte[] bytes = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, bytes, 0, bytes.length);
                return new Part(fileName == null || fileName.isEmpty() ? "file" : fileName, contentType, bytes);
            }
            start = next + 2;
        }
        return null;
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The bytes of a file a record of the report holds in the field (param filepath; the field
     * may be "subform.field"). type=annotate asks for an image's annotation, which this service
     * does not keep.
     */
    static Router.Reply download(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("report"), true);
        String fieldName = request.path("field");
        String filepath = request.param("filepath", "");
        if ("annotate".equals(request.param("type"))) {
            throw Router.ApiError.notFound("No annotation for " + filepath);
        }
        JsonObject record = null;
        for (JsonObject candidate : ServerData.objects(form.getAsJsonArray("records"))) {
            if (request.path("record").equals(str(candidate, "ID", ""))) {
                record = candidate;
            }
        }
        if (record == null || !holds(record, fieldName, filepath)) {
            throw Router.ApiError.notFound("No file " + filepath + " in that record");
        }
        StoredFile file = file(request.data, filepath);
        if (file == null) {
            throw Router.ApiError.notFound("No file " + filepath);
        }
        return new Router.Reply(200, file.contentType, file.bytes);
    }

    private static boolean holds(JsonObject record, String fieldName, String filepath) {
        String[] parts = fieldName.split("\\.", 2);
        JsonElement value = record.get(parts[0]);
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (parts.length == 1) {
            return names(text(value), filepath);
        }
        if (value.isJsonArray()) {
            for (JsonElement row : value.getAsJsonArray()) {
                if (row.isJsonObject() && names(text(row.getAsJsonObject().get(parts[1])), filepath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a held value is the filepath; the app sends the value's last "/"-segment, without the "/". */
    private static boolean names(String held, String filepath) {
        return filepath.equals(held) || held.endsWith(filepath.startsWith("/") ? filepath : "/" + filepath);
    }

    // Lookups

    /**
     * A page of a lookup's choices {"choices":[{"key","value"}]}: params from_index, limit,
     * search (the choice text contains it, any case) and criteria (advanced search: a JSON array
     * [{"field","operator","value"}], every condition met).
     */
    static Router.Reply choices(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonObject field = field(form, request.path("field"));
        JsonObject target = lookupForm(request, field);
        int from = Math.max(0, parseInt(request.param("from_index"), 0));
        int limit = Math.max(1, parseInt(request.param("limit"), 50));
        String search = request.param("search", "").toLowerCase(Locale.ROOT);
        JsonArray criteria = criteria(request.param("criteria"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject record : ServerData.objects(target.getAsJsonArray("records"))) {
            String text = lookupText(field, record);
            if (!search.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            if (meets(target, record, criteria)) {
                JsonObject choice = new JsonObject();
                choice.addProperty("key", str(record, "ID", ""));
                choice.addProperty("value", text);
                matches.add(choice);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < matches.size() && i < from + limit; i++) {
            page.add(matches.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("choices", page);
        return Router.Reply.ok(out);
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest("Not a number: " + value);
        }
    }

    private static JsonArray criteria(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Router.ApiError.badRequest("criteria must be a JSON array");
        }
    }

    private static boolean meets(JsonObject form, JsonObject record, JsonArray criteria) {
        for (JsonElement element : criteria) {
            JsonObject condition = element.getAsJsonObject();
            String name = str(condition, "field", "");
            JsonObject field = field(form, name);
            String actual = text(record.get(name));
            if (field.has("choices") && record.has(name) && record.get(name).isJsonPrimitive()) {
                for (JsonObject option : ServerData.objects(field.getAsJsonArray("choices"))) {
                    if (actual.equals(str(option, "key", null))) {
                        actual = str(option, "value", actual);
                    }
                }
            }
            if (!compare(actual, str(condition, "operator", ""), str(condition, "value", ""))) {
                return false;
            }
        }
        return true;
    }

    /** One condition; the operators are AdvancedLookUpSearchCondition's texts. */
    static boolean compare(String actual, String operator, String value) {
        String a = actual.toLowerCase(Locale.ROOT);
        String v = value.toLowerCase(Locale.ROOT);
        Integer order = null;
        try {
            order = new java.math.BigDecimal(actual.trim()).compareTo(new java.math.BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            if (!actual.isEmpty()) {
                order = a.compareTo(v);
            }
        }
        switch (operator) {
            case "==":
            case "EQUAL":
                return a.equals(v);
            case "!=":
            case "NOT_EQUAL":
                return !a.equals(v);
            case "<":
            case "LESS_THAN":
                return order != null && order < 0;
            case ">":
            case "GREATER_THAN":
                return order != null && order > 0;
            case "<=":
            case "LESS_EQUAL":
                return order != null && order <= 0;
            case ">=":
            case "GREATER_EQUAL":
                return order != null && order >= 0;
            case "contains":
            case "CONTAINS":
                return a.contains(v);
            case "not contains":
            case "NOT_CONTAINS":
                return !a.contains(v);
            case "starts with":
            case "STARTS_WITH":
                return a.startsWith(v);
            case "ends with":
            case "ENDS_WITH":
                return a.endsWith(v);
            case "is empty":
            case "EMPTY":
                return a.isEmpty();
            case "is not empty":
            case "NOT_EMPTY":
                return !a.isEmpty();
            default:
                throw Router.ApiError.badRequest("Unknown operator " + operator);
        }
    }

    /** {"fields":[{"link_name","display_name","type","display_order","separator","form_component_id"}]} */
    static Router.Reply displayFields(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonObject field = field(form, request.path("field"));
        JsonObject target = lookupForm(request, field);
        JsonArray fields = new JsonArray();
        int order = 1;
        for (String name : displayFieldNames(field)) {
            JsonObject targetField = field(target, name);
            JsonObject out = new JsonObject();
            out.addProperty("link_name", name);
            out.addProperty("display_name", str(targetField, "display_name", name));
            out.addProperty("type", integer(targetField, "type", 1));
            out.addProperty("display_order", order);
            out.addProperty("separator", order == 1 ? "" : " - ");
            out.addProperty("form_component_id", str(target, "link_name", ""));
            fields.add(out);
            order++;
        }
        JsonObject out = new JsonObject();
        out.add("fields", fields);
        return Router.Reply.ok(out);
    }

    // Drafts

    private static JsonArray drafts(JsonObject form) {
        if (!form.has("drafts")) {
            form.add("drafts", new JsonArray());
        }
        return form.getAsJsonArray("drafts");
    }

    private static List<JsonObject> userDrafts(Router.Request request, JsonObject form) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject draft : ServerData.objects(drafts(form))) {
            if (String.valueOf(request.login()).equals(str(draft, "user", ""))) {
                mine.add(draft);
            }
        }
        return mine;
    }

    private static JsonObject userDraft(Router.Request request, JsonObject form, String id) {
        for (JsonObject draft : userDrafts(request, form)) {
            if (id.equals(str(draft, "draft_id", ""))) {
                return draft;
            }
        }
        throw Router.ApiError.notFound("No draft " + id);
    }

    /** {"drafts":[{"draft_id","modified_date","content":[{field: text}]}]}, newest first. */
    static Router.Reply listDrafts(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonArray out = new JsonArray();
        List<JsonObject> mine = userDrafts(request, form);
        Collections.reverse(mine);
        for (JsonObject draft : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("draft_id", draft.get("draft_id").getAsLong());
            item.addProperty("modified_date", str(draft, "modified_date", ""));
            JsonArray content = new JsonArray();
            JsonObject data = draft.getAsJsonObject("data");
            for (JsonObject field : FormRoutes.dataFields(form)) {
                String name = str(field, "link_name", "");
                JsonElement value = data.get(name);
                String text = previewText(request, field, value);
                if (text.isEmpty()) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty(name, text);
                content.add(entry);
            }
            item.add("content", content);
            out.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("drafts", out);
        return Router.Reply.ok(reply);
    }

    /** A value as the drafts list shows it: choices as their keys (the app names them), lookups as their text. */
    private static String previewText(Router.Request request, JsonObject field, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        int type = integer(field, "type", 1);
        if (isLookup(field) && value.isJsonPrimitive()) {
            String text = lookupChoice(request, field, value.getAsString());
            return text == null ? "" : text;
        }
        if ((type == 14 || type == 15) && value.isJsonArray()) {
            return value.toString();
        }
        if (type >= 18 && type <= 22) {
            String path = text(value);
            StoredFile file = file(request.data, path);
            return file != null ? file.name : path;
        }
        if (type == 27 && value.isJsonArray()) {
            return value.getAsJsonArray().size() + " rows";
        }
        return text(value);
    }

    /** Body {"data": values}; param draft_id overwrites one of the user's drafts. */
    static Router.Reply saveDraft(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject body = request.jsonBody();
        JsonObject data = body.getAsJsonObject("data");
        if (data == null) {
            throw Router.ApiError.badRequest("The body must be {\"data\": {...}}");
        }
        String now = new SimpleDateFormat(str(app, "date_format", "dd-MMM-yyyy") + " HH:mm:ss", Locale.ENGLISH).format(new Date());
        String id = request.param("draft_id");
        JsonObject draft;
        if (id != null && !id.isEmpty()) {
            draft = userDraft(request, form, id);
        } else {
            long next = form.has("next_draft_id") ? form.get("next_draft_id").getAsLong() : 1L;
            form.addProperty("next_draft_id", next + 1);
            draft = new JsonObject();
            draft.addProperty("draft_id", next);
            draft.addProperty("user", request.login());
            drafts(form).add(draft);
        }
        JsonObject kept = new JsonObject();
        for (JsonObject field : FormRoutes.dataFields(form)) {
            String name = str(field, "link_name", "");
            if (data.has(name)) {
                kept.add(name, data.get(name).deepCopy());
            }
        }
        draft.add("data", kept);
        draft.addProperty("modified_date", now);
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.addProperty("status", "success");
        out.addProperty("draft_id", draft.get("draft_id").getAsLong());
        return Router.Reply.ok(out);
    }

    /** {"draft":{field: {"field_value", …}}} in the shape the app restores values from. */
    static Router.Reply draft(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonObject draft = userDraft(request, form, request.path("draft"));
        JsonObject data = draft.getAsJsonObject("data");
        JsonObject out = new JsonObject();
        for (JsonObject field : FormRoutes.dataFields(form)) {
            String name = str(field, "link_name", "");
            if (data.has(name) && !data.get(name).isJsonNull()) {
                out.add(name, draftValue(request, field, data.get(name)));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("draft", out);
        return Router.Reply.ok(reply);
    }

    private static JsonObject draftValue(Router.Request request, JsonObject field, JsonElement value) {
        JsonObject out = new JsonObject();
        int type = integer(field, "type", 1);
        if (type == 27 && value.isJsonArray()) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : value.getAsJsonArray()) {
                JsonObject rowOut = new JsonObject();
                for (JsonObject child : ServerData.objects(field.getAsJsonArray("fields"))) {
                    String name = str(child, "link_name", "");
                    JsonElement childValue = row.getAsJsonObject().get(name);
                    if (childValue != null && !childValue.isJsonNull()) {
                        rowOut.add(name, draftValue(request, child, childValue));
                    }
                }
                rows.add(rowOut);
            }
            out.add("rows", rows);
        } else if (isLookup(field) && value.isJsonPrimitive()) {
            String key = value.getAsString();
            JsonObject choice = new JsonObject();
            choice.addProperty("id", key);
            String text = lookupChoice(request, field, key);
            choice.addProperty("text", text == null ? key : text);
            out.addProperty("field_value", choice.toString());
        } else if (value.isJsonPrimitive()) {
            out.addProperty("field_value", value.getAsString());
            if (type == 18 || type == 22) {
                out.addProperty("image_type", "1");
            }
        } else if (type == 17 && value.isJsonObject()) {
            JsonObject url = value.getAsJsonObject();
            out.addProperty("field_value", str(url, "value", str(url, "url", "")));
            out.addProperty("title", str(url, "title", ""));
            out.addProperty("link_name", str(url, "link_name", ""));
        } else {
            out.addProperty("field_value", value.toString());
        }
        return out;
    }

    static Router.Reply deleteDraft(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        JsonObject draft = userDraft(request, form, request.path("draft"));
        drafts(form).remove(draft);
        return Router.Reply.success();
    }

    static Router.Reply deleteAllDrafts(Router.Request request) {
        JsonObject form = FormRoutes.form(request, request.path("form"), false);
        for (JsonObject draft : userDrafts(request, form)) {
            drafts(form).remove(draft);
        }
        return Router.Reply.success();
    }

    // Connections

    /**
     * An application's connection (data.json "connections" of the application: {"link_name",
     * "service_display_name", "fields" (the parameters the service asks for, as form fields),
     * "authorizations": {user: values}}).
     */
    private static JsonObject connection(Router.Request request) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        for (JsonObject connection : ServerData.objects(app.getAsJsonArray("connections"))) {
            if (request.path("connection").equals(str(connection, "link_name", ""))) {
                return connection;
            }
        }
        throw Router.ApiError.notFound("No connection " + request.path("connection"));
    }

    /** {"meta":{"fields":[…]}}: the connection's authorisation form. */
    static Router.Reply connectionForm(Router.Request request) {
        JsonObject connection = connection(request);
        JsonObject meta = new JsonObject();
        meta.add("fields", connection.getAsJsonArray("fields").deepCopy());
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        return Router.Reply.ok(out);
    }

    /** Body {"data": values}: every required parameter given, a choice among its choices; stores the authorisation. */
    static Router.Reply authorizeConnection(Router.Request request) {
        JsonObject connection = connection(request);
        JsonObject data = request.jsonBody().getAsJsonObject("data");
        if (data == null) {
            throw Router.ApiError.badRequest("The body must be {\"data\": {...}}");
        }
        for (JsonObject field : ServerData.objects(connection.getAsJsonArray("fields"))) {
            String name = str(field, "link_name", "");
            String value = text(data.get(name)).trim();
            if (value.isEmpty() && bool(field, "mandatory", false)) {
                return Router.Reply.error(200, 3001, str(field, "display_name", name) + " is required");
            }
            if (!value.isEmpty() && field.has("choices") && data.get(name).isJsonPrimitive()) {
                boolean known = false;
                for (JsonObject option : ServerData.objects(field.getAsJsonArray("choices"))) {
                    known |= value.equals(str(option, "key", null));
                }
                if (!known) {
                    return Router.Reply.error(200, 3001, str(field, "display_name", name) + ": " + value + " is not one of its choices");
                }
            }
        }
        if (!connection.has("authorizations")) {
            connection.add("authorizations", new JsonObject());
        }
        connection.getAsJsonObject("authorizations").add(String.valueOf(request.login()), data.deepCopy());
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("tasks", new JsonArray());
        return Router.Reply.ok(out);
    }
}
