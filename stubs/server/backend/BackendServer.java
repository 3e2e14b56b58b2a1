/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, keeping everything in memory. It answers every path whatever context
 * comes first (/app_web, /egm_web, /band_web): accounts, the sync of the nine tables, friends and
 * their data, the weekly step ranking, avatars, firmware (from a folder of files named
 * <model>-<version>.<ext>), weather (the nearest place of weather.csv), WeChat binding and the
 * help and privacy pages. The hosts file beside it maps the host names the app uses to this
 * machine. Run it by itself with BackendServer.main (see the README).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * An in-memory HTTP backend. Each request goes through handle, which sends GETs to get, the avatar
 * upload to savePng and every other POST to post. post runs under the instance lock, so users,
 * targets, rows, relations, lastModified and wechatMacs change for one request at a time, and
 * avatars is only touched under that same lock. The request body and any files are read outside
 * the lock. Nothing is written to disk, so all accounts and synced data are lost when the process
 * ends.
 */
public class BackendServer {
    public static final int PORT = 8080;
    /**
     * A first path segment found in this set is dropped, so "/app_web/login/loginKoomii" and
     * "/login/loginKoomii" reach the same handler.
     */
    private static final Set<String> CONTEXTS = new HashSet<>(Arrays.asList("app_web", "egm_web", "band_web"));
    /**
     * These values are stored as my_state. The user who is asked gets WAIT, and a user who asks or
     * accepts gets AGREE. REJECT and CLOSE come only from the user's own action, and friend() also
     * reports REJECT for the other side when that side holds no relation.
     */
    private static final int WAIT = 1, AGREE = 2, REJECT = 3, CLOSE = 4;

    /** Sync tables: the JSON key and the fields that make a row unique for a user. */
    private static final Map<String, String[]> TABLES = new LinkedHashMap<>();

    static {
        // The fields of each table are read in this order and joined with '|' into the row key.
        // For example, a pedometerDetail row with date "d" and hour 9 gets the key "d|9|". These
        // seven tables, with userInfo and target, are everything sync accepts.
        TABLES.put("pedometer", new String[] {"date"});
        TABLES.put("pedometerDetail", new String[] {"date", "hour"});
        TABLES.put("sleep", new String[] {"start"});
        TABLES.put("sleepDetail", new String[] {"start", "hour"});
        TABLES.put("hrmInterval", new String[] {"date"});
        TABLES.put("track", new String[] {"start"});
        TABLES.put("hrmTest", new String[] {"time"});
    }

    /**
     * Set once by start and never cleared, so later calls to start return the first server and
     * ignore the folders they pass.
     */
    private static BackendServer instance;

    private final HttpServer http;
    private final File firmwareDir;
    private final File dataDir;
    /**
     * Maps a user id to the account: pwd, nick_name, the profile fields and last_modified.
     * checkUser compares pwd as plain text.
     */
    private final Map<String, JSONObject> users = new HashMap<>();
    /**
     * Maps a user id to that user's target object, which is created on the first non-empty target
     * upload and then merged into.
     */
    private final Map<String, JSONObject> targets = new HashMap<>();
    /** table key, user, unique key -> row */
    private final Map<String, Map<String, Map<String, JSONObject>>> rows = new HashMap<>();
    /** user, friend -> how the user stands to the friend: my_state and friend_comment */
    private final Map<String, Map<String, JSONObject>> relations = new HashMap<>();
    /**
     * Maps the file name of an upload, which is the user id, to the PNG bytes. It is read and
     * written only under the instance lock.
     */
    private final Map<String, byte[]> avatars = new HashMap<>();
    /**
     * MACs bound through /wechat. No path removes one.
     */
    private final Set<String> wechatMacs = new HashSet<>();
    /**
     * The last stamp handed out, in epoch milliseconds. nextLastModified keeps it strictly rising.
     */
    private long lastModified;

