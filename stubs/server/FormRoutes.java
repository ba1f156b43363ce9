// Stand-in for the remote service's form API: form metadata, adding a record (validated and stored), a record for editing and its update.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import static server.ServerData.bool;
import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * Forms live in data.json "forms": {"app", "link_name", "display_name", "reports" (the reports
 * showing its records), "success_message", "next_id", "fields" (field metadata as the form meta
 * gives it, sections holding their "fields"), "records"}. A record is {"ID", "Added_Time",
 * "Modified_Time", field link name: value}: text as a string, a choice as its key, several choices
 * as an array of keys, name/address/phone/URL as the object the app sends.
 */
final class FormRoutes {

    private static final String APP = ApplicationRoutes.APP;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^[0-9 ()\\-.]{4,20}$");

    private FormRoutes() {
    }

    static void register(Router router) {
        router.add("GET", APP + "/form/{form}/meta", FormRoutes::formMeta);
        router.add("GET", APP + "/report/{report}/form/meta", FormRoutes::reportFormMeta);
        router.add("POST", APP + "/form/{form}", FormRoutes::addRecord);
        router.add("GET", APP + "/report/{report}/{record}", FormRoutes::recordForEdit);
        router.add("PATCH", APP + "/report/{report}/{record}", FormRoutes::updateRecord);
        router.add("POST", APP + "/form/{form}/field/{field}/onuserinput", FormRoutes::onUserInput);
    }

