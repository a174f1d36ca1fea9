/*
 * Part of the stand-in for the app's own server (the web service behind ServerApi), which can't
 * be had: the sync paths. syncData (the request JSON in the post_json query parameter) and
 * syncDataImage (multipart: a post_json part for one note and a note_images[] part per image
 * file) both store per user what the device adds, updates and deletes, and answer with
 * next_timestamp, the user's tags and, for that device, sync_update (its own items, their local
 * ids echoed, and items it has that changed elsewhere), sync_add (items new to it) and
 * sync_delete. Uploaded images are kept in a temporary folder and served by GET under
 * <endpoint>/images/<name>.
 *
 * Which changes a device has seen: every change counts up the user's change count, and each
 * next_timestamp sent stands for the count (and the tag list) of its time. A time stamp the server
 * never sent (a new device's) stands for none.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SyncHandler {

    /** The message the app takes for a login error. */
    static final String LOGIN_ERROR = "Invalid Mobile Number";

    private final NoteServer server;
    private final Path imageDir;

    private SyncHandler(NoteServer server) throws IOException {
        this.server = server;
        imageDir = Files.createTempDirectory("note-images");
        imageDir.toFile().deleteOnExit();
    }

    /** Adds the sync paths to the server and serves the stored images. */
    static void register(NoteServer server, HttpServer http) throws IOException {
        SyncHandler sync = new SyncHandler(server);
        server.endpoints.put("syncData", request -> sync.sync(request.get("post_json"), Collections.<Upload>emptyList()));
        server.endpoints.put("syncDataImage", sync::syncImage);
        http.createContext(URI.create(server.endpoint()).getPath() + "/images/", sync::serveImage);
    }

    /** One uploaded file: the name the device gave it and its bytes. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** What the answer sends back of one folder: its notes, and the device's local ids. */
    private static final class Reply {
        final Store.Folder folder;
        String localId = "";
        final Map<Store.Note, String> notes = new LinkedHashMap<>();

        Reply(Store.Folder folder) {
            this.folder = folder;
        }
    }

    private Map<String, Object> syncImage(NoteServer.Request request) throws IOException {
        String postJson = "";
        List<Upload> uploads = new ArrayList<>();
        for (Map.Entry<String[], byte[]> part : multipart(request).entrySet()) {
            if ("post_json".equals(part.getKey()[0]))
                postJson = new String(part.getValue(), StandardCharsets.UTF_8);
            else if ("note_images[]".equals(part.getKey()[0]) && part.getValue().length > 0)
                uploads.add(new Upload(part.getKey()[1], part.getValue()));
        }
        return sync(postJson, uploads);
    }

    private Map<String, Object> sync(String postJson, List<Upload> uploads) throws IOException {
        JsonObject json;
        try {
            json = new JsonParser().parse(postJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return NoteServer.reply("0", "The request could not be read.");
        }
        Store.User user = server.store.byMobile(text(json.get("mobile_no")));
        String password = text(json.get("password"));
        if (user == null || (!password.isEmpty() && !password.equals(user.password)))
            return NoteServer.reply("0", LOGIN_ERROR);

        String timeStamp = text(json.get("time_stamp"));
        Integer seen = user.stampChanges.get(timeStamp);
        int since = seen == null ? 0 : seen;

        // Deletions first, then what the device adds and updates.
        JsonObject deleted = json.has("sync_delete") && json.get("sync_delete").isJsonObject()
                ? json.getAsJsonObject("sync_delete") : new JsonObject();
        for (String id : ids(text(deleted.get("deleted_folder_id"))))
            deleteFolder(user, id);
        for (String id : ids(text(deleted.get("deleted_notes_id"))))
            deleteNote(user, id);

        Map<Store.Folder, Reply> echoed = new LinkedHashMap<>();
        Map<Store.Note, Boolean> echoedNotes = new IdentityHashMap<>();
        for (String list : new String[]{"sync_add", "sync_update"})
            for (JsonObject folderJson : folders(json.get(list)))
                applyFolder(user, folderJson, uploads, echoed, echoedNotes);

        updateTags(user, json, timeStamp);

        // What the device has not seen yet.
        Map<Store.Folder, Reply> added = new LinkedHashMap<>();
        Map<Store.Folder, Reply> updated = new LinkedHashMap<>(echoed);
        for (Store.Folder folder : user.folders) {
            boolean newFolder = folder.created > since && !echoed.containsKey(folder);
            if (newFolder)
                added.put(folder, new Reply(folder));
            else if (folder.changed > since && !updated.containsKey(folder))
                updated.put(folder, new Reply(folder));
            for (Store.Note note : folder.notes) {
                if (echoedNotes.containsKey(note))
                    continue;
                if (note.created > since)
                    reply(added, folder).notes.put(note, "");
                else if (note.changed > since)
                    reply(updated, folder).notes.put(note, "");
            }
        }
        List<String> deletedFolders = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : user.deletedFolders.entrySet())
            if (entry.getValue() > since)
                deletedFolders.add(String.valueOf(entry.getKey()));
        List<String> deletedNotes = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : user.deletedNotes.entrySet())
            if (entry.getValue() > since)
                deletedNotes.add(String.valueOf(entry.getKey()));

        Map<String, Object> answer = NoteServer.reply("1", "Synced.");
        answer.put("next_timestamp", nextStamp(user));
        answer.put("password", user.password);
        answer.put("tag", NoteServer.tags(user.tags));
        answer.put("sync_add", wrap(added.values()));
        answer.put("sync_update", wrap(updated.values()));
        Map<String, Object> delete = new LinkedHashMap<>();
        delete.put("deleted_folder_id", String.join(",", deletedFolders));
        delete.put("deleted_notes_id", String.join(",", deletedNotes));
        answer.put("sync_delete", delete);
        return answer;
    }

    // ---- what the device sends

    private void applyFolder(Store.User user, JsonObject json, List<Upload> uploads,
                             Map<Store.Folder, Reply> echoed, Map<Store.Note, Boolean> echoedNotes) throws IOException {
        String name = decode(text(json.get("folder_name")));
        Store.Folder folder = folderById(user, number(json.get("folder_serverid")));
        if (folder == null)
            for (Store.Folder other : user.folders)
                if (other.name.equalsIgnoreCase(name))
                    folder = other;
        if (folder == null) {
            folder = server.store.addFolder(user, name);
            folder.created = user.changes + 1;
        }
        folder.name = name;
        folder.locked = flag(json.get("folder_locked"));
        folder.date = text(json.get("folder_date"));
        folder.changed = ++user.changes;
        Reply reply = reply(echoed, folder);
        reply.localId = text(json.get("folder_localid"));

        if (json.has("notes") && json.get("notes").isJsonArray())
            for (JsonElement element : json.getAsJsonArray("notes")) {
                Store.Note note = applyNote(user, folder, element.getAsJsonObject(), uploads);
                reply.notes.put(note, text(element.getAsJsonObject().get("note_localid")));
                echoedNotes.put(note, true);
            }
    }

    private Store.Note applyNote(Store.User user, Store.Folder folder, JsonObject json, List<Upload> uploads) throws IOException {
        int serverId = number(json.get("note_serverid"));
        Store.Note note = null;
        search:
        for (Store.Folder other : user.folders)
            for (Store.Note existing : other.notes)
                if (serverId > 0 && existing.serverId == serverId) {
                    note = existing;
                    if (other != folder) {
                        // Moved to another folder on the device.
                        other.notes.remove(existing);
                        folder.notes.add(existing);
                    }
                    break search;
                }
        String title = decode(text(json.get("note_title")));
        if (note == null) {
            note = server.store.addNote(folder, title);
            note.created = user.changes + 1;
        }
        note.title = title;
        note.description = decode(text(json.get("note_description")));
        note.date = text(json.get("note_date"));
        note.textSize = text(json.get("note_textsize"));
        note.bgColor = text(json.get("note_bgcolor"));
        note.locked = flag(json.get("note_locked"));
        note.reminder = text(json.get("note_reminder"));
        note.type = text(json.get("note_type")).isEmpty() ? "text" : text(json.get("note_type"));

        note.imageUrls.clear();
        for (JsonObject image : objects(json.get("note_images")))
            note.imageUrls.add(decode(text(image.get("note_image_url"))));
        for (JsonObject image : objects(json.get("deleted_note_images"))) {
            String removed = text(image.get("deleted_note_name"));
            note.imageUrls.removeIf(url -> url.substring(url.lastIndexOf('/') + 1).equals(removed));
            if (isFileName(removed))
                Files.deleteIfExists(imageDir.resolve(removed));
        }
        for (Upload upload : uploads) {
            String stored = note.serverId + "-" + new java.io.File(upload.fileName).getName();
            Files.write(imageDir.resolve(stored), upload.data);
            note.imageUrls.add(server.endpoint() + "/images/" + encode(stored));
        }
        uploads.clear();

        note.tags.clear();
        for (JsonObject tag : objects(json.get("sync_tag"))) {
            String name = decode(text(tag.get("sync_tag_name")));
            note.tags.add(name);
            if (!containsIgnoreCase(user.tags, name))
                user.tags.add(name);
        }
        note.changed = ++user.changes;
        return note;
    }

    private void deleteFolder(Store.User user, String id) {
        Store.Folder folder = folderById(user, parse(id));
        if (folder == null)
            return;
        user.folders.remove(folder);
        int change = ++user.changes;
        user.deletedFolders.put(folder.serverId, change);
        // The app keeps the notes of a folder deleted by sync, so they are listed too.
        for (Store.Note note : folder.notes)
            user.deletedNotes.put(note.serverId, change);
    }

    private void deleteNote(Store.User user, String id) {
        int serverId = parse(id);
        for (Store.Folder folder : user.folders)
            for (Store.Note note : folder.notes)
                if (note.serverId == serverId) {
                    folder.notes.remove(note);
                    user.deletedNotes.put(serverId, ++user.changes);
                    return;
                }
    }

    /**
     * The device sends its whole tag list; what it dropped since its last time stamp is taken as
     * deleted, what it has new as added.
     */
    private void updateTags(Store.User user, JsonObject json, String timeStamp) {
        List<String> sent = new ArrayList<>();
        for (JsonObject tag : objects(json.get("tag")))
            sent.add(decode(text(tag.get("tag_name"))));
        List<String> before = user.stampTags.containsKey(timeStamp) ? user.stampTags.get(timeStamp) : Collections.<String>emptyList();
        for (String tag : before)
            if (!containsIgnoreCase(sent, tag))
                user.tags.removeIf(tag::equalsIgnoreCase);
        for (String tag : sent)
            if (!containsIgnoreCase(before, tag) && !containsIgnoreCase(user.tags, tag))
                user.tags.add(tag);
    }

    /** A new time stamp, unique for the user, standing for the changes and tags of now. */
    private static String nextStamp(Store.User user) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.US);
        long time = System.currentTimeMillis();
        String stamp = format.format(new Date(time));
        while (user.stampChanges.containsKey(stamp)) {
            time += 1000;
            stamp = format.format(new Date(time));
        }
        user.stampChanges.put(stamp, user.changes);
        user.stampTags.put(stamp, new ArrayList<>(user.tags));
        user.nextTimestamp = stamp;
        return stamp;
    }

    // ---- the answer

    private static Reply reply(Map<Store.Folder, Reply> replies, Store.Folder folder) {
        Reply reply = replies.get(folder);
        if (reply == null) {
            reply = new Reply(folder);
            replies.put(folder, reply);
        }
        return reply;
    }

    /** [{"folder": [...]}] as the app reads sync_add and sync_update, or [] with nothing in it. */
    private static List<Object> wrap(Iterable<Reply> replies) {
        List<Object> rows = new ArrayList<>();
        for (Reply reply : replies) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("folder_serverid", String.valueOf(reply.folder.serverId));
            row.put("folder_localid", reply.localId);
            row.put("folder_name", reply.folder.name);
            row.put("folder_locked", reply.folder.locked);
            row.put("folder_date", reply.folder.date);
            List<Object> notes = new ArrayList<>();
            for (Map.Entry<Store.Note, String> entry : reply.notes.entrySet())
                notes.add(NoteServer.noteRow(entry.getKey(), entry.getValue()));
            row.put("notes", notes);
            rows.add(row);
        }
        if (rows.isEmpty())
            return rows;
        return Collections.<Object>singletonList(Collections.singletonMap("folder", rows));
    }

    // ---- images

    private void serveImage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = imageDir.resolve(name);
            if (!"GET".equals(exchange.getRequestMethod()) || !isFileName(name) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            String lower = name.toLowerCase(Locale.US);
            exchange.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        } finally {
            exchange.close();
        }
    }

    /** The parts of a multipart body, each keyed by its name and file name. */
    private static Map<String[], byte[]> multipart(NoteServer.Request request) {
        Map<String[], byte[]> parts = new LinkedHashMap<>();
        int at = request.contentType.indexOf("boundary=");
        if (at < 0)
            return parts;
        String boundary = request.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-')
                break;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0)
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next)
                break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n')
                dataEnd -= 2;
            byte[] data = new byte[Math.max(0, dataEnd - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, data, 0, data.length);
            parts.put(new String[]{attribute(headers, "name"), attribute(headers, "filename")}, data);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0)
            return "";
        int from = at + name.length() + 4;
        int end = headers.indexOf('"', from);
        return end < 0 ? "" : headers.substring(from, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers

    private static Store.Folder folderById(Store.User user, int serverId) {
        for (Store.Folder folder : user.folders)
            if (serverId > 0 && folder.serverId == serverId)
                return folder;
        return null;
    }

    private static List<JsonObject> folders(JsonElement list) {
        List<JsonObject> folders = new ArrayList<>();
        for (JsonObject wrapper : objects(list))
            folders.addAll(objects(wrapper.get("folder")));
        return folders;
    }

    private static List<JsonObject> objects(JsonElement list) {
        List<JsonObject> objects = new ArrayList<>();
        if (list != null && list.isJsonArray())
            for (JsonElement element : (JsonArray) list)
                if (element.isJsonObject())
                    objects.add(element.getAsJsonObject());
        return objects;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : csv.split(","))
            if (!id.trim().isEmpty())
                ids.add(id.trim());
        return ids;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list)
            if (item.equalsIgnoreCase(value))
                return true;
        return false;
    }

    private static boolean isFileName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
    }

    private static String flag(JsonElement element) {
        return "1".equals(text(element)) ? "1" : "0";
    }

    private static int number(JsonElement element) {
        return parse(text(element));
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