    /**
     * Starts the server on port 8080 of this machine, once per class loader.
     *
     * @param firmwareDir firmware files named model-version.ext
     * @param dataDir the folder of weather.csv and www/
     */
    public static synchronized BackendServer start(File firmwareDir, File dataDir) throws IOException {
        // The check and the creation both run under the static lock, so two threads cannot both
        // try to bind the port.
        if (instance == null) {
            instance = new BackendServer(firmwareDir, dataDir);
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        // Both defaults are relative to the working directory, so run it from the project root or
        // pass both folders.
        File data = new File(args.length > 1 ? args[1] : "stubs/server");
        start(new File(args.length > 0 ? args[0] : "target/firmware"), data);
        System.out.println("backend stand-in listening on port " + PORT);
    }

    private BackendServer(File firmwareDir, File dataDir) throws IOException {
        this.firmwareDir = firmwareDir;
        this.dataDir = dataDir;
        try {
            // A backlog of 0 lets the system choose its default. A port in use is reported as an
            // IllegalStateException instead of a BindException.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            throw new IllegalStateException("port " + PORT + " is taken: stop what uses it first", e);
        }
        // One context at "/" catches every path, because handle does all of the routing itself.
        http.createContext("/", this::handle);
        // A cached pool runs requests in parallel on daemon threads, which do not keep the JVM
        // alive by themselves.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Split with a limit of 3, "/app_web/sync/sleep" gives "", "app_web" and "sync/sleep",
            // so the path becomes "/sync/sleep". A bare "/app_web" has only two parts and is left
            // unchanged.
            String[] parts = path.split("/", 3);
            if (parts.length > 2 && CONTEXTS.contains(parts[1])) {
                path = "/" + parts[2];
            }
            // The body is read before any routing, so even a GET request is drained.
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange, path);
            } else if (path.equals("/UploadPng.php")) {
                String name = savePng(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                send(exchange, 200, "text/plain", name == null ? "failed" : "ok " + name);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                // An empty body becomes an empty object, which makes checkUser return -1. Text
                // that is not JSON makes fastjson throw a runtime exception, which the catch below
                // turns into a 500.
                JSONObject in = text.isEmpty() ? new JSONObject() : JSONObject.parseObject(text);
                JSONObject out;
                // The lock is held for the whole handler, so the maps and the stamp counter stay
                // consistent between concurrent requests.
                synchronized (this) {
                    out = post(path, in);
                }
                // post returns null when no handler matches the path.
                if (out == null) {
                    send(exchange, 404, "text/plain", "no such path " + path);
                } else {
                    send(exchange, 200, "application/json", out.toJSONString());
                }
            }
        } catch (RuntimeException e) {
            // Runtime errors, such as a NumberFormatException from toInt, come back as a 500 with
            // the exception text. An IOException is not caught here and leaves handle.
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void get(HttpExchange exchange, String path) throws IOException {
        byte[] content = null;
        String type = "application/octet-stream";
        if (path.startsWith("/uploadAvatar/")) {
            synchronized (this) {
                // The name after the prefix is the exact key that savePng stored, so
                // "/uploadAvatar/42" returns the upload named "42".
                content = avatars.get(path.substring("/uploadAvatar/".length()));
            }
            type = "image/png";
        } else if (path.startsWith("/firmware/")) {
            // getName keeps only the last path segment, so the file is always looked up directly
            // inside firmwareDir.
            File file = new File(firmwareDir, new File(path).getName());
            content = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } else if (path.endsWith(".html")) {
            File file = new File(new File(dataDir, "www"), new File(path).getName());
            content = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            type = "text/html; charset=utf-8";
        }
        // Unknown GET paths also end here, with a 404.
        if (content == null) {
            send(exchange, 404, "text/plain", "not found " + path);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    /**
     * The paths that need no login are tried first. Every other path must pass checkUser and is
     * then routed by its prefix.
     */
    private JSONObject post(String path, JSONObject in) throws IOException {
        switch (path) {
            case "/login/registerKoomii": return register(in);
            case "/login/loginKoomii": return login(in);
            case "/login/forgetPwdKoomii": return resetPassword(in);
            case "/dfu/firmware": return firmware(in);
            case "/weather": return weather(in);
            // Replies 1 when the MAC was bound through /wechat, and 0 otherwise.
            case "/wechat/isBonded": return result(wechatMacs.contains(in.getString("mac")) ? 1 : 0);
            case "/wechat":
                wechatMacs.add(in.getString("mac"));
                return result(0);
            case "/score/stepWeek": return stepWeek();
            default:
                break;
        }
        // The check runs before the prefix test, so a path that matches nothing still has its
        // credentials checked and then gets null.
        int check = checkUser(in);
        if (path.startsWith("/sync/")) {
            // The table name is the rest of the path. For example, "/sync/hrmTest" gives
            // "hrmTest".
            return check != 0 ? result(check) : sync(path.substring("/sync/".length()), in);
        } else if (path.startsWith("/friend/")) {
            return check != 0 ? result(check) : friend(path.substring("/friend/".length()), in);
        }
        return null;
    }

    /**
     * Every reply carries a "result" code, 0 for success and negative for errors.
     */
    private static JSONObject result(int code) {
        JSONObject out = new JSONObject();
        out.put("result", code);
        return out;
    }

    /**
     * @return 0, or -1 no id, -2 no password, -4 no such user, -5 a wrong password
     */
    private int checkUser(JSONObject in) {
        String id = in.getString("user_id");
        String pwd = in.getString("user_pwd");
        if (id == null || id.isEmpty()) {
            return -1;
        }
        if (pwd == null || pwd.isEmpty()) {
            return -2;
        }
        JSONObject user = users.get(id);
        if (user == null) {
            return -4;
        }
        // The stored text must match exactly. After resetPassword this means the client has to
        // send the 32-digit lower-case MD5 hex.
        return user.getString("pwd").equals(pwd) ? 0 : -5;
    }

    private String nextLastModified() {
        // Taking the max keeps stamps rising when two calls fall in the same millisecond or the
        // clock goes back. For example, with a last stamp of 1000 and a clock reading of 1000, the
        // next stamp is 1001.
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        // DateFormat.format accepts the Long as epoch milliseconds and uses the default time zone.
        // The fixed 17-digit form makes string order match time order, which sync relies on.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(lastModified);
    }

    private JSONObject register(JSONObject in) {
        String id = in.getString("user_id");
        String pwd = in.getString("user_pwd");
        if (id == null || id.isEmpty()) {
            return result(-1);
        }
        if (pwd == null || pwd.isEmpty()) {
            return result(-2);
        }
        // Returns -3 when the id is already registered.
        if (users.containsKey(id)) {
            return result(-3);
        }
        String nickname = in.getString("nick_name");
        // Checks every account for the nickname and returns -13 if it is taken. A null nickname
        // skips the check, so any number of users may have none.
        for (JSONObject other : users.values()) {
            if (nickname != null && nickname.equals(other.getString("nick_name"))) {
                return result(-13);
            }
        }
        JSONObject user = new JSONObject();
        user.put("pwd", pwd);
        user.put("nick_name", nickname);
        // toInt throws on text such as "1.5", which handle answers as a 500.
        user.put("unit", toInt(in.get("unit")));
        user.put("height", toInt(in.get("height")));
        user.put("weight", toInt(in.get("weight")));
        user.put("stride", toInt(in.get("stride")));
        user.put("gender", toInt(in.get("gender")));
        String birthday = in.getString("birthday");
        // A missing or empty birthday is stored as "19700101".
        user.put("birthday", birthday == null || birthday.isEmpty() ? "19700101" : birthday);
        user.put("last_modified", nextLastModified());
        users.put(id, user);
        return result(0);
    }

    /**
     * Null or empty gives 0. Otherwise toString is parsed, so the JSON number 170 and the string
     * "170" both give 170.
     */
    private static int toInt(Object value) {
        return value == null || value.toString().isEmpty() ? 0 : Integer.parseInt(value.toString());
    }

    /**
     * Copies only the profile fields, never pwd. A field the user lacks comes out as null.
     */
    private JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"unit", "height", "weight", "stride", "birthday", "gender", "last_modified", "nick_name"}) {
            info.put(key, user.get(key));
        }
        return info;
    }