    /**
     * Runs the field's "on_user_input" tasks against the values sent ({"field_name", "data"}):
     * set_variable computes "expression" (+ - * / and brackets over numbers and field link
     * names); show/hide/enable/disable apply when "when" {"field","equals"} holds (or always) and
     * the opposite task is sent otherwise. Answers {"code":3000,"tasks":[{"task","field_name",
     * "field_value"}]} as the form events parser reads it.
     */
    static Router.Reply onUserInput(Router.Request request) {
        JsonObject form = form(request, request.path("form"), false);
        JsonObject field = null;
        for (JsonObject candidate : dataFields(form)) {
            if (request.path("field").equals(str(candidate, "link_name", ""))) {
                field = candidate;
            }
        }
        if (field == null) {
            throw Router.ApiError.notFound("No field " + request.path("field"));
        }
        JsonObject body = request.jsonBody();
        JsonObject data = body != null && body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        JsonArray tasks = new JsonArray();
        for (JsonObject spec : ServerData.objects(field.getAsJsonArray("on_user_input"))) {
            String task = str(spec, "task", "");
            JsonObject out = new JsonObject();
            out.addProperty("field_name", str(spec, "field_name", ""));
            if ("set_variable".equals(task)) {
                out.addProperty("task", task);
                out.addProperty("field_value", evaluate(spec, data));
            } else {
                JsonObject when = spec.getAsJsonObject("when");
                boolean holds = when == null || str(when, "equals", "").equals(text(data.get(str(when, "field", ""))));
                String opposite = "show".equals(task) ? "hide" : "hide".equals(task) ? "show" : "enable".equals(task) ? "disable" : "enable";
                out.addProperty("task", holds ? task : opposite);
            }
            tasks.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("tasks", tasks);
        return Router.Reply.ok(reply);
    }

    /** A set_variable task's "expression" over [data] to two places, or "" when it cannot be computed. */
    private static String evaluate(JsonObject spec, JsonObject data) {
        try {
            return new Expression(str(spec, "expression", "0"), data).parse().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (ArithmeticException | IllegalArgumentException e) {
            return "";
        }
    }

    /** Arithmetic over numbers and field values (an empty or non-numeric value counts as 0). */
    private static final class Expression {
        private final String text;
        private final JsonObject data;
        private int pos;

        Expression(String text, JsonObject data) {
            this.text = text.replace(" ", "");
            this.data = data;
        }

        BigDecimal parse() {
            BigDecimal value = sum();
            if (pos != text.length()) {
                throw new IllegalArgumentException("Unexpected " + text.substring(pos));
            }
            return value;
        }

        private BigDecimal sum() {
            BigDecimal value = product();
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                char op = text.charAt(pos++);
                BigDecimal right = product();
                value = op == '+' ? value.add(right) : value.subtract(right);
            }
            return value;
        }

        private BigDecimal product() {
            BigDecimal value = factor();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                char op = text.charAt(pos++);
                BigDecimal right = factor();
                value = op == '*' ? value.multiply(right) : value.divide(right, 10, java.math.RoundingMode.HALF_UP);
            }
            return value;
        }

        private BigDecimal factor() {
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                BigDecimal value = sum();
                pos++;
                return value;
            }
            if (pos < text.length() && text.charAt(pos) == '-') {
                pos++;
                return factor().negate();
            }
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
                pos++;
            }
            String token = text.substring(start, pos);
            if (token.isEmpty()) {
                throw new IllegalArgumentException("Expected a value at " + start);
            }
            if (Character.isDigit(token.charAt(0))) {
                return new BigDecimal(token);
            }
            try {
                return new BigDecimal(text(data.get(token)));
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }
    }

    /** The form of the path's application with this link name, or of the report when byReport. */
    static JsonObject form(Router.Request request, String linkName, boolean byReport) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        String appLinkName = str(app, "link_name", "");
        for (JsonObject form : request.data.objects("forms")) {
            if (!appLinkName.equals(str(form, "app", ""))) {
                continue;
            }
            if (byReport ? ServerData.contains(form, "reports", linkName) : linkName.equals(str(form, "link_name", ""))) {
                return form;
            }
        }
        throw Router.ApiError.notFound("No form " + linkName + (byReport ? " behind that report" : ""));
    }

    /** The form's fields with each section's fields after it (as the app flattens them). */
    static List<JsonObject> dataFields(JsonObject form) {
        List<JsonObject> fields = new ArrayList<>();
        for (JsonObject field : ServerData.objects(form.getAsJsonArray("fields"))) {
            if (integer(field, "type", 1) == 28) {
                fields.addAll(ServerData.objects(field.getAsJsonArray("fields")));
            } else {
                fields.add(field);
            }
        }
        fields.removeIf(field -> {
            int type = integer(field, "type", 1);
            return type == 26 || type == 28 || type == 29;
        });
        return fields;
    }

    private static Router.Reply meta(Router.Request request, JsonObject form) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject meta = new JsonObject();
        meta.addProperty("display_name", str(form, "display_name", ""));
        meta.addProperty("link_name", str(form, "link_name", ""));
        meta.addProperty("date_format", str(app, "date_format", "dd-MMM-yyyy"));
        meta.addProperty("time_zone", str(app, "time_zone", "UTC"));
        meta.addProperty("success_message", str(form, "success_message", "Data Added Successfully"));
        meta.addProperty("is_24_hour_format", bool(form, "is_24_hour_format", true));
        meta.addProperty("form_layout", integer(form, "form_layout", 1));
        meta.addProperty("is_draft_enabled", bool(form, "is_draft_enabled", false));
        meta.addProperty("has_drafts", form.has("drafts") && form.getAsJsonArray("drafts").size() > 0);
        meta.add("field_layout", form.getAsJsonArray("fields").deepCopy());
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        return Router.Reply.ok(out);
    }

    static Router.Reply formMeta(Router.Request request) {
        return meta(request, form(request, request.path("form"), false));
    }

    static Router.Reply reportFormMeta(Router.Request request) {
        return meta(request, form(request, request.path("report"), true));
    }

    private static JsonObject data(Router.Request request) {
        JsonObject body = request.jsonBody();
        JsonObject data = body == null ? null : body.getAsJsonObject("data");
        if (data == null) {
            throw Router.ApiError.badRequest("The body must be {\"data\": {...}}");
        }
        return data;
    }

    /** {"code":3000,"message":<success message>,"data":{"ID"}}; invalid values: {"code":3001,"error":[...]}. */
    static Router.Reply addRecord(Router.Request request) {
        JsonObject form = form(request, request.path("form"), false);
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject data = data(request);
        List<String> errors = validate(request, form, app, data, null);
        if (!errors.isEmpty()) {
            return errorReply(errors);
        }
        JsonObject record = new JsonObject();
        long id = form.has("next_id") ? form.get("next_id").getAsLong() : 1L;
        for (JsonObject existing : ServerData.objects(form.getAsJsonArray("records"))) {
            try {
                id = Math.max(id, Long.parseLong(str(existing, "ID", "0")) + 1);
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part in numbering
            }
        }
        form.addProperty("next_id", id + 1);
        record.addProperty("ID", String.valueOf(id));
        String now = new SimpleDateFormat(str(app, "date_format", "dd-MMM-yyyy") + " HH:mm:ss", Locale.ENGLISH).format(new Date());
        record.addProperty("Added_Time", now);
        record.addProperty("Added_User", request.login());
        copyValues(form, data, record);
        if (!form.has("records")) {
            form.add("records", new JsonArray());
        }
        form.getAsJsonArray("records").add(record);
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.addProperty("message", str(form, "success_message", "Data Added Successfully"));
        JsonObject answer = new JsonObject();
        answer.addProperty("ID", String.valueOf(id));
        out.add("data", answer);
        return Router.Reply.ok(out);
    }

    private static JsonObject record(JsonObject form, String id) {
        for (JsonObject record : ServerData.objects(form.getAsJsonArray("records"))) {
            if (id.equals(str(record, "ID", ""))) {
                return record;
            }
        }
        throw Router.ApiError.notFound("No record " + id);
    }

    /** {"code":3000,"data":{"ID", field: value}}: choices as {"key","value"} (arrays of them for several). */
    static Router.Reply recordForEdit(Router.Request request) {
        JsonObject form = form(request, request.path("report"), true);
        JsonObject record = record(form, request.path("record"));
        JsonObject data = new JsonObject();
        data.addProperty("ID", str(record, "ID", ""));
        for (JsonObject field : dataFields(form)) {
            String name = str(field, "link_name", "");
            JsonElement value = record.get(name);
            if (value == null || value.isJsonNull()) {
                continue;
            }
            int type = integer(field, "type", 1);
            if (isSingleChoice(type) && value.isJsonPrimitive()) {
                data.add(name, choice(request, field, value.getAsString()));
            } else if (isMultiChoice(type) && value.isJsonArray()) {
                JsonArray choices = new JsonArray();
                for (JsonElement key : value.getAsJsonArray()) {
                    choices.add(choice(request, field, key.getAsString()));
                }
                data.add(name, choices);
            } else {
                data.add(name, value.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Router.Reply.ok(out);
    }

    /** Validated as when adding; only the fields sent change. */
    static Router.Reply updateRecord(Router.Request request) {
        JsonObject form = form(request, request.path("report"), true);
        JsonObject app = ApplicationRoutes.requireApplication(request);
        JsonObject record = record(form, request.path("record"));
        JsonObject data = data(request);
        List<String> errors = validate(request, form, app, data, record);
        if (!errors.isEmpty()) {
            return errorReply(errors);
        }
        copyValues(form, data, record);
        record.addProperty("Modified_Time", new SimpleDateFormat(str(app, "date_format", "dd-MMM-yyyy") + " HH:mm:ss", Locale.ENGLISH).format(new Date()));
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.addProperty("message", "Data Updated Successfully");
        JsonObject answer = new JsonObject();
        answer.addProperty("ID", str(record, "ID", ""));
        out.add("data", answer);
        return Router.Reply.ok(out);
    }

    private static Router.Reply errorReply(List<String> errors) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 3001);
        JsonArray error = new JsonArray();
        errors.forEach(error::add);
        out.add("error", error);
        return Router.Reply.json(200, out);
    }

    /** The values sent, then the formula fields that the fields' set_variable tasks compute, as on user input. */
    private static void copyValues(JsonObject form, JsonObject data, JsonObject record) {
        for (JsonObject field : dataFields(form)) {
            String name = str(field, "link_name", "");
            if (data.has(name)) {
                record.add(name, data.get(name).deepCopy());
            }
        }
        for (JsonObject field : dataFields(form)) {
            for (JsonObject spec : ServerData.objects(field.getAsJsonArray("on_user_input"))) {
                if ("set_variable".equals(str(spec, "task", ""))) {
                    record.addProperty(str(spec, "field_name", ""), evaluate(spec, record));
                }
            }
        }
    }

    private static boolean isSingleChoice(int type) {
        return type == 12 || type == 13 || type == 38 || type == 39;
    }

    private static boolean isMultiChoice(int type) {
        return type == 14 || type == 15;
    }

    private static JsonObject choice(Router.Request request, JsonObject field, String key) {
        JsonObject choice = new JsonObject();
        choice.addProperty("key", key);
        String value = key;
        if (bool(field, "is_lookup_field", false)) {
            String text = MediaRoutes.lookupChoice(request, field, key);
            choice.addProperty("value", text == null ? key : text);
            return choice;
        }
        for (JsonObject option : ServerData.objects(field.getAsJsonArray("choices"))) {
            if (key.equals(str(option, "key", null))) {
                value = str(option, "value", key);
            }
        }
        choice.addProperty("value", value);
        return choice;
    }

    private static boolean isChoiceKey(JsonObject field, String key) {
        for (JsonObject option : ServerData.objects(field.getAsJsonArray("choices"))) {
            if (key.equals(str(option, "key", null))) {
                return true;
            }
        }
        return false;
    }

    /** The text of a value, the parts of an object joined; "" when absent. */
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString().trim();
        }
        StringBuilder builder = new StringBuilder();
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                builder.append(text(item));
            }
        } else {
            JsonObject object = value.getAsJsonObject();
            for (String key : object.keySet()) {
                if (!"dial_code".equals(key) && !"link_name".equals(key)) {
                    builder.append(text(object.get(key)));
                }
            }
        }
        return builder.toString().trim();
    }

    /**
     * The messages for required fields left empty (of the fields sent, or all when adding), for
     * values not of the field's type, for choices the field does not offer and for a value
     * another record of a unique field already has.
     */
    static List<String> validate(Router.Request request, JsonObject form, JsonObject app, JsonObject data, JsonObject editedRecord) {
        List<String> errors = new ArrayList<>();
        String dateFormat = str(app, "date_format", "dd-MMM-yyyy");
        for (JsonObject field : dataFields(form)) {
            String name = str(field, "link_name", "");
            String label = str(field, "display_name", name);
            int type = integer(field, "type", 1);
            boolean sent = data.has(name);
            if (!sent && editedRecord != null) {
                continue;
            }
            JsonElement value = data.get(name);
            String text = text(value);
            boolean empty = text.isEmpty() || (type == 16 && "false".equals(text));
            if (empty) {
                if (bool(field, "mandatory", false)) {
                    errors.add(label + " is required");
                }
                continue;
            }
            switch (type) {
                case 5:
                    if (!text.matches("-?\\d+")) {
                        errors.add(label + ": enter a whole number");
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    try {
                        BigDecimal number = new BigDecimal(text);
                        int decimals = integer(field, "decimal_length", -1);
                        if (decimals >= 0 && Math.max(number.scale(), 0) > decimals) {
                            errors.add(label + ": at most " + decimals + " decimal places");
                        }
                    } catch (NumberFormatException e) {
                        errors.add(label + ": enter a number");
                    }
                    break;
                case 3:
                    if (!EMAIL.matcher(text).matches()) {
                        errors.add(label + ": enter a valid email address");
                    }
                    break;
                case 25:
                    String number = value.isJsonObject() ? str(value.getAsJsonObject(), "value", "") : text;
                    if (!PHONE.matcher(number).matches()) {
                        errors.add(label + ": enter a valid phone number");
                    }
                    break;
                case 9:
                case 10:
                case 11:
                    String pattern = type == 9 ? dateFormat : type == 11 ? "HH:mm:ss" : dateFormat + " HH:mm:ss";
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                    format.setLenient(false);
                    try {
                        format.parse(text);
                    } catch (ParseException e) {
                        errors.add(label + ": enter a date as " + pattern);
                    }
                    break;
                case 12:
                case 13:
                    if (bool(field, "is_lookup_field", false) ? MediaRoutes.lookupChoice(request, field, text) == null : !isChoiceKey(field, text)) {
                        errors.add(label + ": " + text + " is not one of its choices");
                    }
                    break;
                case 14:
                case 15:
                    if (value.isJsonArray()) {
                        for (JsonElement key : value.getAsJsonArray()) {
                            boolean known = bool(field, "is_lookup_field", false)
                                    ? MediaRoutes.lookupChoice(request, field, key.getAsString()) != null : isChoiceKey(field, key.getAsString());
                            if (!known) {
                                errors.add(label + ": " + key.getAsString() + " is not one of its choices");
                            }
                        }
                    }
                    break;
                case 16:
                    if (!"true".equals(text)) {
                        errors.add(label + ": must be true or false");
                    }
                    break;
                default:
                    break;
            }
            int maxChar = integer(field, "max_char", 0);
            if ((type == 1 || type == 5) && maxChar > 0 && text.length() > maxChar) {
                errors.add(label + ": at most " + maxChar + " characters");
            }
            if (bool(field, "unique", false)) {
                for (JsonObject record : ServerData.objects(form.getAsJsonArray("records"))) {
                    if (record != editedRecord && text.equals(text(record.get(name)))) {
                        errors.add(label + ": " + text + " already exists");
                        break;
                    }
                }
            }
        }
        return errors;
    }
}
