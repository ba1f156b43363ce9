// Stand-in for the remote service's calendar, kanban, map and pivot report answers (the report path is shared with list reports, see ReportRoutes.TYPE_ANSWERS).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * The records of a report's form (data.json "forms"[].records, as ReportRoutes reads them) in the
 * shapes of the other report types; each type's settings are in the report's data.json "reports"
 * entry:
 * <ul>
 * <li>calendar {"start_date_field","end_date_field","event_title_field","view_type","week_starts_on"}
 * (+ "group_by"): the records whose start..end overlaps fromDate..toDate (yyyy-MM-dd; default the
 * current month with a week on each side), each with "start-time"/"end-time", grouped by the
 * group_by fields' values;</li>
 * <li>kanban {"group_field","show_count"}: one column per choice of the group field; the columns
 * of "kanbanColumns" ([{"key","startindex","limit"}], default every column's first 20);</li>
 * <li>map {"address_field"}: the records whose address has latitude/longitude within radius
 * (units 1 = km, else miles) of latitude/longitude (default the component's own);</li>
 * <li>pivot {"rows","columns","value","function" (sum|count)}: a URL of an HTML table of the
 * aggregated values, readable for a while without a token.</li>
 * </ul>
 */
final class CalendarRoutes {

    private static final int KANBAN_PAGE = 20;
    private static final long PIVOT_KEY_MILLIS = 30 * 60 * 1000L;
    private static final Map<String, String[]> PIVOT_KEYS = new HashMap<>();
    private static final Map<String, Long> PIVOT_KEY_TIMES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Router.Handler ANSWER = CalendarRoutes::answer;

    private CalendarRoutes() {
    }

    static void register(Router router) {
        if (!ReportRoutes.TYPE_ANSWERS.contains(ANSWER)) {
            ReportRoutes.TYPE_ANSWERS.add(ANSWER);
        }
        router.addOpen("GET", "/pivot/{key}", CalendarRoutes::pivotPage);
    }

    /** The answer for a calendar, kanban, map or pivot report; null for any other report. */
    static Router.Reply answer(Router.Request request) throws Exception {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        String linkName = request.path("report");
        JsonObject component = request.data.component(app, linkName);
        if (component == null) {
            return null;
        }
        int type = ServerData.reportType(component);
        if (type < 2 || type > 6) {
            return null;
        }
        JsonObject settings = ReportRoutes.settings(request, linkName);
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<JsonObject> fields = ReportRoutes.fields(form, settings);
        JsonObject meta = ReportRoutes.meta(component, settings, fields);
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("meta", meta);
        switch (type) {
            case 2:
                calendar(request, app, settings, form, fields, meta, out);
                break;
            case 3:
                map(request, component, settings, form, fields, out);
                break;
            case 4:
                kanban(request, settings, form, fields, meta, out);
                break;
            default:
                String url = pivotUrl(request, app, linkName);
                meta.addProperty("url", url);
                out.addProperty("url", url);
                break;
        }
        return Router.Reply.ok(out);
    }

    // Calendar

    private static void calendar(Router.Request request, JsonObject app, JsonObject settings, JsonObject form,
                                 List<JsonObject> fields, JsonObject meta, JsonObject out) {
        JsonObject calendar = settings.has("calendar") ? settings.getAsJsonObject("calendar") : new JsonObject();
        String startField = str(calendar, "start_date_field", "Added_Time");
        String endField = str(calendar, "end_date_field", startField);
        meta.add("calendar", calendar.deepCopy());
        List<String> groupBy = new ArrayList<>();
        if (settings.has("group_by")) {
            JsonArray groupByOut = new JsonArray();
            for (JsonElement name : settings.getAsJsonArray("group_by")) {
                groupBy.add(name.getAsString());
                JsonObject column = new JsonObject();
                column.addProperty("link_name", name.getAsString());
                column.addProperty("ascending", true);
                groupByOut.add(column);
            }
            meta.add("group_by", groupByOut);
        }
        String dateFormat = str(app, "date_format", "dd-MMM-yyyy");
        int startType = fieldType(form, startField);
        int endType = fieldType(form, endField);
        Date[] range = range(request);

        Map<String, List<JsonObject>> groups = new TreeMap<>();
        Map<String, JsonArray> groupTitles = new HashMap<>();
        int count = 0;
        for (JsonObject record : ReportRoutes.matchingRecords(request, form, settings, fields)) {
            Date start = parse(str(record, startField, null), startType, dateFormat);
            if (start == null) {
                continue;
            }
            Date end = parse(str(record, endField, null), endType, dateFormat);
            if (end == null || end.before(start)) {
                end = start;
            }
            if (end.before(range[0]) || start.after(range[1])) {
                continue;
            }
            JsonObject item = ReportRoutes.reportRecord(record, fields);
            item.addProperty("start-time", format(start, startType));
            item.addProperty("end-time", format(end, endType));
            StringBuilder key = new StringBuilder();
            JsonArray titles = new JsonArray();
            for (String name : groupBy) {
                String value = str(record, name, "");
                key.append(value).append('\u0001');
                JsonObject title = new JsonObject();
                title.addProperty(name, value.isEmpty() ? "$$zc$$empty$$" : value);
                titles.add(title);
            }
            groups.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(item);
            groupTitles.put(key.toString(), titles);
            count++;
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            if (groupBy.isEmpty()) {
                group.getValue().forEach(data::add);
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("titleordered", groupTitles.get(group.getKey()));
            entry.addProperty("count", group.getValue().size());
            JsonArray records = new JsonArray();
            group.getValue().forEach(records::add);
            entry.add("records", records);
            data.add(entry);
        }
        JsonObject submeta = new JsonObject();
        submeta.addProperty("recordcount", count);
        submeta.addProperty("isGrouped", !groupBy.isEmpty());
        out.add("submeta", submeta);
        out.add("data", data);
    }

    private static int fieldType(JsonObject form, String name) {
        for (JsonObject field : FormRoutes.dataFields(form)) {
            if (str(field, "link_name", "").equals(name)) {
                return integer(field, "type", 9);
            }
        }
        return 10;
    }

    /** A stored date (9: the app's date format) or date-time (the app's format + " HH:mm:ss"). */
    private static Date parse(String value, int type, String dateFormat) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] patterns = type == 9 ? new String[]{dateFormat, dateFormat + " HH:mm:ss"} : new String[]{dateFormat + " HH:mm:ss", dateFormat};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private static String format(Date date, int type) {
        return new SimpleDateFormat(type == 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US).format(date);
    }

    /** fromDate 00:00 .. toDate 23:59:59; by default the current month with a week on each side. */
    private static Date[] range(Router.Request request) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        try {
            String fromText = request.param("fromDate");
            String toText = request.param("toDate");
            if (fromText != null && toText != null) {
                from.setTime(format.parse(fromText));
                to.setTime(format.parse(toText));
            } else {
                from.set(Calendar.DAY_OF_MONTH, 1);
                from.add(Calendar.DATE, -7);
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                to.add(Calendar.DATE, 7);
            }
        } catch (ParseException e) {
            throw Router.ApiError.badRequest("fromDate and toDate must be yyyy-MM-dd");
        }
        if (to.before(from)) {
            throw Router.ApiError.badRequest("toDate is before fromDate");
        }
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);
        return new Date[]{from.getTime(), to.getTime()};
    }

    // Kanban

    private static void kanban(Router.Request request, JsonObject settings, JsonObject form, List<JsonObject> fields,
                               JsonObject meta, JsonObject out) {
        JsonObject kanban = settings.has("kanban") ? settings.getAsJsonObject("kanban") : new JsonObject();
        String groupField = str(kanban, "group_field", "");
        JsonObject field = null;
        for (JsonObject candidate : FormRoutes.dataFields(form)) {
            if (str(candidate, "link_name", "").equals(groupField)) {
                field = candidate;
            }
        }
        if (field == null || !field.has("choices")) {
            throw Router.ApiError.badRequest("The kanban report has no choice field to group by");
        }
        meta.add("kanban", kanban.deepCopy());
        JsonArray categories = new JsonArray();
        Map<String, List<JsonObject>> columns = new LinkedHashMap<>();
        for (JsonObject choice : ServerData.objects(field.getAsJsonArray("choices"))) {
            JsonObject category = new JsonObject();
            category.addProperty("title", str(choice, "value", ""));
            category.addProperty("key", str(choice, "key", ""));
            category.addProperty("valType", 0);
            categories.add(category);
            columns.put(str(choice, "key", ""), new ArrayList<>());
        }
        for (JsonObject record : ReportRoutes.matchingRecords(request, form, settings, fields)) {
            List<JsonObject> column = columns.get(str(record, groupField, ""));
            if (column != null) {
                column.add(record);
            }
        }
        List<JsonObject> requested = new ArrayList<>();
        String asked = request.param("kanbanColumns");
        if (asked != null && !asked.isEmpty()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(asked);
            } catch (RuntimeException e) {
                throw Router.ApiError.badRequest("kanbanColumns is not a JSON array");
            }
            if (!parsed.isJsonArray()) {
                throw Router.ApiError.badRequest("kanbanColumns is not a JSON array");
            }
            requested.addAll(ServerData.objects(parsed.getAsJsonArray()));
        } else {
            for (String key : columns.keySet()) {
                JsonObject column = new JsonObject();
                column.addProperty("key", key);
                requested.add(column);
            }
        }
        JsonArray kanbanData = new JsonArray();
        for (JsonObject column : requested) {
            String key = str(column, "key", "");
            List<JsonObject> records = columns.get(key);
            if (records == null) {
                throw Router.ApiError.notFound("No kanban column " + key);
            }
            int from = Math.max(1, integer(column, "startindex", 1));
            int limit = Math.max(0, integer(column, "limit", KANBAN_PAGE));
            JsonArray page = new JsonArray();
            for (int i = from - 1; i < records.size() && i < from - 1 + limit; i++) {
                page.add(ReportRoutes.reportRecord(records.get(i), fields));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("key", key);
            entry.addProperty("count", records.size());
            JsonArray pages = new JsonArray();
            if (page.size() > 0) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("data", page);
                pages.add(wrapper);
            }
            entry.add("records", pages);
            kanbanData.add(entry);
        }
        JsonObject submeta = new JsonObject();
        submeta.addProperty("isGrouped", false);
        out.add("submeta", submeta);
        out.add("kanbanCategories", categories);
        out.add("kanbanData", kanbanData);
    }

    // Map

    private static void map(Router.Request request, JsonObject component, JsonObject settings, JsonObject form,
                            List<JsonObject> fields, JsonObject out) {
        JsonObject map = settings.has("map") ? settings.getAsJsonObject("map") : new JsonObject();
        String addressField = str(map, "address_field", "Address");
        double latitude = number(request.param("latitude"), component, "latitude");
        double longitude = number(request.param("longitude"), component, "longitude");
        double radius = number(request.param("radius"), component, "radius");
        int units = (int) number(request.param("units"), component, "units");
        double radiusKm = units == 1 ? radius : radius * 1.609344;
        JsonArray data = new JsonArray();
        for (JsonObject record : ReportRoutes.matchingRecords(request, form, settings, fields)) {
            JsonElement address = record.get(addressField);
            if (address == null || !address.isJsonObject()) {
                continue;
            }
            JsonObject value = address.getAsJsonObject();
            if (!value.has("latitude") || !value.has("longitude")) {
                continue;
            }
            double lat = value.get("latitude").getAsDouble();
            double lon = value.get("longitude").getAsDouble();
            if (distanceKm(latitude, longitude, lat, lon) > radiusKm) {
                continue;
            }
            JsonObject shown = record.deepCopy();
            JsonObject shownAddress = value.deepCopy();
            shownAddress.remove("latitude");
            shownAddress.remove("longitude");
            shown.add(addressField, shownAddress);
            JsonObject item = ReportRoutes.reportRecord(shown, fields);
            item.addProperty("lat", lat);
            item.addProperty("lon", lon);
            data.add(item);
        }
        JsonObject submeta = new JsonObject();
        submeta.addProperty("recordcount", data.size());
        submeta.addProperty("isGrouped", false);
        out.add("submeta", submeta);
        out.add("data", data);
    }

    private static double number(String param, JsonObject component, String key) {
        String text = param != null ? param : str(component, key, null);
        if (text == null) {
            throw Router.ApiError.badRequest("Missing " + key);
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest(key + " is not a number");
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // Pivot

    private static String pivotUrl(Router.Request request, JsonObject app, String linkName) {
        long now = System.currentTimeMillis();
        PIVOT_KEY_TIMES.entrySet().removeIf(entry -> now - entry.getValue() > PIVOT_KEY_MILLIS);
        PIVOT_KEYS.keySet().retainAll(PIVOT_KEY_TIMES.keySet());
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b));
        }
        PIVOT_KEYS.put(key.toString(), new String[]{request.path("owner"), str(app, "link_name", ""), linkName, request.login()});
        PIVOT_KEY_TIMES.put(key.toString(), now);
        return request.baseUrl() + "/pivot/" + key;
    }

    /** The HTML table of a pivot URL handed out by the report answer. */
    static Router.Reply pivotPage(Router.Request request) {
        String key = request.path("key");
        Long issued = PIVOT_KEY_TIMES.get(key);
        String[] target = PIVOT_KEYS.get(key);
        if (issued == null || target == null || System.currentTimeMillis() - issued > PIVOT_KEY_MILLIS) {
            throw Router.ApiError.notFound("No such pivot page");
        }
        request.user = request.data.user(target[3]);
        request.pathParams = new HashMap<>();
        request.pathParams.put("owner", target[0]);
        request.pathParams.put("app", target[1]);
        request.pathParams.put("report", target[2]);
        JsonObject settings = ReportRoutes.settings(request, target[2]);
        JsonObject pivot = settings.has("pivot") ? settings.getAsJsonObject("pivot") : new JsonObject();
        JsonObject form = FormRoutes.form(request, target[2], true);
        List<JsonObject> fields = ReportRoutes.fields(form, settings);
        String rowField = str(pivot, "rows", "");
        String columnField = str(pivot, "columns", "");
        String valueField = str(pivot, "value", "");
        boolean sum = "sum".equals(str(pivot, "function", "count"));
        Map<String, Map<String, Double>> table = new TreeMap<>();
        TreeMap<String, Double> columnTotals = new TreeMap<>();
        for (JsonObject record : ReportRoutes.matchingRecords(request, form, settings, fields)) {
            String row = str(record, rowField, "");
            String column = columnField.isEmpty() ? "" : str(record, columnField, "");
            double value = 1;
            if (sum) {
                try {
                    value = Double.parseDouble(str(record, valueField, "0"));
                } catch (NumberFormatException e) {
                    value = 0;
                }
            }
            table.computeIfAbsent(row, r -> new TreeMap<>()).merge(column, value, Double::sum);
            columnTotals.merge(column, value, Double::sum);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><style>table{border-collapse:collapse}"
                + "td,th{border:1px solid #ccc;padding:6px 10px;text-align:right}th:first-child,td:first-child{text-align:left}"
                + "</style></head><body><table><tr><th>").append(escape(rowField)).append("</th>");
        for (String column : columnTotals.keySet()) {
            html.append("<th>").append(escape(column.isEmpty() ? (sum ? valueField : "Count") : column)).append("</th>");
        }
        html.append("</tr>");
        for (Map.Entry<String, Map<String, Double>> row : table.entrySet()) {
            html.append("<tr><td>").append(escape(row.getKey())).append("</td>");
            for (String column : columnTotals.keySet()) {
                html.append("<td>").append(number(row.getValue().getOrDefault(column, 0d))).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("<tr><th>Total</th>");
        for (double total : columnTotals.values()) {
            html.append("<th>").append(number(total)).append("</th>");
        }
        html.append("</tr></table></body></html>");
        return new Router.Reply(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