    private JSONObject login(JSONObject in) {
        int check = checkUser(in);
        if (check != 0) {
            return result(check);
        }
        JSONObject out = result(0);
        // The user is found by the same id that checkUser has just accepted, so it is not null
        // here.
        out.put("user_info", userInfo(users.get(in.getString("user_id"))));
        return out;
    }

    /**
     * The app sends the new password in plain text; it is kept as the MD5 that sign-in sends.
     */
    private JSONObject resetPassword(JSONObject in) {
        // Returns -4 for an unknown id and -7 for a blank password. The new password is trimmed
        // before hashing.
        JSONObject user = users.get(in.getString("user_id"));
        String pwd = in.getString("user_pwd");
        if (user == null) {
            return result(-4);
        }
        if (pwd == null || pwd.trim().isEmpty()) {
            return result(-7);
        }
        user.put("pwd", md5(pwd.trim()));
        return result(0);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lower-case hex digits, so 0x0a gives "0a" and the digest gives
            // 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is rethrown as an IllegalStateException, which handle answers with a
            // 500.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uploads first, then downloads. Uploaded data is stored with a fresh stamp, and everything
     * stamped later than max_last_modified is returned, including what was just uploaded. A
     * missing max_last_modified becomes "", which every stamp exceeds, so the whole set comes
     * back.
     */
    private JSONObject sync(String table, JSONObject in) {
        String userId = in.getString("user_id");
        String since = in.getString("max_last_modified");
        since = since == null ? "" : since;
        JSONObject user = users.get(userId);
        // userInfo and target hold a single object per user instead of keyed rows.
        if (table.equals("userInfo") || table.equals("target")) {
            String key = table.equals("userInfo") ? "user_info" : "target";
            JSONArray up = in.getJSONArray(key);
            JSONObject stored = table.equals("userInfo") ? user : targets.get(userId);
            if (up != null && !up.isEmpty()) {
                if (stored == null) {
                    stored = new JSONObject();
                    targets.put(userId, stored);
                }
                // Only the first element of the uploaded array is used, and its fields overwrite
                // the stored ones.
                stored.putAll(up.getJSONObject(0));
                stored.put("last_modified", nextLastModified());
            }
            JSONArray down = new JSONArray();
            // The comparison is strict, so a client that sends back the stamp it last received
            // does not get the same object again.
            if (stored != null && stored.getString("last_modified").compareTo(since) > 0) {
                down.add(table.equals("userInfo") ? userInfo(stored) : stored);
            }
            JSONObject out = result(0);
            out.put(key, down);
            return out;
        }
        String[] keyFields = TABLES.get(table);
        if (keyFields == null) {
            return null;
        }
        // The camelCase table name becomes the snake_case JSON key. For example, "sleepDetail"
        // gives "sleep_detail" and "hrmInterval" gives "hrm_interval".
        String jsonKey = table.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
        // Creates the table's map and the user's map on first use. The LinkedHashMap returns rows
        // in first-insert order, and replacing a key keeps its place.
        Map<String, JSONObject> mine = rows.computeIfAbsent(table, t -> new HashMap<>())
                .computeIfAbsent(userId, u -> new LinkedHashMap<>());
        JSONArray up = in.getJSONArray(jsonKey);
        // One stamp covers the whole batch, so all rows of one upload share it.
        String stamp = nextLastModified();
        for (int i = 0; up != null && i < up.size(); i++) {
            JSONObject row = up.getJSONObject(i);
            row.put("user_id", userId);
            row.put("last_modified", stamp);
            StringBuilder key = new StringBuilder();
            for (String field : keyFields) {
                // A missing key field is appended as "null".
                key.append(row.getString(field)).append('|');
            }
            JSONObject old = mine.get(key.toString());
            if (old != null) {
                // The guid of the stored row is carried over and replaces any guid in the upload.
                row.put("guid", old.getString("guid"));
            }
            // The uploaded row replaces the stored one entirely. Fields are not merged.
            mine.put(key.toString(), row);
        }
        JSONArray down = new JSONArray();
        for (JSONObject row : mine.values()) {
            if (row.getString("last_modified").compareTo(since) > 0) {
                down.add(row);
            }
        }
        JSONObject out = result(0);
        out.put(jsonKey, down);
        return out;
    }

    /**
     * Creates an empty map on demand, so even a lookup adds an entry for the id.
     */
    private Map<String, JSONObject> relationsOf(String userId) {
        return relations.computeIfAbsent(userId, u -> new LinkedHashMap<>());
    }

    /**
     * Relations are directed: each user holds their own my_state and friend_comment toward the
     * other, and state reports the other side's my_state toward this user.
     */
    private JSONObject friend(String action, JSONObject in) {
        String me = in.getString("user_id");
        String other = in.getString("friend_id");
        if (action.equals("findFriends") || action.equals("findAgreedFriends")) {
            JSONArray friends = new JSONArray();
            for (Map.Entry<String, JSONObject> e : relationsOf(me).entrySet()) {
                // The reverse entry is the friend's view of this user.
                JSONObject theirs = relationsOf(e.getKey()).get(me);
                JSONObject friend = new JSONObject();
                friend.put("user_id", me);
                friend.put("friend_id", e.getKey());
                friend.put("friend_comment", e.getValue().getString("friend_comment"));
                friend.put("my_state", e.getValue().getIntValue("my_state"));
                // When the friend holds no entry, state is reported as REJECT.
                friend.put("state", theirs == null ? REJECT : theirs.getIntValue("my_state"));
                // findFriends lists every relation. findAgreedFriends lists only pairs where both
                // sides are AGREE.
                if (action.equals("findFriends")
                        || friend.getIntValue("my_state") == AGREE && friend.getIntValue("state") == AGREE) {
                    friends.add(friend);
                }
            }
            JSONObject out = result(0);
            out.put("friends", friends);
            return out;
        }
        JSONObject mine = relationsOf(me).get(other);
        switch (action) {
            case "addFriend":
                // An unknown id or the user's own id gives -17. A null friend_id fails containsKey
                // first, so equals is never called on null.
                if (!users.containsKey(other) || other.equals(me)) {
                    return result(-17);
                }
                // Returns -16 when this user already holds a relation to the friend, whatever its
                // state.
                if (mine != null) {
                    return result(-16);
                }
                // The asker starts at AGREE and the other user at WAIT until they call
                // agreeFriend.
                relationsOf(me).put(other, state(AGREE));
                relationsOf(other).put(me, state(WAIT));
                return result(0);
            case "agreeFriend":
            case "rejectFriend":
            case "closeFriend":
            case "commentFriend":
                // These four actions change only this user's own entry, and need one to exist or
                // they return -17.
                if (mine == null) {
                    return result(-17);
                }
                if (action.equals("commentFriend")) {
                    mine.put("friend_comment", in.getString("friend_comment"));
                } else {
                    mine.put("my_state", action.equals("agreeFriend") ? AGREE : action.equals("rejectFriend") ? REJECT : CLOSE);
                }
                return result(0);
            case "deleteFriend":
                // Both directions are removed, and the call succeeds even when there was no
                // relation.
                relationsOf(me).remove(other);
                relationsOf(other).remove(me);
                return result(0);
            case "getFriendData":
                JSONObject theirs = relationsOf(other).get(me);
                // Both sides must be AGREE, or the reply is -8.
                if (mine == null || theirs == null || mine.getIntValue("my_state") != AGREE
                        || theirs.getIntValue("my_state") != AGREE) {
                    return result(-8);
                }
                // A missing min_second or max_second reads as 0.
                return friendData(other, in.getString("date"), in.getIntValue("min_second"), in.getIntValue("max_second"));
            default:
                return null;
        }
    }

    private static JSONObject state(int myState) {
        JSONObject state = new JSONObject();
        state.put("my_state", myState);
        return state;
    }

    /**
     * Leaves out rows whose deleted flag is non-zero. A missing flag reads as 0, so such a row is
     * kept. The list is new, but its rows are the stored objects themselves.
     */
    private List<JSONObject> rowsOf(String table, String userId) {
        Map<String, JSONObject> mine = rows.getOrDefault(table, Collections.emptyMap()).get(userId);
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject row : mine == null ? Collections.<JSONObject>emptyList() : mine.values()) {
            if (row.getIntValue("deleted") == 0) {
                live.add(row);
            }
        }
        return live;
    }

