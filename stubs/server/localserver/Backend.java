// Stand-in backend: the local server's in-memory state (devices, accounts, email codes, orders, roles) and its endpoints.
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class Backend {

    /** The placeholder picture this server serves (a class-path resource beside this class). */
    static final String PICTURE = "picture.png";

    /** The common fields every request carries; kept per device. */
    private static final String[] COMMON = {"app_id", "game_id", "imei", "gaid", "mac", "utma", "os", "os_version",
            "simulator", "screen", "model", "channel_id", "android_id", "game_version", "game_name", "sdk_version",
            "version_code", "customer_id"};
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    static final class Reply {
        final int code;
        final String msg;
        final JSONObject data;
        /** Set for the answers whose data is a list (pay/channel_product): sent in place of data. */
        JSONArray list;

        Reply(int code, String msg, JSONObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static final class Account {
        int userId;
        String gameId;
        String kind;
        String userName;
        byte[] salt;
        byte[] hash;
        /** True once the user chose the password (register, reset, bind_mail). */
        boolean ownPassword;
        /** The password the server made for a guest account; returned on guest login. */
        String issuedPassword = "";
        String email = "";
        String phone = "";
        long regTime;
        boolean deleted;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("user_id", userId).put("game_id", gameId).put("kind", kind)
                    .put("user_name", userName).put("email", email).put("phone", phone)
                    .put("reg_time", regTime).put("deleted", deleted);
        }
    }

    private final JSONObject games;
    private final JSONObject products;
    /** game id -> pay type -> {currency, rate}: what pay/currency_convert converts the USD price to. */
    private final JSONObject rates;
    private final byte[] secret = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    /** Process-wide, so that order ids stay unique when the server is started again (the SDK remembers reported ids). */
    private static int orderSeq;

    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    final List<JSONObject> activations = new ArrayList<>();
    final List<JSONObject> requests = new ArrayList<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> names = new HashMap<>();
    /** device key -> guest user id */
    final Map<String, Integer> guests = new HashMap<>();
    /** "mode:openid" -> user id */
    final Map<String, Integer> oauth = new LinkedHashMap<>();
    /** "email|send_type" -> {code, expiry millis} */
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, JSONObject> roles = new LinkedHashMap<>();
    final List<JSONObject> roleEvents = new ArrayList<>();
    final Map<Integer, BigDecimal> wallets = new HashMap<>();
    /** Good-comment popups offered: {time, user_id, server_id, role_id}. */
    final List<JSONObject> popupOffers = new ArrayList<>();
    /** Good-comment popup reports: {time, user_id, type (1 went to rate, 2 shown, 3 opened the gallery), is_screenshot, channel}. */
    final List<JSONObject> popupReports = new ArrayList<>();
    /** user id -> the good-comment gift code made for that user. */
    final Map<Integer, String> giftCodes = new HashMap<>();

    Backend(JSONObject initConfig, JSONObject productConfig, String baseUrl) throws JSONException {
        random.nextBytes(secret);
        games = initConfig.getJSONObject("games");
        products = productConfig.getJSONObject("games");
        rates = productConfig.optJSONObject("rates");
        for (String gameId : keys(games)) {
            JSONObject data = games.getJSONObject(gameId).getJSONObject("data");
            JSONObject urls = data.getJSONObject("cfg").optJSONObject("urls");
            if (urls != null && urls.optString("cut_pay").isEmpty()) {
                // The web-pay base is this server unless the data file names another.
                urls.put("cut_pay", baseUrl);
            }
            reviewAccount(gameId, data);
            // Picture addresses given as a file name are this server's.
            onThisServer(data.optJSONObject("share"), "share_image", baseUrl);
            JSONObject popup = games.getJSONObject(gameId).optJSONObject("popup");
            for (String picture : new String[]{"bg_image", "comment_img", "screenshot_img"}) {
                onThisServer(popup, picture, baseUrl);
            }
        }
    }

    private static void onThisServer(JSONObject block, String key, String baseUrl) throws JSONException {
        if (block != null && !block.optString(key).isEmpty() && !block.optString(key).contains("://")) {
            block.put(key, baseUrl + block.optString(key));
        }
    }

    /** The review account that init hands out (also one set after start) must be able to log in. */
    private void reviewAccount(String gameId, JSONObject data) throws JSONException {
        JSONObject examine = data.has("examine") ? new JSONObject(data.optString("examine")) : null;
        if (examine != null && examine.optInt("is_examine") == 1 && !examine.optString("username").isEmpty()
                && names.get(examine.optString("username")) == null) {
            Account a = create(gameId, examine.optString("username"), "account");
            setPassword(a, examine.optString("password"));
            a.ownPassword = true;
            LocalServer.log("review account " + a.userName + " = user " + a.userId);
        }
    }

    JSONObject gameData(String gameId) {
        JSONObject game = games.optJSONObject(gameId);
        return game == null ? null : game.optJSONObject("data");
    }

    /** Decrypts the envelope, dispatches on the path and returns the reply envelope. */
    synchronized JSONObject handle(String path, Map<String, String> params) {
        Reply reply;
        JSONObject req = null;
        String plain = Envelope.decrypt(params.get("p"), params.get("ts"));
        if (plain != null) {
            try {
                req = new JSONObject(plain);
            } catch (JSONException e) {
                req = null;
            }
        }
        try {
            if (req == null) {
                LocalServer.log(path + " <- undecryptable request " + params);
                reply = fail(1, "bad request");
            } else if (games.optJSONObject(req.optString("game_id")) == null
                    || !games.getJSONObject(req.optString("game_id")).optString("app_id").equals(req.optString("app_id"))) {
                LocalServer.log(path + " <- unknown app_id/game_id " + masked(req));
                reply = fail(1, "bad request");
            } else {
                LocalServer.log(path + " <- " + masked(req));
                requests.add(new JSONObject().put("path", path).put("time", now()).put("request", new JSONObject(req.toString())));
                reply = dispatch(path, req);
            }
            JSONObject out = envelope(reply);
            LocalServer.log(path + " -> " + reply.code + " " + reply.msg + " " + masked(reply.data));
            return out;
        } catch (Exception e) {
            LocalServer.log(path + " failed: " + e);
            try {
                return envelope(fail(1, "server error"));
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    private Reply dispatch(String path, JSONObject req) throws Exception {
        switch (path) {
            case "log/active":
                return logActive(req);
            case "init/index":
                return init(req);
            case "user/login":
                return login(req);
            case "user/oauth":
                return oauth(req);
            case "user/bind_oauth":
                return bindOauth(req);
            case "user/get_binds":
                return getBinds(req);
            case "email/send":
                return sendEmail(req);
            case "user/forgot_check":
                return forgotCheck(req);
            case "index/user/forgot_pwd":
                return forgotPwd(req);
            case "user/bind_mail":
                return bindMail(req);
            case "user/del_check":
                return deleteUser(req, false);
            case "user/del_account":
                return deleteUser(req, true);
            case "user/del_login_account":
                return deleteLoginAccount(req);
            case "role/add":
                return role(req, "add");
            case "role/login":
                return role(req, "login");
            case "role/level":
                return role(req, "level");
            case "popup/config":
                return popupConfig(req);
            case "popup/report":
                return popupReport(req);
            case "popup/gift":
                return popupGift(req);
            case "pay/make_order":
                return makeOrder(req);
            case "pay/check_status":
                return checkStatus(req);
            case "notify/goole":
                return req.has("auth_code") ? notifyMycard(req) : notifyGoogle(req);
            case "notify/mycard_client":
                return notifyMycard(req);
            case "notify/rustore":
                return notifyRustore(req);
            case "pay/currency_convert":
                return currencyConvert(req);
            case "pay/unified_order":
                return unifiedOrder(req);
            case "pay/channel_product":
                return channelProduct(req);
            default:
                return fail(404, "unknown path: " + path);
        }
    }

    // ---- devices ----

    private Reply logActive(JSONObject req) throws JSONException {
        String key = deviceKey(req);
        boolean first = key != null && !devices.containsKey(key);
        upsertDevice(req);
        activations.add(new JSONObject().put("time", now()).put("device_key", key == null ? "" : key)
                .put("first", first).put("request", new JSONObject(req.toString())));
        return ok(new JSONObject().put("device_key", key == null ? "" : key).put("first", first ? 1 : 0));
    }

    private Reply init(JSONObject req) throws JSONException {
        upsertDevice(req);
        reviewAccount(req.optString("game_id"), gameData(req.optString("game_id")));
        return ok(new JSONObject(gameData(req.optString("game_id")).toString()));
    }

    private String deviceKey(JSONObject req) {
        for (String field : new String[]{"android_id", "utma", "gaid", "imei"}) {
            String v = req.optString(field).trim();
            if (!v.isEmpty()) {
                return req.optString("game_id") + ":" + v;
            }
        }
        return null;
    }

    private void upsertDevice(JSONObject req) throws JSONException {
        String key = deviceKey(req);
        if (key == null) {
            return;
        }
        JSONObject device = devices.get(key);
        if (device == null) {
            device = new JSONObject().put("device_key", key).put("first_seen", now());
            devices.put(key, device);
        }
        device.put("last_seen", now());
        for (String field : COMMON) {
            device.put(field, req.opt(field));
        }
    }

    // ---- accounts ----

    private Reply login(JSONObject req) throws Exception {
        String name = req.optString("user_name").trim();
        String password = req.optString("password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail(1, "Please enter your account and password");
        }
        if (req.optInt("is_register") == 1) {
            if (names.containsKey(name)) {
                return fail(1, "The account name " + name + " is already taken");
            }
            Account a = create(req.optString("game_id"), name, "account");
            setPassword(a, password);
            a.ownPassword = true;
            return ok(loginObject(a, 1));
        }
        Account a = null;
        if (req.optInt("mode") == 2) {
            a = byEmail(name);
        }
        if (a == null && names.containsKey(name)) {
            a = accounts.get(names.get(name));
        }
        if (a == null) {
            return fail(1, "Account " + name + " does not exist");
        }
        if (a.deleted) {
            return fail(1, "This account has been deleted");
        }
        if (!checkPassword(a, password)) {
            return fail(1, "Wrong password");
        }
        return ok(loginObject(a, 0));
    }

    private Reply oauth(JSONObject req) throws Exception {
        int mode = req.optInt("mode");
        String gameId = req.optString("game_id");
        if (mode == 9) {
            String device = deviceKey(req);
            if (device == null) {
                return fail(1, "Guest login needs a device id");
            }
            Integer uid = guests.get(device);
            Account a = uid == null ? null : accounts.get(uid);
            int created = 0;
            if (a == null || a.deleted) {
                a = create(gameId, uniqueName("guest"), "guest");
                a.issuedPassword = randomPassword();
                setPassword(a, a.issuedPassword);
                guests.put(device, a.userId);
                created = 1;
            }
            return ok(loginObject(a, created).put("password", a.issuedPassword));
        }
        String openid;
        String token;
        if (mode == 3 || mode == 4 || mode == 7 || mode == 8) {
            openid = req.optString("openid");
            token = req.optString("third_token");
        } else if (mode == 11) {
            openid = req.optString("openid");
            token = openid;
        } else {
            JSONObject data = req.optJSONObject("data");
            if (data == null) {
                return fail(1, "Third-party login failed: no account data");
            }
            if (mode == 14) {
                openid = data.optString("tokenkey");
                token = openid;
            } else {
                openid = data.optString("user_id");
                token = data.optString("token");
            }
        }
        if (openid.isEmpty() || token.isEmpty()) {
            return fail(1, "Third-party login failed: no account id or token");
        }
        String key = mode + ":" + openid;
        Integer uid = oauth.get(key);
        Account a = uid == null ? null : accounts.get(uid);
        int created = 0;
        if (a == null || a.deleted) {
            a = create(gameId, uniqueName("oauth" + mode + "_"), "oauth");
            oauth.put(key, a.userId);
            created = 1;
        }
        return ok(loginObject(a, created).put("open_id", openid)
                .put("ext", new JSONObject().put("mode", mode).put("open_id", openid).toString()));
    }

    private Reply getBinds(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        TreeSet<Integer> modes = new TreeSet<>();
        for (Map.Entry<String, Integer> e : oauth.entrySet()) {
            if (e.getValue() == a.userId) {
                modes.add(Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf(':'))));
            }
        }
        if (!a.email.isEmpty()) {
            modes.add(2);
        }
        return ok(new JSONObject().put("user_id", a.userId).put("bind_arr", new JSONArray(modes)));
    }

    /** Binds a third-party account (mode, openid) to the logged-in user; fails if another live user holds it. */
    private Reply bindOauth(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        int mode = req.optInt("mode");
        String openid = req.optString("openid");
        if (openid.isEmpty() || req.optString("third_token").isEmpty()) {
            return fail(1, "Binding failed: no account id or token");
        }
        String key = mode + ":" + openid;
        Account owner = oauth.containsKey(key) ? accounts.get(oauth.get(key)) : null;
        if (owner != null && !owner.deleted && owner.userId != a.userId) {
            return fail(1, "This account is already bound to another user");
        }
        oauth.put(key, a.userId);
        return ok("Bound", new JSONObject().put("user_id", a.userId).put("mode", mode));
    }

    private Reply deleteLoginAccount(JSONObject req) throws Exception {
        Account a = live(req);
        if (a == null) {
            return fail(1, "This account does not exist or was deleted");
        }
        if (!sign(a.userId, req.optString("timestamp")).equals(req.optString("sign"))) {
            return fail(1, "Login check failed, please log in again");
        }
        a.deleted = true;
        return ok("The account has been deleted", new JSONObject().put("user_id", a.userId));
    }

    private Account create(String gameId, String name, String kind) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.gameId = gameId;
        a.kind = kind;
        a.userName = name;
        a.regTime = now();
        accounts.put(a.userId, a);
        names.put(name, a.userId);
        LocalServer.log("new " + kind + " account " + name + " = user " + a.userId);
        return a;
    }

    private String uniqueName(String prefix) {
        String name = prefix + nextUserId;
        while (names.containsKey(name)) {
            name = prefix + nextUserId + "_" + random.nextInt(1000);
        }
        return name;
    }

    private Account live(JSONObject req) {
        try {
            Account a = accounts.get(Integer.parseInt(req.optString("user_id").trim()));
            return a == null || a.deleted ? null : a;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Account byEmail(String email) {
        String e = email.trim().toLowerCase();
        for (Account a : accounts.values()) {
            if (!a.deleted && !e.isEmpty() && a.email.equals(e)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject loginObject(Account a, int isRegister) throws Exception {
        String ts = String.valueOf(now());
        return new JSONObject().put("user_id", a.userId).put("user_name", a.userName).put("timestamp", ts)
                .put("sign", sign(a.userId, ts)).put("cp_user_id", a.gameId + "-" + a.userId)
                .put("reg_time", a.regTime).put("phone", a.phone).put("email", a.email).put("is_register", isRegister);
    }

    /** Lower-case hex HMAC-SHA256(server secret, "user_id|timestamp"). */
    private String sign(int userId, String timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        byte[] out = mac.doFinal((userId + "|" + timestamp).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void setPassword(Account a, String password) {
        a.salt = new byte[16];
        random.nextBytes(a.salt);
        a.hash = hash(password, a.salt);
    }

    private boolean checkPassword(Account a, String password) {
        return a.hash != null && MessageDigest.isEqual(a.hash, hash(password, a.salt));
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---- email codes ----

    private Reply sendEmail(JSONObject req) throws JSONException {
        String email = req.optString("email").trim().toLowerCase();
        String type = req.optString("send_type");
        if (!email.contains("@")) {
            return fail(1, "Please enter a valid email address");
        }
        switch (type) {
            case "bind_mail": {
                Account a = live(req);
                if (a == null) {
                    return fail(1, "Please log in again");
                }
                Account other = byEmail(email);
                if (other != null && other.userId != a.userId) {
                    return fail(1, "This email is already bound to another account");
                }
                break;
            }
            case "unbind_mail": {
                Account a = live(req);
                if (a == null || !a.email.equals(email)) {
                    return fail(1, "This email is not bound to your account");
                }
                break;
            }
            case "forgot_pwd":
            case "delete_account":
                if (byEmail(email) == null) {
                    return fail(1, "No account is bound to this email");
                }
                break;
            default:
                return fail(1, "Unknown send_type: " + type);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        lastCodes.put(email, code);
        LocalServer.log("MAIL to " + email + " (" + type + "): your verification code is " + code);
        return ok("The verification code has been sent to " + email,
                new JSONObject().put("email", email).put("send_type", type).put("expires_in", CODE_LIFETIME_MS / 1000));
    }

    private boolean checkCode(String email, String type, String code) {
        String[] entry = codes.get(email + "|" + type);
        return entry != null && entry[0].equals(code.trim()) && System.currentTimeMillis() < Long.parseLong(entry[1]);
    }

    private Reply forgotCheck(JSONObject req) throws JSONException {
        String email = req.optString("email").trim().toLowerCase();
        if (byEmail(email) == null) {
            return fail(1, "No account is bound to this email");
        }
        if (!checkCode(email, "forgot_pwd", req.optString("code"))) {
            return fail(1, "Wrong or expired verification code");
        }
        return ok("Verification code accepted", new JSONObject().put("email", email));
    }

    private Reply forgotPwd(JSONObject req) throws JSONException {
        String email = req.optString("email").trim().toLowerCase();
        String password = req.optString("new_pwd");
        Account a = byEmail(email);
        if (a == null) {
            return fail(1, "No account is bound to this email");
        }
        if (!checkCode(email, "forgot_pwd", req.optString("code"))) {
            return fail(1, "Wrong or expired verification code");
        }
        if (password.isEmpty()) {
            return fail(1, "Please enter the new password");
        }
        if (!password.equals(req.optString("confirm_pwd"))) {
            return fail(1, "The two passwords do not match");
        }
        setPassword(a, password);
        a.ownPassword = true;
        codes.remove(email + "|forgot_pwd");
        return ok("Your password has been reset, please log in", new JSONObject().put("email", email).put("user_id", a.userId));
    }

    /**
     * Binds an email after checking its code. An account whose password the user chose must give it; a guest or
     * third-party account, which has no password of the user's own, takes the given one for later email login.
     */
    private Reply bindMail(JSONObject req) throws JSONException {
        Account a = live(req);
        String email = req.optString("email").trim().toLowerCase();
        String password = req.optString("password");
        if (a == null) {
            return fail(1, "Please log in again");
        }
        if (!email.contains("@")) {
            return fail(1, "Please enter a valid email address");
        }
        Account other = byEmail(email);
        if (other != null && other.userId != a.userId) {
            return fail(1, "This email is already bound to another account");
        }
        if (!checkCode(email, "bind_mail", req.optString("code"))) {
            return fail(1, "Wrong or expired verification code");
        }
        if (password.isEmpty()) {
            return fail(1, "Please enter your password");
        }
        if (a.ownPassword) {
            if (!checkPassword(a, password)) {
                return fail(1, "Wrong password");
            }
        } else {
            setPassword(a, password);
            a.ownPassword = true;
        }
        a.email = email;
        codes.remove(email + "|bind_mail");
        return ok("The email has been bound", new JSONObject().put("user_id", a.userId).put("email", email));
    }

    /** Deleting by email: the check validates the account and its delete_account code; the delete then marks the account deleted. */
    private Reply deleteUser(JSONObject req, boolean delete) throws JSONException {
        String email = req.optString("email").trim().toLowerCase();
        Account a = byEmail(email);
        if (a == null) {
            return fail(1, "No account is bound to this email");
        }
        if (!checkCode(email, "delete_account", req.optString("code"))) {
            return fail(1, "Wrong or expired verification code");
        }
        if (!delete) {
            return ok(new JSONObject().put("user_id", a.userId).put("user_name", a.userName).put("email", email));
        }
        a.deleted = true;
        codes.remove(email + "|delete_account");
        return ok("The account has been deleted", new JSONObject().put("user_id", a.userId));
    }

    // ---- roles ----

    private Reply role(JSONObject req, String event) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        String serverId = req.optString("server_id");
        String roleId = req.optString("role_id");
        if (serverId.isEmpty() || roleId.isEmpty()) {
            return fail(1, "Missing server_id or role_id");
        }
        String key = a.userId + "|" + serverId + "|" + roleId;
        JSONObject role = roles.get(key);
        if (role == null) {
            role = new JSONObject().put("user_id", a.userId).put("server_id", serverId).put("role_id", roleId)
                    .put("created", now());
            roles.put(key, role);
        }
        for (String field : new String[]{"game_id", "server_name", "role_name", "role_level", "vip_level", "balance"}) {
            role.put(field, req.opt(field));
        }
        role.put("updated", now()).put("last_event", event);
        roleEvents.add(new JSONObject().put("time", now()).put("event", event).put("user_id", a.userId)
                .put("server_id", serverId).put("role_id", roleId).put("role_name", req.opt("role_name"))
                .put("role_level", req.opt("role_level")));
        return ok(new JSONObject().put("event", event).put("user_id", a.userId).put("server_id", serverId).put("role_id", roleId));
    }

    // ---- good-comment popup ----

    /** The game's popup (init.json "popup", beside "data") for a logged-in user's role; each offer is kept. */
    private Reply popupConfig(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        if (req.optString("server_id").isEmpty() || req.optString("role_id").isEmpty()) {
            return fail(1, "Missing server_id or role_id");
        }
        JSONObject popup = games.getJSONObject(req.optString("game_id")).optJSONObject("popup");
        if (popup == null) {
            return fail(1, "This game has no popup");
        }
        popupOffers.add(new JSONObject().put("time", now()).put("user_id", a.userId)
                .put("server_id", req.optString("server_id")).put("role_id", req.optString("role_id")));
        return ok(new JSONObject(popup.toString()));
    }

    private Reply popupReport(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        String type = req.optString("type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return fail(1, "Unknown report type: " + type);
        }
        popupReports.add(new JSONObject().put("time", now()).put("user_id", a.userId).put("type", type)
                .put("is_screenshot", req.optString("is_screenshot")).put("channel", req.optString("channel")));
        return ok(new JSONObject().put("user_id", a.userId).put("type", type));
    }

    /** A logged-in user's gift code: made on the first claim and kept for that user. */
    private Reply popupGift(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        String code = giftCodes.computeIfAbsent(a.userId, id -> "GIFT-" + randomPassword().toUpperCase());
        return ok(new JSONObject().put("cp_gift_id", code));
    }

    // ---- orders ----

    private JSONObject product(String gameId, String cpProductId) {
        JSONArray list = products.optJSONArray(gameId);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            if (p != null && p.optString("cp_product_id").equals(cpProductId)) {
                return p;
            }
        }
        return null;
    }

    private Reply makeOrder(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        String gameId = req.optString("game_id");
        JSONObject product = product(gameId, req.optString("cp_product_id"));
        if (product == null) {
            return fail(1, "Unknown product: " + req.optString("cp_product_id"));
        }
        // MIS is paid in whole units of its own currency; the other pay types in the product's price.
        String[] price = "mis".equals(req.optString("pay_type")) ? price(gameId, "mis", product, 0)
                : new String[]{product.getString("amount_pay"), product.getString("currency")};
        String orderId = "LS" + now() + String.format("%04d", ++orderSeq);
        JSONObject order = new JSONObject().put("order_id", orderId).put("user_id", a.userId).put("game_id", gameId)
                .put("cp_order_id", req.optString("cp_order_id")).put("cp_product_id", product.getString("cp_product_id"))
                .put("channel_product_id", product.getString("channel_product_id"))
                .put("cp_product_name", product.getString("cp_product_name"))
                .put("amount_pay", price[0]).put("currency", price[1])
                .put("pay_type", req.optString("pay_type")).put("server_id", req.optString("server_id"))
                .put("role_id", req.optString("role_id")).put("content", req.optString("content"))
                .put("status", 0).put("created", now()).put("request", new JSONObject(req.toString()));
        orders.put(orderId, order);
        JSONObject data = new JSONObject().put("order_id", orderId)
                .put("channel_product_id", order.getString("channel_product_id"))
                .put("cp_product_name", order.getString("cp_product_name"))
                .put("amount_pay", order.getString("amount_pay")).put("currency", order.getString("currency"));
        BigDecimal amount = new BigDecimal(product.getString("amount_pay"));
        BigDecimal balance = wallets.getOrDefault(a.userId, BigDecimal.ZERO);
        if (amount.signum() > 0 && balance.compareTo(amount) >= 0) {
            wallets.put(a.userId, balance.subtract(amount));
            markPaid(order, "wallet", new JSONObject().put("balance_before", balance.toPlainString())
                    .put("balance_after", balance.subtract(amount).toPlainString()));
            return new Reply(10001, "Paid with platform currency", data);
        }
        JSONObject cfg = gameData(gameId).optJSONObject("cfg");
        data.put("ext", req.optString("content")).put("cut_pay", cfg == null ? 0 : cfg.optInt("cut_pay"));
        return ok(data);
    }

    private Reply checkStatus(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("order_id"));
        if (order == null) {
            return fail(1, "Order not found");
        }
        boolean usd = "USD".equals(order.getString("currency"));
        return ok(new JSONObject().put("order_id", order.getString("order_id")).put("status", order.getInt("status"))
                .put("amount_usd", usd ? order.getString("amount_pay") : "")
                .put("amount_real", order.getString("amount_pay")).put("currency", order.getString("currency")));
    }

    private Reply notifyGoogle(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("order_id"));
        if (order == null) {
            return fail(1, "Order not found");
        }
        if (order.getInt("status") == 1) {
            return ok("The order was already delivered", notifyData(order));
        }
        if (!order.getString("channel_product_id").equals(req.optString("product_id"))) {
            return fail(1, "The product does not match the order");
        }
        if (req.optString("tokens").isEmpty()) {
            return fail(1, "Missing purchase token");
        }
        markPaid(order, "google", payload(req, "package_name", "product_id", "tokens", "client_id", "amount"));
        return ok("The order has been delivered", notifyData(order));
    }

    private Reply notifyMycard(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("order_id"));
        if (order == null) {
            return fail(1, "Order not found");
        }
        if (order.getInt("status") == 1) {
            return ok("The order was already delivered", notifyData(order));
        }
        if (req.optString("auth_code").isEmpty()) {
            return fail(1, "Missing auth_code");
        }
        if (!req.optString("auth_code").equals(order.optString("auth_code"))) {
            return fail(1, "The MyCard trade does not match the order");
        }
        markPaid(order, "mycard", payload(req, "auth_code"));
        return ok("The order has been delivered", notifyData(order));
    }

    private Reply notifyRustore(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("rustore_order_id"));
        if (order == null) {
            return fail(1, "Order not found");
        }
        if (order.getInt("status") == 1) {
            return ok("The order was already delivered", notifyData(order));
        }
        if (req.optString("rustore_token").isEmpty()) {
            return fail(1, "Missing rustore_token");
        }
        markPaid(order, "rustore", payload(req, "rustore_token"));
        return ok("The order has been delivered", notifyData(order));
    }

    /** The product's price in the currency of the pay type (rates in products.json); its own price when none is set. */
    private Reply currencyConvert(JSONObject req) throws JSONException {
        String gameId = req.optString("game_id");
        JSONObject product = product(gameId, req.optString("cp_product_id"));
        if (product == null) {
            return fail(1, "Unknown product: " + req.optString("cp_product_id"));
        }
        String[] price = price(gameId, req.optString("pay_type"), product, 2);
        return ok(new JSONObject().put("cp_product_id", product.getString("cp_product_id")).put("pay_type", req.optString("pay_type"))
                .put("convert_amount", price[0]).put("currency_code", price[1]));
    }

    /** {amount, currency}: the product's price converted to the pay type's currency at this scale, or its own price. */
    private String[] price(String gameId, String payType, JSONObject product, int scale) throws JSONException {
        JSONObject gameRates = rates == null ? null : rates.optJSONObject(gameId);
        JSONObject rate = gameRates == null ? null : gameRates.optJSONObject(payType);
        if (rate == null) {
            return new String[]{product.getString("amount_pay"), product.getString("currency")};
        }
        BigDecimal amount = new BigDecimal(product.getString("amount_pay")).multiply(new BigDecimal(rate.getString("rate")))
                .setScale(scale, java.math.RoundingMode.HALF_UP);
        return new String[]{amount.toPlainString(), rate.getString("currency")};
    }

    /**
     * Starts the payment of an unpaid order of this user with the chosen pay type: MyCard gets a new AuthCode
     * (which its notify must bring back), the web pay types the order's page under the game's web-pay base.
     */
    private Reply unifiedOrder(JSONObject req) throws JSONException {
        Account a = live(req);
        if (a == null) {
            return fail(1, "Please log in again");
        }
        JSONObject order = orders.get(req.optString("order_id"));
        if (order == null || order.getInt("user_id") != a.userId) {
            return fail(1, "Order not found");
        }
        if (order.getInt("status") == 1) {
            return fail(1, "The order was already paid");
        }
        if (!order.getString("channel_product_id").equals(req.optString("channel_product_id"))) {
            return fail(1, "The product does not match the order");
        }
        String payType = req.optString("pay_type");
        order.put("unified_pay_type", payType);
        JSONObject data = new JSONObject().put("order_id", order.getString("order_id")).put("pay_type", payType)
                .put("amount", order.getString("amount_pay")).put("currency", order.getString("currency"));
        if ("my_card".equals(payType)) {
            String authCode = "MC" + randomPassword() + randomPassword();
            order.put("auth_code", authCode);
            return ok(data.put("AuthCode", authCode));
        }
        String url = gameData(order.getString("game_id")).getJSONObject("cfg").getJSONObject("urls").optString("cut_pay")
                + "Wap/index?order_id=" + order.getString("order_id") + "&pay_type=" + payType;
        return ok(data.put("payment_url", url).put("redirectUrl", url));
    }

    /** The game's store products: [{product_id (the store's id), cp_product_id, cp_product_name, amount_pay, currency}]. */
    private Reply channelProduct(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray game = products.optJSONArray(req.optString("game_id"));
        for (int i = 0; game != null && i < game.length(); i++) {
            JSONObject p = game.getJSONObject(i);
            list.put(new JSONObject().put("product_id", p.getString("channel_product_id"))
                    .put("cp_product_id", p.getString("cp_product_id")).put("cp_product_name", p.getString("cp_product_name"))
                    .put("amount_pay", p.getString("amount_pay")).put("currency", p.getString("currency")));
        }
        Reply reply = ok(new JSONObject().put("count", list.length()));
        reply.list = list;
        return reply;
    }

    private void markPaid(JSONObject order, String paidBy, JSONObject payment) throws JSONException {
        order.put("status", 1).put("paid_by", paidBy).put("paid_at", now()).put("payment", payment);
        LocalServer.log("order " + order.getString("order_id") + " paid by " + paidBy);
    }

    private static JSONObject payload(JSONObject req, String... fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, req.optString(field));
        }
        return out;
    }

    private static JSONObject notifyData(JSONObject order) throws JSONException {
        return new JSONObject().put("order_id", order.getString("order_id")).put("status", order.getInt("status"))
                .put("cp_order_id", order.getString("cp_order_id"));
    }

    // ---- envelope ----

    private static Reply ok(JSONObject data) {
        return new Reply(0, "success", data);
    }

    private static Reply ok(String msg, JSONObject data) {
        return new Reply(0, msg, data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, new JSONObject());
    }

    /** {"code":c,"msg":m,"data":{"d":HEX,"ts":secs}} with data always encrypted under a fresh ts. */
    private static JSONObject envelope(Reply reply) throws JSONException {
        String ts = String.valueOf(now());
        return new JSONObject().put("code", reply.code).put("msg", reply.msg)
                .put("data", new JSONObject().put("d", Envelope.encrypt((reply.list != null ? reply.list : reply.data).toString(), ts)).put("ts", ts));
    }

    private static String masked(JSONObject json) {
        try {
            JSONObject copy = new JSONObject(json.toString());
            for (String key : new String[]{"password", "new_pwd", "confirm_pwd"}) {
                if (copy.has(key)) {
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static List<String> keys(JSONObject json) {
        List<String> out = new ArrayList<>();
        json.keys().forEachRemaining(out::add);
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
