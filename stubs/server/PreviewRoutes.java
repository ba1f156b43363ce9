// Stand-in for the remote service's file preview API: the preview state of a record's stored file
// (202 while the service prepares it) and the prepared media stream.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import static server.ServerData.integer;
import static server.ServerData.str;

/**
 * Files come from MediaRoutes (uploads, and data.json "stored_files": [{"filepath", "name",
 * "content_type", "base64" | "text", "form", "field", "prepare_seconds"?}], stored at start).
 * data.json "file_preview": {"prepare_seconds", "prepared_types" (content-type prefixes the
 * service prepares before it can show them), "max_preview_bytes"}. A file's preparation starts at
 * its first preview request; until it ends the state is 202, then 200 with a file id under which
 * the prepared stream is served.
 */
final class PreviewRoutes {

    private static final String APP = ApplicationRoutes.APP;
    private static final String API = AccountRoutes.API;
    private static final Map<ServerData, Map<String, Preview>> PREVIEWS = Collections.synchronizedMap(new WeakHashMap<>());

    static final class Preview {
        final String fileId;
        final String filepath;
        final long readyAt;

        Preview(String fileId, String filepath, long readyAt) {
            this.fileId = fileId;
            this.filepath = filepath;
            this.readyAt = readyAt;
        }
    }

    private PreviewRoutes() {
    }

    static void register(Router router) {
        router.add("GET", APP + "/report/{report}/{record}/{field}/preview", PreviewRoutes::previewState);
        router.add("GET", API + "/filepreview/{file}/{kind}/manifest", PreviewRoutes::stream);
    }

    /** Stores data.json "stored_files" among the uploaded files. */
    static void seedStoredFiles(ServerData data) {
        for (JsonObject file : data.objects("stored_files")) {
            String name = str(file, "name", "file");
            byte[] bytes = file.has("base64") ? Base64.getDecoder().decode(str(file, "base64", ""))
                    : str(file, "text", "").getBytes(StandardCharsets.UTF_8);
            MediaRoutes.files(data).put(str(file, "filepath", name), new MediaRoutes.StoredFile(name,
                    str(file, "content_type", "application/octet-stream"), bytes, str(file, "form", ""), str(file, "field", "")));
        }
    }

    private static Map<String, Preview> previews(ServerData data) {
        return PREVIEWS.computeIfAbsent(data, d -> Collections.synchronizedMap(new HashMap<>()));
    }

    private static JsonObject settings(ServerData data) {
        JsonElement settings = data.root().get("file_preview");
        return settings != null && settings.isJsonObject() ? settings.getAsJsonObject() : new JsonObject();
    }

    private static boolean previewable(String type) {
        return type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("video/") || type.startsWith("text/")
                || type.equals("application/pdf") || type.equals("application/json") || type.contains("spreadsheet")
                || type.contains("excel");
    }

    /** Seconds the service prepares the file: the stored file's own "prepare_seconds", else by its type. */
    private static int prepareSeconds(ServerData data, String filepath, String type) {
        for (JsonObject file : data.objects("stored_files")) {
            if (filepath.equals(str(file, "filepath", null)) && file.has("prepare_seconds")) {
                return integer(file, "prepare_seconds", 0);
            }
        }
        JsonObject settings = settings(data);
        JsonElement types = settings.get("prepared_types");
        if (types != null && types.isJsonArray()) {
            for (JsonElement prefix : types.getAsJsonArray()) {
                if (type.startsWith(prefix.getAsString())) {
                    return integer(settings, "prepare_seconds", 0);
                }
            }
        }
        return 0;
    }

    /**
     * {"code":3000,"result":{"preview_status","file_size","file_id"}} for the file the record holds
     * in the field (param filepath, checked as the download checks it): 404 for a kind the service
     * cannot show, 413 above max_preview_bytes, 202 while preparing, else 200.
     */
    static Router.Reply previewState(Router.Request request) throws Exception {
        Router.Reply file = MediaRoutes.download(request);
        String filepath = request.param("filepath", "");
        String type = file.contentType.toLowerCase(Locale.ROOT);
        Map<String, Preview> previews = previews(request.data);
        Preview preview = previews.get(filepath);
        if (preview == null) {
            long readyAt = System.currentTimeMillis() + 1000L * prepareSeconds(request.data, filepath, type);
            preview = new Preview("FP" + (previews.size() + 1), filepath, readyAt);
            previews.put(filepath, preview);
        }
        long maxBytes = settings(request.data).has("max_preview_bytes") ? settings(request.data).get("max_preview_bytes").getAsLong() : Long.MAX_VALUE;
        int status;
        if (!previewable(type)) {
            status = 404;
        } else if (file.body.length > maxBytes) {
            status = 413;
        } else if (System.currentTimeMillis() < preview.readyAt) {
            status = 202;
        } else {
            status = 200;
        }
        JsonObject result = new JsonObject();
        result.addProperty("preview_status", status);
        result.addProperty("file_size", String.valueOf(file.body.length));
        result.addProperty("file_id", preview.fileId);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return Router.Reply.ok(out);
    }

    /** The prepared audio or video of a file id (kind "audio" | "video"); 404 before it is ready. */
    static Router.Reply stream(Router.Request request) {
        String kind = request.path("kind");
        if (!kind.equals("audio") && !kind.equals("video")) {
            throw Router.ApiError.badRequest("kind must be audio or video");
        }
        for (Preview preview : previews(request.data).values()) {
            if (preview.fileId.equals(request.path("file"))) {
                MediaRoutes.StoredFile file = MediaRoutes.file(request.data, preview.filepath);
                if (file == null || System.currentTimeMillis() < preview.readyAt) {
                    throw Router.ApiError.notFound("The preview of " + preview.filepath + " is not ready");
                }
                if (!file.contentType.startsWith(kind + "/")) {
                    throw Router.ApiError.badRequest(file.name + " is not " + kind);
                }
                return new Router.Reply(200, file.contentType, file.bytes);
            }
        }
        throw Router.ApiError.notFound("No preview " + request.path("file"));
    }
}