    /**
     * A missing hour or step comes out as 0.
     */
    private static JSONObject hourStep(JSONObject row) {
        JSONObject hourStep = new JSONObject();
        hourStep.put("hour", row.getIntValue("hour"));
        hourStep.put("step", row.getIntValue("step"));
        return hourStep;
    }

    /**
     * The friend's day from the rows they synced: steps and hours of the date, sleep that starts
     * within the second window, heart rate of the date and the date's tests.
     */
    private JSONObject friendData(String friendId, String date, int minSecond, int maxSecond) {
        JSONObject out = result(0);
        JSONArray pedoDetail = new JSONArray();
        JSONArray sleepDetail = new JSONArray();
        JSONArray tests = new JSONArray();
        for (JSONObject row : rowsOf("pedometer", friendId)) {
            // Pedometer rows are keyed by date, so at most one row matches and goes out as
            // pedo_data.
            if (date.equals(row.getString("date"))) {
                out.put("pedo_data", row);
            }
        }
        for (JSONObject row : rowsOf("pedometerDetail", friendId)) {
            if (date.equals(row.getString("date"))) {
                pedoDetail.add(hourStep(row));
            }
        }
        // the night's sleep summed over the window, as the app sums its own
        JSONObject sleep = new JSONObject();
        for (JSONObject row : rowsOf("sleep", friendId)) {
            // The window includes both ends and is compared on start in seconds.
            if (row.getIntValue("start") >= minSecond && row.getIntValue("start") <= maxSecond) {
                for (String key : new String[] {"good", "bad", "wake"}) {
                    // Sums the values over all sleeps in the window. For example, good values of
                    // 120 and 60 give 180.
                    sleep.put(key, sleep.getIntValue(key) + row.getIntValue(key));
                }
            }
        }
        out.put("sleep_data", sleep);
        for (JSONObject row : rowsOf("sleepDetail", friendId)) {
            if (row.getIntValue("start") >= minSecond && row.getIntValue("start") <= maxSecond) {
                sleepDetail.add(hourStep(row));
            }
        }
        for (JSONObject row : rowsOf("hrmInterval", friendId)) {
            if (date.equals(row.getString("date"))) {
                out.put("hrm_data", row);
            }
        }
        for (JSONObject row : rowsOf("hrmTest", friendId)) {
            // A test belongs to the day when its time text begins with the date text.
            if (row.getString("time").startsWith(date)) {
                tests.add(row);
            }
        }
        out.put("pedo_detail_data", pedoDetail);
        out.put("sleep_detail_data", sleepDetail);
        out.put("hrm_test_data", tests);
        return out;
    }

