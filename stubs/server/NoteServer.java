/*
 * Stand-in for the app's own server (the web service behind com.belririo.api.ServerApi), which
 * can't be had. Plain Java on the JDK's HTTP server with Gson: it answers the ServerApi paths
 * under the endpoint's path with the JSON fields the app's POJOs read, and keeps its users in
 * memory (Store) for as long as it runs. The SMS and e-mail gateways are stood in for by printed
 * lines: `OTP for <mobile>: <otp>` and `Code for <email>: <code>`.
 *
 * Start: `mvn -q compile exec:java@server` (port 8080, or -Dexec.args=PORT); see README.md.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoteServer {

    public static final String DEFAULT_PATH = "/notes/index.php/webserviceV6";

    /** One request: its query parameters (and form fields), raw body and content type. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws IOException {
            parse(exchange.getRequestURI().getRawQuery(), params);
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            if (contentType.startsWith("application/x-www-form-urlencoded") && body.length > 0)
                parse(new String(body, StandardCharsets.UTF_8), params);
        }

        /** The parameter, or "" when it was left out. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** The answer of one ServerApi path; runs with the store locked. */
    public interface Endpoint {
        Map<String, Object> answer(Request request) throws IOException;
    }

    protected final Store store = new Store();
    protected final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private final String basePath;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();

    public NoteServer(int port, String basePath) throws IOException {
        this.basePath = basePath;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(basePath + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        endpoints.put("registerUser", this::registerUser);
        endpoints.put("alreadyRegisteredUser", this::alreadyRegisteredUser);
        endpoints.put("updateProfile", this::updateProfile);
        endpoints.put("resendOTP", this::resendOtp);
        endpoints.put("authenticateOTP", this::authenticateOtp);
        endpoints.put("updateDeviceId", this::updateDeviceId);
        endpoints.put("setAccessPin", this::setAccessPin);
        endpoints.put("forgotSecurityPassword", this::forgotSecurityPassword);
        endpoints.put("authenticateEmailOTP", this::authenticateEmailOtp);
        SyncHandler.register(this, http);
    }

    public static void main(String[] args) throws IOException {
        NoteServer server = new NoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, DEFAULT_PATH);
        server.start();
        System.out.println("Server stand-in at " + server.endpoint());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's endpoint setting takes. */
    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + basePath;
    }

    public Store store() {
        return store;
    }

    /** The OTP last "sent" to this mobile number, or null. */
    public String otpFor(String mobile) {
        synchronized (store) {
            return sentOtps.get(mobile);
        }
    }

    /** The PIN code last "e-mailed" to this address, or null. */
    public String codeFor(String email) {
        synchronized (store) {
            return sentCodes.get(email);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(basePath.length());
            name = name.replaceAll("^/+|/+$", "");
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Request request = new Request(exchange);
            Map<String, Object> answer;
            synchronized (store) {
                answer = endpoint.answer(request);
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    // ---- account

    private Map<String, Object> registerUser(Request request) {
        String mobile = request.get("mobile");
        String email = request.get("email");
        if (mobile.isEmpty() || email.isEmpty())
            return reply("0", "A mobile number and an email address are needed.");
        Store.User byMobile = store.byMobile(mobile);
        Store.User byEmail = store.byEmail(email);
        Store.User user;
        if (byMobile != null && byMobile == byEmail) {
            user = byMobile;
        } else if (byMobile != null) {
            if (byMobile.verified || byEmail != null)
                return reply("0", "This mobile number is registered with another email address. Use \"Already registered?\" to sign in.");
            user = byMobile;
            user.email = email;
        } else if (byEmail != null) {
            if (byEmail.verified)
                return reply("0", "This email address is registered with another mobile number. Use \"Already registered?\" to sign in.");
            user = byEmail;
            user.mobile = mobile;
        } else {
            user = store.addUser(mobile, email);
        }
        clearPending(user);
        user.pendingDevice = true;
        user.pendingUniqueId = request.get("unique_id");
        user.pendingToken = request.get("devicetoken");
        sendOtp(user, user.mobile);

        Map<String, Object> answer = reply("1", "A verification code was sent to your mobile number and email address.");
        answer.put("next_timestamp", user.nextTimestamp);
        List<Object> folders = new ArrayList<>();
        for (Store.Folder folder : user.folders) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", user.userId);
            row.put("mobile", user.mobile);
            row.put("email", user.email);
            row.put("fserver_id", String.valueOf(folder.serverId));
            row.put("f_name", folder.name);
            row.put("locked", folder.locked);
            folders.add(row);
        }
        answer.put("user", folders);
        return answer;
    }

    private Map<String, Object> alreadyRegisteredUser(Request request) {
        String mobile = request.get("mobile");
        String email = request.get("email");
        String uniqueId = request.get("unique_id");
        Store.User user = store.byMobile(mobile);
        if (user == null)
            user = store.byEmail(email);
        if (user == null)
            user = store.byUniqueId(uniqueId);
        if (user == null) {
            Map<String, Object> answer = reply("0", "No account is registered with this mobile number or email address. Please sign up.");
            answer.put("mobile_change", "true");
            answer.put("email_change", "true");
            answer.put("device_change", "true");
            return answer;
        }
        boolean mobileChange = !user.mobile.equals(mobile);
        boolean emailChange = !user.email.equalsIgnoreCase(email);
        boolean deviceChange = !user.uniqueId.equals(uniqueId);
        Map<String, Object> answer;
        if (!mobileChange && !emailChange && !deviceChange) {
            clearPending(user);
            sendOtp(user, user.mobile);
            answer = reply("1", "A verification code was sent to your mobile number and email address.");
        } else {
            String message;
            if (mobileChange && emailChange)
                message = "This device is registered with another mobile number and email address. Do you want to change both?";
            else if (mobileChange)
                message = "This email address is registered with another mobile number" + (deviceChange ? " on another device" : "")
                        + ". Do you want to change the mobile number?";
            else if (emailChange)
                message = "This mobile number is registered with another email address" + (deviceChange ? " on another device" : "")
                        + ". Do you want to change the email address?";
            else
                message = "This account is in use on another device.";
            answer = reply("0", message);
            answer.put("mobile_change", String.valueOf(mobileChange));
            answer.put("email_change", String.valueOf(emailChange));
            answer.put("device_change", String.valueOf(deviceChange));
            answer.put("email_hint", hint(user.email));
        }
        answer.put("userId", user.userId);
        return answer;
    }

    private Map<String, Object> updateProfile(Request request) {
        Store.User user = store.byUserId(request.get("userId"));
        if (user == null)
            return reply("0", "Unknown account.");
        String oldEmail = request.get("old_email");
        if (!oldEmail.isEmpty() && !oldEmail.equalsIgnoreCase(user.email))
            return reply("0", "The registered email address you entered is wrong.");
        String mobileNew = "";
        if ("true".equalsIgnoreCase(request.get("mobile_change"))) {
            mobileNew = request.get("mobile_new");
            if (mobileNew.isEmpty())
                return reply("0", "Please enter the new mobile number.");
            Store.User other = store.byMobile(mobileNew);
            if (other != null && other != user)
                return reply("0", "This mobile number is registered to another account.");
        }
        String emailNew = "";
        if ("true".equalsIgnoreCase(request.get("email_change"))) {
            emailNew = request.get("email_new");
            if (emailNew.isEmpty())
                return reply("0", "Please enter the new email address.");
            Store.User other = store.byEmail(emailNew);
            if (other != null && other != user)
                return reply("0", "This email address is registered to another account.");
        }
        clearPending(user);
        user.pendingMobile = mobileNew;
        user.pendingEmail = emailNew;
        // Moving the account to this device is accepted outright, or by naming the registered
        // email address (the email-and-device dialog).
        user.pendingDevice = "true".equalsIgnoreCase(request.get("device_accepted")) || !oldEmail.isEmpty();
        user.pendingUniqueId = request.get("unique_id");
        user.pendingToken = request.get("device_new");
        sendOtp(user, mobileNew.isEmpty() ? user.mobile : mobileNew);
        Map<String, Object> answer = reply("1", "A verification code was sent to your mobile number and email address.");
        answer.put("otp_sent_to_email", "true");
        answer.put("otp_sent_to_device", "true");
        return answer;
    }

    private Map<String, Object> resendOtp(Request request) {
        Store.User user = store.byUserIdOrMobile(request.get("userId"), request.get("mobile"));
        if (user == null)
            return reply("0", "Unknown account.");
        sendOtp(user, user.pendingMobile.isEmpty() ? user.mobile : user.pendingMobile);
        return reply("1", "A new verification code was sent.");
    }

    private Map<String, Object> authenticateOtp(Request request) {
        Store.User user = store.byUserIdOrMobile(request.get("userId"), request.get("mobile"));
        if (user == null)
            return reply("0", "Unknown account.");
        if (user.otp.isEmpty() || !user.otp.equals(request.get("otp")))
            return reply("0", "The verification code is wrong.");
        if (!user.pendingMobile.isEmpty())
            user.mobile = user.pendingMobile;
        if (!user.pendingEmail.isEmpty())
            user.email = user.pendingEmail;
        if (user.pendingDevice) {
            user.uniqueId = user.pendingUniqueId;
            user.deviceToken = user.pendingToken;
            user.deviceType = "android";
        }
        clearPending(user);
        user.verified = true;

        Map<String, Object> answer = reply("1", "Your account is verified.");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", user.userId);
        account.put("mobile", user.mobile);
        account.put("email", user.email);
        answer.put("user", Collections.singletonList(account));
        answer.put("password", user.password);
        answer.put("next_timestamp", user.nextTimestamp);
        answer.put("tag", tags(user.tags));
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("folder", folders(user.folders));
        answer.put("sync_add", Collections.singletonList(added));
        return answer;
    }

    private Map<String, Object> updateDeviceId(Request request) {
        Store.User user = store.byMobile(request.get("mobile"));
        if (user == null)
            return reply("0", "Unknown mobile number.");
        user.uniqueId = request.get("unique_id");
        user.deviceToken = request.get("device_token");
        user.deviceType = request.get("device_type");
        return reply("1", "The device is registered.");
    }

    // ---- PIN

    private Map<String, Object> setAccessPin(Request request) {
        JsonObject json;
        try {
            json = new JsonParser().parse(request.get("post_json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("0", "The request could not be read.");
        }
        Store.User user = store.byMobile(text(json.get("mobile")));
        if (user == null)
            return reply("0", "Unknown mobile number.");
        String pin = text(json.get("password"));
        if (pin.isEmpty())
            return reply("0", "Please enter a PIN.");
        user.password = pin;
        return reply("1", "The PIN is saved.");
    }

    private Map<String, Object> forgotSecurityPassword(Request request) {
        Store.User user = store.byMobile(request.get("mobile"));
        if (user == null)
            return reply("0", "Unknown mobile number.");
        if (!user.email.equalsIgnoreCase(request.get("email")))
            return reply("0", "This email address does not belong to the account.");
        user.pinCode = String.format("%04d", random.nextInt(10000));
        sentCodes.put(user.email, user.pinCode);
        System.out.println("Code for " + user.email + ": " + user.pinCode);
        return reply("1", "A code was sent to your email address.");
    }

    private Map<String, Object> authenticateEmailOtp(Request request) {
        Store.User user = store.byMobile(request.get("mobile"));
        if (user == null)
            return reply("0", "Unknown mobile number.");
        if (user.pinCode.isEmpty() || !user.pinCode.equals(request.get("email_otp")))
            return reply("0", "The code is wrong.");
        String pin = request.get("newPassword");
        if (pin.isEmpty())
            return reply("0", "Please enter a PIN.");
        user.password = pin;
        user.pinCode = "";
        Map<String, Object> answer = reply("1", "The PIN is changed.");
        answer.put("newPassword", pin);
        return answer;
    }

    // ---- helpers

    protected static Map<String, Object> reply(String flag, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultflag", flag);
        answer.put("message", message);
        return answer;
    }

    /** Folders with their notes as sync_add and the sync replies carry them. */
    protected static List<Object> folders(List<Store.Folder> folders) {
        List<Object> rows = new ArrayList<>();
        for (Store.Folder folder : folders) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("folder_serverid", String.valueOf(folder.serverId));
            row.put("folder_localid", folder.localId);
            row.put("folder_name", folder.name);
            row.put("folder_locked", folder.locked);
            row.put("folder_date", folder.date);
            List<Object> notes = new ArrayList<>();
            for (Store.Note note : folder.notes)
                notes.add(noteRow(note, note.localId));
            row.put("notes", notes);
            rows.add(row);
        }
        return rows;
    }

    /** A note as the app reads it, with the local id the device gave it. */
    protected static Map<String, Object> noteRow(Store.Note note, String localId) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("note_serverid", String.valueOf(note.serverId));
        item.put("note_localid", localId);
        item.put("note_title", note.title);
        item.put("note_description", note.description);
        item.put("note_date", note.date);
        item.put("note_textsize", note.textSize);
        item.put("note_bgcolor", note.bgColor);
        item.put("note_locked", note.locked);
        item.put("note_reminder", note.reminder);
        item.put("note_type", note.type);
        List<Object> images = new ArrayList<>();
        for (String url : note.imageUrls)
            images.add(Collections.singletonMap("note_image_url", encode(url)));
        item.put("note_images", images);
        List<Object> noteTags = new ArrayList<>();
        for (String tag : note.tags)
            noteTags.add(Collections.singletonMap("sync_tag_name", tag));
        item.put("sync_tag", noteTags);
        return item;
    }

    protected static List<Object> tags(List<String> tags) {
        List<Object> rows = new ArrayList<>();
        for (String tag : tags)
            rows.add(Collections.singletonMap("tag_name", tag));
        return rows;
    }

    private void sendOtp(Store.User user, String mobile) {
        user.otp = String.format("%06d", random.nextInt(1000000));
        sentOtps.put(mobile, user.otp);
        System.out.println("OTP for " + mobile + ": " + user.otp);
    }

    private static void clearPending(Store.User user) {
        user.pendingMobile = "";
        user.pendingEmail = "";
        user.pendingDevice = false;
        user.pendingUniqueId = "";
        user.pendingToken = "";
    }

    /** The registered address with most of its name hidden, e.g. "j***@example.com". */
    private static String hint(String email) {
        int at = email.indexOf('@');
        return at < 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
