// Stand-in for the remote service's storage: the data file (data.json) held in memory, with the lookups and changes the routes share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The whole state of the server: the data file's JSON tree, changed in place by the routes
 * (nothing is written back to the file). Access is serialised by {@link StandInServer}.
 */
public final class ServerData {

    /** Where the data file is looked for when no path is given (relative to the project directory). */
    public static final String DEFAULT_PATH = "stubs/server/data.json";

    private final JsonObject root;
    /** Folder of the data file (font files are served from its "fonts" folder), or null. */
    private final Path folder;

    private ServerData(JsonObject root, Path folder) {
        this.root = root;
        this.folder = folder;
        for (String key : new String[]{"users", "workspaces", "applications", "fonts", "notifications"}) {
            if (!root.has(key)) {
                root.add(key, new JsonArray());
            }
        }
    }

    public static ServerData fromJson(String json) {
        return new ServerData(JsonParser.parseString(json).getAsJsonObject(), null);
    }

    public static ServerData load(Path file) throws IOException {
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new ServerData(JsonParser.parseString(json).getAsJsonObject(), file.toAbsolutePath().getParent());
    }

    /**
     * The default data: the file named by the system property "standin.data", else
     * stubs/server/data.json below the working directory, else "server/data.json" on the class path.
     */
    public static ServerData loadDefault() throws IOException {
        String property = System.getProperty("standin.data");
        if (property != null && !property.isEmpty()) {
            return load(Paths.get(property));
        }
        Path file = Paths.get(DEFAULT_PATH);
        if (Files.isRegularFile(file)) {
            return load(file);
        }
        try (InputStream in = ServerData.class.getClassLoader().getResourceAsStream("server/data.json")) {
            if (in == null) {
                throw new IOException("No data file: set -Dstandin.data or run from the project directory");
            }
            return fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public JsonObject root() {
        return root;
    }

    public Path folder() {
        return folder;
    }

    /** The array under a top-level key (created empty when missing). */
    public JsonArray list(String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    public List<JsonObject> objects(String key) {
        return objects(list(key));
    }

    // ---- users and workspaces

    public JsonObject user(String loginName) {
        for (JsonObject user : objects("users")) {
            if (str(user, "login_name", "").equalsIgnoreCase(loginName == null ? "" : loginName)) {
                return user;
            }
        }
        return null;
    }

    /** The user with this login name and password, or null. */
    public JsonObject userWithPassword(String loginName, String password) {
        JsonObject user = user(loginName);
        return user != null && str(user, "password", "").equals(password) ? user : null;
    }

    public JsonObject workspaceById(String id) {
        return findBy("workspaces", "id", id);
    }

    public JsonObject workspaceByName(String name) {
        return findBy("workspaces", "name", name);
    }

    public boolean isMember(JsonObject workspace, String login) {
        return contains(workspace, "members", login) || isAdmin(workspace, login);
    }

    public boolean isAdmin(JsonObject workspace, String login) {
        return login != null && (login.equalsIgnoreCase(str(workspace, "owner", "")) || contains(workspace, "admins", login));
    }

    public boolean isOwnWorkspace(JsonObject workspace, String login) {
        return login != null && login.equalsIgnoreCase(str(workspace, "owner", ""));
    }

    /** The workspaces the user belongs to, in data file order. */
    public List<JsonObject> workspacesOf(String login) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject workspace : objects("workspaces")) {
            if (isMember(workspace, login)) {
                result.add(workspace);
            }
        }
        return result;
    }

    /** The user's default workspace: the one set, else the user's own, else the first one. */
    public JsonObject defaultWorkspace(JsonObject user) {
        String login = str(user, "login_name", null);
        JsonObject chosen = workspaceById(str(user, "default_workspace", null));
        if (chosen != null && isMember(chosen, login)) {
            return chosen;
        }
        List<JsonObject> workspaces = workspacesOf(login);
        for (JsonObject workspace : workspaces) {
            if (isOwnWorkspace(workspace, login)) {
                return workspace;
            }
        }
        return workspaces.isEmpty() ? null : workspaces.get(0);
    }

    // ---- applications

    public List<JsonObject> applicationsIn(JsonObject workspace) {
        List<JsonObject> result = new ArrayList<>();
        String name = str(workspace, "name", "");
        for (JsonObject app : objects("applications")) {
            if (str(app, "workspace", "").equals(name)) {
                result.add(app);
            }
        }
        return result;
    }

    public JsonObject application(String workspaceName, String linkName) {
        for (JsonObject app : objects("applications")) {
            if (str(app, "workspace", "").equals(workspaceName) && str(app, "link_name", "").equals(linkName)) {
                return app;
            }
        }
        return null;
    }

    public JsonObject applicationById(String id) {
        return findBy("applications", "application_id", id);
    }

    /** Every component of the application, hidden ones included. */
    public List<JsonObject> components(JsonObject app) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject section : objects(app.getAsJsonArray("sections"))) {
            result.addAll(objects(section.getAsJsonArray("components")));
        }
        return result;
    }

    public JsonObject component(JsonObject app, String linkName) {
        for (JsonObject component : components(app)) {
            if (str(component, "link_name", "").equals(linkName)) {
                return component;
            }
        }
        return null;
    }

    /** The server's component type code: 1 form, 2 report, 3 page ("type" may be a name or the code). */
    public static int componentType(JsonObject component) {
        JsonElement type = component.get("type");
        if (type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isNumber()) {
            return type.getAsInt();
        }
        switch (str(component, "type", "")) {
            case "form": return 1;
            case "report": return 2;
            case "page": return 3;
            default: return -1;
        }
    }

    /** The report type code: 1 list, 2 calendar, 3 map, 4 kanban, 5 pivot chart, 6 pivot table; -1 for non-reports. */
    public static int reportType(JsonObject component) {
        if (componentType(component) != 2) {
            return -1;
        }
        JsonElement type = component.get("report_type");
        if (type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isNumber()) {
            return type.getAsInt();
        }
        switch (str(component, "report_type", "list")) {
            case "calendar": return 2;
            case "map": return 3;
            case "kanban": return 4;
            case "pivot_chart": return 5;
            case "pivot_table": return 6;
            default: return 1;
        }
    }

    public JsonObject font(String name) {
        for (JsonObject font : objects("fonts")) {
            if (str(font, "name", "").equalsIgnoreCase(name == null ? "" : name)) {
                return font;
            }
        }
        return null;
    }

    // ---- JSON helpers

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonObject()) {
                    result.add(element.getAsJsonObject());
                }
            }
        }
        return result;
    }

    public static String str(JsonObject object, String key, String defaultValue) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? defaultValue : value.getAsString();
    }

    public static boolean bool(JsonObject object, String key, boolean defaultValue) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? defaultValue : value.getAsBoolean();
    }

    public static int integer(JsonObject object, String key, int defaultValue) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? defaultValue : value.getAsInt();
    }

    public static boolean contains(JsonObject object, String arrayKey, String value) {
        JsonElement array = object == null ? null : object.get(arrayKey);
        if (value == null || array == null || !array.isJsonArray()) {
            return false;
        }
        for (JsonElement element : array.getAsJsonArray()) {
            if (element.isJsonPrimitive() && element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** Epoch milliseconds of an ISO-8601 instant ("2024-05-02T08:30:00Z"), or -1. */
    public static long millis(String isoInstant) {
        if (isoInstant == null || isoInstant.isEmpty()) {
            return -1;
        }
        try {
            return Instant.parse(isoInstant).toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** An ISO-8601 instant formatted with a SimpleDateFormat pattern in GMT (US names). */
    public static String format(String isoInstant, String pattern) {
        long time = millis(isoInstant);
        if (time < 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private JsonObject findBy(String listKey, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject object : objects(listKey)) {
            if (value.equals(str(object, field, null))) {
                return object;
            }
        }
        return null;
    }
}
