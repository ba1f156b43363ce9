// Stand-in for the remote service's page API: page HTML and ZML drawn from the stored records, page functions that change them, and the record calls of JS widgets.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

import static server.ServerData.str;

/**
 * Pages live in the data's "pages" list: {app, link_name, html | zml, functions:[{name, form,
 * criteria, set:{field:value}, message, refresh:[element ids]}]}. Before a page is sent, its
 * placeholders are filled from the stored records: {{count:FORM}}, {{count:FORM:CRITERIA}},
 * {{sum:FORM:FIELD}}, {{last:FORM:FIELD}} (the newest record's value) and {{points:FORM:FIELD}}
 * (ZML chart points, one per value of the field with its record count). CRITERIA is
 * "Field|operator|value" lines joined by ";".
 */
final class PageRoutes {

    private static final String PAGE = ApplicationRoutes.APP + "/page/{page}";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(count|sum|last|points):([^:}]+)(?::([^}]*))?}}");

    private PageRoutes() {
    }

    static void register(Router router) {
        router.add("GET", PAGE, PageRoutes::content);
        router.add("GET", PAGE + "/zml", PageRoutes::updatedElements);
        router.add("POST", PAGE + "/function", PageRoutes::function);
        router.add("GET", PAGE + "/externaldata", PageRoutes::externalData);
        router.add("GET", "/api/v2/{owner}/{app}/report/{report}", PageRoutes::widgetRecords);
    }

    private static JsonObject page(Router.Request request) {
        JsonObject app = ApplicationRoutes.requireApplication(request);
        String linkName = request.path("page");
        JsonObject component = request.data.component(app, linkName);
        if (component == null || ServerData.componentType(component) != 3) {
            throw Router.ApiError.notFound("No page " + linkName);
        }
        for (JsonObject page : request.data.objects("pages")) {
            if (str(page, "app", "").equals(str(app, "link_name", "")) && str(page, "link_name", "").equals(linkName)) {
                return page;
            }
        }
        throw Router.ApiError.notFound("The page " + linkName + " has no content");
    }

    /** The page's HTML, or its ZML, with the placeholders filled. */
    static Router.Reply content(Router.Request request) {
        JsonObject page = page(request);
        boolean zml = page.has("zml");
        String filled = fill(request, str(page, zml ? "zml" : "html", ""), zml);
        return new Router.Reply(200, (zml ? "text/xml" : "text/html") + ";charset=UTF-8", filled.getBytes(StandardCharsets.UTF_8));
    }

    /** elementIds "[a, b]": a ZML document with just those elements of the page, filled anew. */
    static Router.Reply updatedElements(Router.Request request) throws Exception {
        JsonObject page = page(request);
        if (!page.has("zml")) {
            throw Router.ApiError.badRequest("Not a ZML page");
        }
        String ids = request.param("elementIds", "").replace("[", "").replace("]", "");
        List<String> wanted = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        Document document = parse(fill(request, str(page, "zml", ""), true));
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("zml");
        out.appendChild(root);
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (wanted.contains(element.getAttribute("id"))) {
                root.appendChild(out.importNode(element, true));
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(out), new StreamResult(writer));
        return new Router.Reply(200, "text/xml;charset=UTF-8", writer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** listOfIds (JSON array): {"<id>": "<filled value of that external element>"} */
    static Router.Reply externalData(Router.Request request) throws Exception {
        JsonObject page = page(request);
        Document document = parse(fill(request, str(page, "zml", "<zml/>"), true));
        JsonObject out = new JsonObject();
        JsonArray ids = com.google.gson.JsonParser.parseString(request.param("listOfIds", "[]")).getAsJsonArray();
        NodeList externals = document.getElementsByTagName("external");
        for (JsonElement id : ids) {
            for (int i = 0; i < externals.getLength(); i++) {
                Element element = (Element) externals.item(i);
                if (element.getAttribute("id").equals(id.getAsString())) {
                    out.addProperty(id.getAsString(), element.getAttribute("value"));
                }
            }
        }
        return Router.Reply.json(200, out);
    }

    /**
     * Form params function_name, param_bean_id, param_value. The function sets its "set" values on
     * the records of its form that match its criteria (and, when it has "search_field", whose
     * field equals param_value). {"code":3000,"message","result":{"updated":n,"refresh_elements":[..]}}
     */
    static Router.Reply function(Router.Request request) {
        JsonObject page = page(request);
        String name = request.param("function_name", "");
        JsonObject function = null;
        for (JsonObject candidate : ServerData.objects(page.getAsJsonArray("functions"))) {
            if (str(candidate, "name", "").equals(name)) {
                function = candidate;
            }
        }
        if (function == null) {
            throw Router.ApiError.notFound("No function " + name + " in the page");
        }
        JsonObject form = FormRoutes.form(request, str(function, "form", ""), false);
        List<JsonObject> fields = FormRoutes.dataFields(form);
        String criteria = criteria(str(function, "criteria", ""));
        String searchField = str(function, "search_field", "");
        if (!searchField.isEmpty()) {
            criteria += "\n" + searchField + "\tis \"" + request.param("param_value", "") + "\"";
        }
        int updated = 0;
        JsonObject set = function.has("set") ? function.getAsJsonObject("set") : new JsonObject();
        for (JsonObject record : ReportRoutes.records(form)) {
            if (ReportRoutes.matches(record, fields, criteria)) {
                for (Map.Entry<String, JsonElement> entry : set.entrySet()) {
                    record.add(entry.getKey(), entry.getValue().deepCopy());
                }
                updated++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("updated", updated);
        result.add("refresh_elements", function.has("refresh") ? function.get("refresh").deepCopy() : new JsonArray());
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.addProperty("message", str(function, "message", "") + (set.size() > 0 ? " (" + updated + ")" : ""));
        out.add("result", result);
        return Router.Reply.json(200, out);
    }

    /**
     * A JS widget reading a report's records: searchCriteria / sortColumns as for reports, from
     * (1-based) and limit. {"code":3000,"data":[{"ID", field: value, ...}]}
     */
    static Router.Reply widgetRecords(Router.Request request) {
        String report = request.path("report");
        JsonObject form = FormRoutes.form(request, report, true);
        JsonObject settings = ReportRoutes.settings(request, report);
        List<JsonObject> fields = ReportRoutes.fields(form, settings);
        List<JsonObject> matching = ReportRoutes.matchingRecords(request, form, settings, fields);
        int from = Math.max(1, parseInt(request.param("from"), 1));
        int limit = Math.max(0, parseInt(request.param("limit"), 200));
        JsonArray data = new JsonArray();
        for (int i = from - 1; i < matching.size() && i < from - 1 + limit; i++) {
            JsonObject record = matching.get(i);
            JsonObject row = new JsonObject();
            row.add("ID", record.get("ID"));
            for (JsonObject field : fields) {
                String linkName = str(field, "link_name", "");
                if (record.has(linkName)) {
                    row.add(linkName, record.get(linkName).deepCopy());
                }
            }
            data.add(row);
        }
        if (data.size() == 0) {
            throw Router.ApiError.notFound("No records found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("data", data);
        return Router.Reply.json(200, out);
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Document parse(String zml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(zml.trim())));
    }

    /** "Field|operator|value;..." as the report criteria lines ("Field\toperator \"value\""). */
    private static String criteria(String compact) {
        StringBuilder lines = new StringBuilder();
        for (String part : compact.split(";")) {
            String[] pieces = part.split("\\|", 3);
            if (pieces.length == 3) {
                lines.append(pieces[0].trim()).append('\t').append(pieces[1].trim()).append(" \"").append(pieces[2].trim()).append("\"\n");
            }
        }
        return lines.toString();
    }

    private static String fill(Router.Request request, String content, boolean xml) {
        Matcher matcher = PLACEHOLDER.matcher(content);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            JsonObject form = FormRoutes.form(request, matcher.group(2), false);
            List<JsonObject> fields = FormRoutes.dataFields(form);
            String argument = matcher.group(3) == null ? "" : matcher.group(3);
            String value;
            switch (matcher.group(1)) {
                case "count": {
                    String criteria = criteria(argument);
                    value = String.valueOf(ReportRoutes.records(form).stream().filter(r -> ReportRoutes.matches(r, fields, criteria)).count());
                    break;
                }
                case "sum": {
                    double sum = 0;
                    for (JsonObject record : ReportRoutes.records(form)) {
                        sum += Double.parseDouble(number(record.get(argument)));
                    }
                    value = String.format(java.util.Locale.ROOT, "%.2f", sum);
                    break;
                }
                case "last": {
                    List<JsonObject> records = ReportRoutes.records(form);
                    JsonElement last = records.isEmpty() ? null : records.get(records.size() - 1).get(argument);
                    value = escape(last == null || !last.isJsonPrimitive() ? "" : last.getAsString(), xml);
                    break;
                }
                default: {
                    Map<String, Integer> counts = new LinkedHashMap<>();
                    for (JsonObject record : ReportRoutes.records(form)) {
                        JsonElement v = record.get(argument);
                        String key = v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
                        counts.merge(key, 1, Integer::sum);
                    }
                    StringBuilder points = new StringBuilder();
                    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                        points.append("<point label=\"").append(escape(entry.getKey(), true)).append("\" value=\"").append(entry.getValue()).append("\"/>");
                    }
                    value = points.toString();
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String number(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
            return "0";
        }
        try {
            return String.valueOf(Double.parseDouble(value.getAsString().trim()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static String escape(String text, boolean xml) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return xml ? escaped.replace("\"", "&quot;") : escaped;
    }
}
