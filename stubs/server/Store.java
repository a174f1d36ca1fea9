/*
 * Part of the stand-in for the app's own server (the web service behind ServerApi), which can't
 * be had: what that server keeps, in memory for as long as it runs. Its users, each with their
 * folders (holding their notes) and tags; server ids of folders and notes count up from 1000000.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** One account: who it is, the device it is used on and what it has synced. */
    public static final class User {
        public final String userId;
        public String mobile;
        public String email;
        public String uniqueId = "";
        public String deviceToken = "";
        public String deviceType = "";
        /** The access PIN: set with setAccessPin, sent back on verification and by sync. */
        public String password = "";
        /** The sync time stamp that the app keeps, shows as its last sync and sends back; a date in the app's format. */
        public String nextTimestamp = new java.text.SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", java.util.Locale.US).format(new java.util.Date());
        /** Set once an OTP sent to this user was entered right. */
        public boolean verified;
        public final List<Folder> folders = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();
        /** Sync: the user's changes counted so far; per next_timestamp sent, the count and tags it stood for. */
        public int changes;
        public final Map<String, Integer> stampChanges = new HashMap<>();
        public final Map<String, List<String>> stampTags = new HashMap<>();
        /** Sync: server ids of deleted folders and notes, each with the count of its deletion. */
        public final Map<Integer, Integer> deletedFolders = new LinkedHashMap<>();
        public final Map<Integer, Integer> deletedNotes = new LinkedHashMap<>();

        /** The OTP last sent, and the profile change that waits for it. */
        String otp = "";
        String pendingMobile = "";
        String pendingEmail = "";
        boolean pendingDevice;
        String pendingUniqueId = "";
        String pendingToken = "";
        /** The code last e-mailed for a forgotten PIN. */
        String pinCode = "";

        User(String userId, String mobile, String email) {
            this.userId = userId;
            this.mobile = mobile;
            this.email = email;
        }
    }

    public static final class Folder {
        public final int serverId;
        public String localId = "";
        public String name;
        public String locked = "0";
        public String date = "";
        public final List<Note> notes = new ArrayList<>();
        /** Sync: the user's change count when it was made and when last changed. */
        public int created;
        public int changed;

        Folder(int serverId, String name) {
            this.serverId = serverId;
            this.name = name;
        }
    }

    public static final class Note {
        public final int serverId;
        public String localId = "";
        public String title;
        public String description = "";
        public String date = "";
        public String textSize = "";
        public String bgColor = "";
        public String locked = "0";
        public String reminder = "";
        public String type = "text";
        public final List<String> imageUrls = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();
        /** Sync: the user's change count when it was made and when last changed. */
        public int created;
        public int changed;

        Note(int serverId, String title) {
            this.serverId = serverId;
            this.title = title;
        }
    }

    private final List<User> users = new ArrayList<>();
    private int nextUserId = 1;
    private int nextServerId = 1000000;

    public synchronized User addUser(String mobile, String email) {
        User user = new User(String.valueOf(nextUserId++), mobile, email);
        users.add(user);
        return user;
    }

    public synchronized Folder addFolder(User user, String name) {
        Folder folder = new Folder(nextServerId++, name);
        user.folders.add(folder);
        return folder;
    }

    public synchronized Note addNote(Folder folder, String title) {
        Note note = new Note(nextServerId++, title);
        folder.notes.add(note);
        return note;
    }

    public synchronized User byUserId(String userId) {
        for (User user : users)
            if (user.userId.equals(userId))
                return user;
        return null;
    }

    public synchronized User byMobile(String mobile) {
        for (User user : users)
            if (user.mobile.equals(mobile))
                return user;
        return null;
    }

    public synchronized User byEmail(String email) {
        for (User user : users)
            if (user.email.equalsIgnoreCase(email))
                return user;
        return null;
    }

    public synchronized User byUniqueId(String uniqueId) {
        for (User user : users)
            if (!uniqueId.isEmpty() && user.uniqueId.equals(uniqueId))
                return user;
        return null;
    }

    /** The user a verification is for: by id when the app sends one, else by (pending) mobile. */
    public synchronized User byUserIdOrMobile(String userId, String mobile) {
        if (!userId.isEmpty())
            return byUserId(userId);
        User user = byMobile(mobile);
        if (user == null)
            for (User pending : users)
                if (pending.pendingMobile.equals(mobile) && !mobile.isEmpty())
                    return pending;
        return user;
    }
}