    /**
     * Each user's steps over the last seven days, most first.
     */
    private JSONObject stepWeek() {
        // Takes today and the six days before it as yyyyMMdd in the default time zone.
        Calendar day = Calendar.getInstance();
        Set<String> week = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            week.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        List<JSONObject> scores = new ArrayList<>();
        // Every registered user is listed, with 0 steps when no pedometer row falls in the week.
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            int steps = 0;
            for (JSONObject row : rowsOf("pedometer", user.getKey())) {
                if (week.contains(row.getString("date"))) {
                    steps += row.getIntValue("step");
                }
            }
            JSONObject score = new JSONObject();
            score.put("user_id", user.getKey());
            score.put("nick_name", user.getValue().getString("nick_name"));
            score.put("step", steps);
            scores.add(score);
        }
        // Sorted by steps, highest first. Users with equal steps stay in HashMap iteration order.
        scores.sort((a, b) -> b.getIntValue("step") - a.getIntValue("step"));
        JSONObject out = result(0);
        out.put("score_step_week", new JSONArray(new ArrayList<Object>(scores)));
        return out;
    }

    /**
     * The newest firmware for the band's model, or the band's own version when there is none.
     */
    private JSONObject firmware(JSONObject in) {
        // Splits each file name at its last '-' and last '.'. For example, "B1-2.0.bin" gives the
        // model "B1" and the version "2.0".
        String model = in.getString("model");
        String version = in.getString("fw_version");
        String path = "";
        File[] files = firmwareDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            int dash = name.lastIndexOf('-');
            int dot = name.lastIndexOf('.');
            if (dash > 0 && dot > dash && name.substring(0, dash).equals(model)) {
                String fileVersion = name.substring(dash + 1, dot);
                // Versions are compared as text, character by character, so "2.0" beats "1.9".
                // With no fw_version sent, the first matching file is taken and then replaced by
                // any file that compares higher.
                if (version == null || fileVersion.compareTo(version) > 0) {
                    version = fileVersion;
                    path = "/firmware/" + name;
                }
            }
        }
        // When no newer file is found, the band's own version comes back with an empty path.
        JSONObject out = result(0);
        out.put("version", version);
        out.put("path", path);
        return out;
    }

    /**
     * The weather of the place in weather.csv nearest to lat/lon.
     */
    private JSONObject weather(JSONObject in) throws IOException {
        // A missing lat or lon reads as 0.
        double lat = in.getDoubleValue("lat");
        double lon = in.getDoubleValue("lon");
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        // An absent weather.csv raises an IOException, which leaves handle without a reply because
        // handle catches only runtime exceptions.
        for (String line : Files.readAllLines(new File(dataDir, "weather.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split(",");
            // Uses the squared distance in degrees, which is enough for choosing the nearest
            // place. For example, lat 1 and lon 1 against a row at 2,3 gives 1 + 4 = 5.
            double d = Math.pow(Double.parseDouble(f[1]) - lat, 2) + Math.pow(Double.parseDouble(f[2]) - lon, 2);
            // The comparison is strict, so on equal distances the earlier line wins.
            if (d < best) {
                best = d;
                nearest = f;
            }
        }
        if (nearest == null) {
            return result(-14);
        }
        JSONObject weather = new JSONObject();
        String[] keys = {"type", "temp", "max_temp", "min_temp", "pm25"};
        for (int i = 0; i < keys.length; i++) {
            // Columns 1 and 2 hold the latitude and longitude. Columns 3 to 7 are parsed as these
            // five integers in order.
            weather.put(keys[i], Integer.parseInt(nearest[3 + i].trim()));
        }
        JSONObject out = result(0);
        out.put("weather", weather);
        return out;
    }

    /**
     * Keeps the PNG of a multipart upload under its file name (the user id).
     *
     * @return the name, or null when the body holds no file
     */
    private String savePng(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so indexes into text are also byte offsets into
        // body, which copyOfRange relies on.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // The delimiter in the body is "--" followed by the boundary given in the header.
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int name = text.indexOf("filename=\"");
        if (name < 0) {
            return null;
        }
        // Only the first file part is used, and its filename becomes the key.
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        // The file data starts after the blank line that ends the part's headers.
        int start = text.indexOf("\r\n\r\n", name) + 4;
        // The data ends right before the CRLF that comes ahead of the next boundary line.
        int end = text.indexOf("\r\n" + boundary, start);
        synchronized (this) {
            // A later upload with the same name replaces the earlier one.
            avatars.put(fileName, Arrays.copyOfRange(body, start, end));
        }
        return fileName;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The UTF-8 byte length is sent as the content length, and closing the body ends the
        // exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
