// Stand-in for the remote service's offline download of a report: its records in pages joined by a record cursor.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.ServerData.str;

/**
 * GET .../report/{report}/offline?limit=n&record_cursor=c answers {"code":3000,"data":[records],
 * "record_cursor":c'} in the stream shape ReportOfflineStreamResponseParserUtil reads; the cursor
 * is the ID of the first record of the next page and is left out on the last page.
 */
final class OfflineRoutes {

    private static final int DEFAULT_LIMIT = 200;

    private OfflineRoutes() {
    }

    static void register(Router router) {
        router.add("GET", ApplicationRoutes.APP + "/report/{report}/offline", OfflineRoutes::download);
    }

    static Router.Reply download(Router.Request request) {
        String linkName = request.path("report");
        JsonObject settings = ReportRoutes.settings(request, linkName);
        JsonObject form = FormRoutes.form(request, linkName, true);
        List<JsonObject> fields = ReportRoutes.fields(form, settings);
        List<JsonObject> matching = ReportRoutes.matchingRecords(request, form, settings, fields);
        int limit;
        try {
            limit = Integer.parseInt(request.param("limit", String.valueOf(DEFAULT_LIMIT)).trim());
        } catch (NumberFormatException e) {
            throw Router.ApiError.badRequest("limit must be a number");
        }
        if (limit <= 0) {
            throw Router.ApiError.badRequest("limit must be positive");
        }
        int from = 0;
        String cursor = request.param("record_cursor");
        if (cursor != null) {
            from = -1;
            for (int index = 0; index < matching.size(); index++) {
                if (cursor.equals(str(matching.get(index), "ID", ""))) {
                    from = index;
                    break;
                }
            }
            if (from < 0) {
                throw Router.ApiError.badRequest("Invalid record_cursor " + cursor);
            }
        }
        int to = Math.min(matching.size(), from + limit);
        JsonArray data = new JsonArray();
        for (JsonObject record : matching.subList(from, to)) {
            data.add(ReportRoutes.reportRecord(record, fields));
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 3000);
        out.add("data", data);
        if (to < matching.size()) {
            out.addProperty("record_cursor", str(matching.get(to), "ID", ""));
        }
        return Router.Reply.ok(out);
    }
}
