/*
 * Part of the stand-in for the app's web server (see StubServer): the data (read from
 * store.json), the state that the calls build (users, tokens, OTPs, libraries, bookmarks, wallets,
 * invoices, top-up transactions, likes, searches) and one method an endpoint. Nothing is kept on
 * disk: every start begins from the data file again.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The app's error form; inBody answers HTTP 200 for the sync sign-in calls that read isSuccess(). */
    static final class ApiError extends RuntimeException {
        final int http;
        final int code;
        final boolean inBody;

        ApiError(int http, int code, String message) {
            this(http, code, message, false);
        }

        ApiError(int http, int code, String message, boolean inBody) {
            super(message);
            this.http = http;
            this.code = code;
            this.inBody = inBody;
        }

        JsonObject toJson() {
            return obj("error", obj("code", code, "message", getMessage()));
        }
    }

    /** A file answer. */
    static final class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class User {
        String id, email, password, name, phone, guestDevice, facebookId, facebookToken, avatar, myCode, secretKey, linkCode, referredBy;
        int balance;
        List<String> tags = new ArrayList<>(), friends = new ArrayList<>();
        Set<String> codes = new HashSet<>(), likes = new HashSet<>(), played = new HashSet<>();
        List<JsonObject> log = new ArrayList<>(), promos = new ArrayList<>();
    }

    static final class UserBook {
        String id, userId, contentId, title, fileUrl, coverUrl, parentId = "";
        int type = 1, sortOrder, status;
        long modified;
        byte[] upload;
        List<Mark> marks = new ArrayList<>();
    }

    static final class Mark {
        String id, created, changed;
        int type, status = 1;
        long modified;
        JsonObject location, start, end, style;
    }

    static final class Invoice {
        String id, userId, contentId, userBookId = "";
        int amount;
        boolean paid;
    }

    private final String base;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> user id, device id
    private final Map<String, String[]> otps = new HashMap<>(); // phone -> code, expiry ms
    private final Map<String, UserBook> userBooks = new LinkedHashMap<>();
    private final Map<String, Invoice> invoices = new HashMap<>();
    private final Map<String, String> transactions = new HashMap<>(); // id -> user id, all unpaid
    private final Map<String, String> declines = new HashMap<>(); // transaction id -> the gateway's decline
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, Set<String>> quoteLikes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[][]> comicPages = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long seq;

    Store(Path dataFile, String base) throws IOException {
        this.base = base;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : arr("books")) {
            JsonObject b = e.getAsJsonObject();
            books.put(str(b, "id"), b);
        }
        for (JsonElement e : arr("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "id"));
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.name = str(o, "name");
            u.phone = str(o, "phone");
            u.facebookId = str(o, "facebook_id");
            u.facebookToken = str(o, "facebook_token");
            u.avatar = str(o, "avatar");
            u.friends = strings(o, "friends");
        }
        for (Map.Entry<String, JsonElement> e : obj(data, "search_counts").entrySet()) {
            searches.put(e.getKey(), e.getValue().getAsInt());
        }
        for (JsonObject b : books.values()) {
            String id = str(b, "id");
            int type = num(b, "type");
            if (type == 1) {
                List<String> chapters = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    chapters.add(str(b, "description") + "\n" + str(b, "title") + " — phần " + i + ".");
                }
                String author = String.join(", ", strings(b, "authors"));
                files.put(id + ".mke", BookFiles.epub(id, str(b, "title"), author, chapters));
                files.put(id + ".smke", BookFiles.epub(id, str(b, "title"), author, chapters.subList(0, 1)));
            } else if (type == 2) {
                comicPages.put(id, BookFiles.comicPages(id, Math.max(1, num(b, "pages"))));
            }
        }
    }

    static Path findDataFile() {
        String set = System.getProperty("stubserver.data");
        if (set != null) {
            return Paths.get(set);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/stubserver/store.json");
            if (Files.isRegularFile(f)) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/stubserver/store.json not found above " + Paths.get("").toAbsolutePath()
                + "; pass -Dstubserver.data=<file>");
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    String otp(String phone) {
        String[] o = otps.get(phone);
        return o == null ? null : o[0];
    }

    Object route(StubServer.Req r) {
        // account
        if (r.is("POST", "/user/authentication")) return authenticate(r);
        if (r.is("DELETE", "/user/authentication")) return logout(r);
        if (r.is("POST", "/user/registration")) return register(r);
        if (r.is("POST", "/user/link")) return link(r);
        if (r.is("POST", "/auth/otp")) return requestOtp(r);
        if (r.is("POST", "/auth/otp/verify")) return verifyOtp(r);
        if (r.is("POST", "/user/updateUserTags")) return updateTags(r);
        if (r.is("POST", "/user/verifyCode")) return promoCode(r);
        if (r.is("POST", "/user/updateYourCode")) return referral(r);
        if (r.is("GET", "/user/promotions")) return obj("promotions", GSON.toJsonTree(user(r, true).promos));
        // library sync
        if (r.is("GET", "/user/userEbooks")) return userBooks(r);
        if (r.is("POST", "/user/userEbooks")) return upload(r);
        if (r.is("GET", "/user/userEbooks/{}")) return userBook(r);
        if (r.is("DELETE", "/user/userEbooks/{}")) return deleteUserBook(r);
        if (r.is("PUT", "/user/bookmarks/{}")) return putMarks(r);
        if (r.is("DELETE", "/user/bookmarks/{}")) return deleteMarks(r);
        // store
        if (r.is("GET", "/store/categories")) return categories(r);
        if (r.is("GET", "/store/books")) return bookList(r, b -> strings(b, "categories").contains(r.q("category_id", "")), null);
        if (r.is("GET", "/store/publishers/{}/books")) return bookList(r, b -> r.param(0).equals(str(b, "publisher")), null);
        if (r.is("POST", "/store/tag/b_ban_chay")) return bookList(r, b -> num(b, "sales") > 0, Comparator.comparingInt(b -> -num(b, "sales")));
        if (r.is("GET", "/store/tag/{}")) return bookList(r, b -> strings(b, "tags").contains(r.param(0)), null);
        if (r.is("GET", "/store/tag")) return tags(r);
        if (r.is("GET", "/store/tagsBook")) return tagCollections(r);
        if (r.is("POST", "/store/searchBook")) return search(r);
        if (r.is("GET", "/store/search/top")) return topKeywords();
        if (r.is("GET", "/store/books/related/{}")) return related(r);
        if (r.is("GET", "/store/books/{}/chapters")) return chapters(r);
        if (r.is("GET", "/store/books/{}/fbfriends")) return friends(r, r.param(0));
        if (r.is("GET", "/store/books/{}/sample")) return sample(r);
        if (r.is("GET", "/store/books/{}")) return bookDetail(r);
        if (r.is("POST", "/store/room")) return home(r, "room");
        if (r.is("POST", "/store/free")) return home(r, "free");
        if (r.is("GET", "/store/endreading")) return suggestions(r);
        if (r.is("GET", "/store/gifts")) return gifts(r);
        if (r.is("GET", "/store/getInfoRestoreUser")) return restoreInfo(r);
        if (r.is("GET", "/store/download")) return download(r);
        if (r.is("GET", "/img/{}")) return image(r.param(0));
        // social
        if (r.is("GET", "/user/fbfriends")) return friends(r, null);
        if (r.is("GET", "/entity/bookHighlight")) return quotes(r);
        if (r.is("GET", "/entity/like/{}")) return likeQuote(r);
        if (r.is("POST", "/store/like/{}")) return likeBook(r);
        if (r.is("POST", "/store/like")) return likeBooks(r);
        if (r.is("GET", "/reviews")) return reviews(r);
        // purchase
        if (r.is("POST", "/store/buy")) return buy(r);
        if (r.is("POST", "/store/payment/mikiWallet")) return payWithWallet(r);
        if (r.is("GET", "/store/discountPayment")) return claimFree(r);
        if (r.is("POST", "/store/getInfoPayment")) return paymentInfo(r);
        // events
        if (r.is("GET", "/store/events/books")) return promotion(r);
        if (r.is("GET", "/store/events/game/{}")) return game(r);
        if (r.is("POST", "/store/events/game/{}/play")) return play(r);
        // wallet and top-ups (a payment stand-in: every top-up stays unpaid)
        if (r.is("GET", "/wallet")) return wallet(r);
        if (r.is("GET", "/wallet/refill/services")) return obj("services", obj(data, "topup").get("services"));
        if (r.is("GET", "/wallet/refill/googleIAP/priceSteps")) return obj("status", 1, "price_steps", obj(data, "topup").get("price_steps"));
        if (r.is("GET", "/wallet/refill/onePay/credit/priceSteps")) return obj("status", 1, "price_steps", obj(data, "topup").get("credit_price_steps"));
        if (r.is("POST", "/wallet/transaction")) return newTransaction(r);
        if (r.is("GET", "/wallet/transaction/{}")) return transaction(r);
        if (r.is("POST", "/wallet/refill/1pay")) return declined(r, "Thẻ không hợp lệ hoặc đã được sử dụng");
        if (r.is("POST", "/wallet/refill/googleIAP")) return declined(r, "Không xác nhận được giao dịch Google Play");
        if ((r.is("GET", "/wallet/onePay/atm") && r.query.containsKey("vpc_MerchTxnRef")) || r.is("GET", "/wallet/onePay/credit")) return gatewayReturn(r);
        if (r.is("GET", "/wallet/onePay/atm")) return declined(r, "Ngân hàng chưa xác nhận thanh toán");
        if (r.is("POST", "/store/googleIAP")) {
            user(r, true);
            return obj("status", 0, "type", 0, "message", "Không xác nhận được giao dịch Google Play");
        }
        throw new ApiError(404, 404, "Không tìm thấy " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- account

    private Object authenticate(StubServer.Req r) {
        boolean sync = r.field("type_os") == null; // the WebserviceManager sign-in forms read isSuccess()
        String device = r.field("device_id");
        User u;
        if (r.field("facebook_access_token") != null) {
            String token = r.field("facebook_access_token"), fid = r.field("facebook_id");
            u = users.values().stream().filter(x -> token.equals(x.facebookToken)
                    && (fid == null || fid.isEmpty() || fid.equals(x.facebookId))).findFirst().orElse(null);
            if (u == null) {
                throw new ApiError(401, 702, "Đăng nhập Facebook không thành công", sync);
            }
        } else if (r.field("email") != null) {
            String email = r.field("email").trim();
            u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
            if (u == null || !u.password.equals(r.field("password"))) {
                throw new ApiError(401, 702, "Email hoặc mật khẩu không đúng", sync);
            }
        } else {
            if (device == null || device.isEmpty()) {
                throw new ApiError(400, 400, "Thiếu mã thiết bị", sync);
            }
            u = users.values().stream().filter(x -> device.equals(x.guestDevice)).findFirst().orElse(null);
            if (u == null) {
                u = newUser(newId("u"));
                u.guestDevice = device;
                u.name = "Khách";
            }
        }
        if (r.json().has("tags") && r.json().get("tags").isJsonArray()) {
            u.tags = strings(r.json(), "tags");
        }
        return session(u, device);
    }

    private Object logout(StubServer.Req r) {
        if (tokens.remove(String.valueOf(r.field("access_token"))) == null) {
            throw new ApiError(403, 701, "Phiên đăng nhập không tồn tại");
        }
        return obj();
    }

    private Object register(StubServer.Req r) {
        String email = r.field("email"), password = r.field("password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            throw new ApiError(400, 400, "Email hoặc mật khẩu không hợp lệ", true);
        }
        if (users.values().stream().anyMatch(x -> email.trim().equalsIgnoreCase(x.email))) {
            throw new ApiError(409, 409, "Email này đã được đăng ký", true);
        }
        User u = newUser(newId("u"));
        u.email = email.trim();
        u.password = password;
        u.name = r.field("fullname");
        JsonObject out = session(u, null);
        out.addProperty("email", u.email);
        return out;
    }

    private Object link(StubServer.Req r) {
        String code = r.field("link_code");
        String phone = r.field("phone");
        User u = users.values().stream().filter(x -> x.linkCode.equalsIgnoreCase(String.valueOf(code))
                && x.phone != null && x.phone.equals(phone)).findFirst().orElse(null);
        if (u == null) {
            throw new ApiError(404, 404, "Mã liên kết hoặc số điện thoại không đúng", true);
        }
        return session(u, r.field("device_id"));
    }

    private Object requestOtp(StubServer.Req r) {
        String phone = r.field("phone_number");
        if (phone == null || !phone.matches("\\+?[0-9]{9,12}")) {
            throw new ApiError(400, 400, "Số điện thoại không hợp lệ");
        }
        String code = String.format("%04d", random.nextInt(10000)); // the app types it into four one-digit boxes
        otps.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000)});
        log("SMS to " + phone + ": OTP " + code);
        return obj("status", 1, "type", 1, "message", "Mã xác thực đã được gửi tới số " + phone);
    }

    private Object verifyOtp(StubServer.Req r) {
        String phone = r.field("phone_number");
        String[] o = otps.get(String.valueOf(phone));
        if (o == null || !o[0].equals(r.field("otp")) || Long.parseLong(o[1]) < System.currentTimeMillis()) {
            throw new ApiError(400, 400, "Mã xác thực không đúng hoặc đã hết hạn");
        }
        otps.remove(phone);
        User u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
        if (u == null) {
            User guest = user(r, false);
            u = guest != null && guest.email == null && guest.phone == null && guest.facebookId == null ? guest : newUser(newId("u"));
            u.phone = phone;
            if (u.name == null || u.guestDevice != null) {
                u.name = phone;
            }
        }
        return session(u, r.field("device_id"));
    }

    private Object updateTags(StubServer.Req r) {
        user(r, true).tags = strings(r.json(), "tags");
        return obj("status", 1, "type", 1, "message", "Đã lưu sở thích");
    }

    private Object promoCode(StubServer.Req r) {
        User u = user(r, true);
        String code = String.valueOf(r.field("code")).trim();
        JsonObject promo = null;
        for (JsonElement e : arr("promo_codes")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                promo = e.getAsJsonObject();
            }
        }
        User friend = users.values().stream().filter(x -> x.myCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (promo == null && friend != null) {
            return friendCode(u, friend); // a friend's referral code is entered as a promo code
        }
        if (promo == null || num(promo, "expires") > 0 && num(promo, "expires") < now()) {
            throw new ApiError(404, 404, "Mã khuyến mãi không hợp lệ");
        }
        if (!u.codes.add(str(promo, "code"))) {
            throw new ApiError(409, 409, "Bạn đã sử dụng mã này rồi");
        }
        credit(u, num(promo, "value"), 5, "Mã khuyến mãi " + str(promo, "code"));
        u.promos.add(obj("type", num(promo, "type"), "value", String.valueOf(num(promo, "value")), "expired_date", "", "description", str(promo, "message")));
        return obj("status", 1, "type", num(promo, "type"), "message", str(promo, "message"));
    }

    /** Sets the user's own referral code, the one friends enter; a code another user has is refused. */
    private Object referral(StubServer.Req r) {
        User u = user(r, true);
        String code = String.valueOf(r.field("code")).trim();
        if (code.isEmpty() || users.values().stream().anyMatch(x -> x != u && x.myCode.equalsIgnoreCase(code))) {
            throw new ApiError(409, 409, "Mã giới thiệu này đã có người dùng");
        }
        u.myCode = code;
        return obj("status", 1, "type", 0, "message", "Đã đổi mã giới thiệu của bạn thành " + code);
    }

    private Object friendCode(User u, User friend) {
        if (friend == u) {
            throw new ApiError(400, 400, "Bạn không thể nhập mã của chính mình");
        }
        if (u.referredBy != null) {
            throw new ApiError(409, 409, "Bạn đã nhập mã giới thiệu rồi");
        }
        u.referredBy = friend.id;
        int bonus = num(data, "referral_bonus");
        credit(u, bonus, 5, "Nhập mã giới thiệu " + friend.myCode);
        credit(friend, bonus, 5, "Bạn bè nhập mã giới thiệu của bạn");
        return obj("status", 1, "type", 1, "message", "Bạn và người giới thiệu được cộng " + bonus + " xu");
    }

    private JsonObject session(User u, String device) {
        String token = hex(16);
        tokens.put(token, new String[] {u.id, device == null ? "" : device});
        return obj("access_token", token, "my_code", u.myCode, "secret_key", u.secretKey, "link_code", u.linkCode,
                "user_name", u.name, "phone", u.phone, "avatar", u.avatar, "wallet_balance", u.balance);
    }

    private User newUser(String id) {
        User u = new User();
        u.id = id;
        u.myCode = "MK" + hex(3).toUpperCase(Locale.ROOT);
        u.linkCode = hex(4).toUpperCase(Locale.ROOT);
        u.secretKey = hex(16);
        users.put(id, u);
        return u;
    }

    /** The token's user; a missing token fails only where required, an unknown one always (701). */
    private User user(StubServer.Req r, boolean required) {
        String t = r.query.get("access_token");
        if (t == null || t.isEmpty()) {
            if (required) {
                throw new ApiError(403, 701, "Bạn cần đăng nhập");
            }
            return null;
        }
        String[] s = tokens.get(t);
        if (s == null) {
            throw new ApiError(403, 701, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
        return users.get(s[0]);
    }

    // ---------------------------------------------------------------- library sync

    private Object userBooks(StubServer.Req r) {
        User u = user(r, true);
        long since = Long.parseLong(r.q("last_synced_time", "0"));
        JsonArray items = new JsonArray();
        for (UserBook b : userBooks.values()) {
            if (b.userId.equals(u.id) && b.modified >= since) {
                JsonObject o = obj("id", b.id, "title", b.title, "status", b.status, "file_url", b.fileUrl,
                        "cover_url", b.coverUrl, "type", b.type, "parent_id", b.parentId.isEmpty() ? null : b.parentId, "sort_order", b.sortOrder);
                o.add("bookmarks", marks(b));
                items.add(o);
            }
        }
        return obj("last_modified_time", (int) now(), "total", items.size(), "items", items);
    }

    private Object upload(StubServer.Req r) {
        User u = user(r, true);
        String raw = new String(r.body, StandardCharsets.ISO_8859_1);
        int name = raw.indexOf("filename=\"");
        int start = raw.indexOf("\r\n\r\n", name);
        int end = raw.lastIndexOf("\r\n--");
        if (name < 0 || start < 0 || end < start) {
            throw new ApiError(400, 400, "Thiếu tệp filedata", true);
        }
        String file = raw.substring(name + 10, raw.indexOf('"', name + 10));
        file = file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
        UserBook b = addUserBook(u, null, file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file, file, "", 1, "", 0);
        b.upload = raw.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        return obj("id", b.id);
    }

    private Object userBook(StubServer.Req r) {
        UserBook b = ownBook(r);
        JsonObject c = books.get(b.contentId);
        JsonObject o = obj("id", b.id, "title", b.title, "creator", c == null ? null : String.join(", ", strings(c, "authors")),
                "publisher", c == null ? null : publisherName(c), "file_url", b.fileUrl, "cover_url", b.coverUrl);
        o.add("bookmarks", marks(b));
        return o;
    }

    private Object deleteUserBook(StubServer.Req r) {
        UserBook b = ownBook(r);
        b.status = 2;
        b.modified = now();
        return obj();
    }

    private Object putMarks(StubServer.Req r) {
        UserBook b = ownBook(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray("bookmarks")) {
            JsonObject in = e.getAsJsonObject();
            int type = num(in, "type");
            String id = str(in, "id");
            Mark m = b.marks.stream().filter(x -> id != null ? x.id.equals(id) : type == 0 && x.type == 0).findFirst().orElse(null);
            if (m == null) {
                m = new Mark();
                m.id = newId("m");
                b.marks.add(m);
            }
            m.type = type;
            m.status = 1;
            m.created = in.has("created_time") ? str(in, "created_time") : m.created;
            m.changed = in.has("modified_time") ? str(in, "modified_time") : m.changed;
            m.location = in.has("location") ? in.getAsJsonObject("location") : m.location;
            m.start = in.has("start_location") ? in.getAsJsonObject("start_location") : m.start;
            m.end = in.has("end_location") ? in.getAsJsonObject("end_location") : m.end;
            m.style = in.has("style") ? in.getAsJsonObject("style") : m.style;
            m.modified = now();
            out.add(obj("id", m.id, "status", String.valueOf(m.status)));
        }
        b.modified = now();
        return obj("bookmarks", out);
    }

    private Object deleteMarks(StubServer.Req r) {
        UserBook b = ownBook(r);
        for (JsonElement e : r.json().getAsJsonArray("bookmarks")) {
            String id = str(e.getAsJsonObject(), "id");
            for (Mark m : b.marks) {
                if (m.id.equals(id)) {
                    m.status = 2;
                    m.modified = now();
                }
            }
        }
        b.modified = now();
        return obj();
    }

    private JsonArray marks(UserBook b) {
        JsonArray a = new JsonArray();
        for (Mark m : b.marks) {
            JsonObject o = obj("id", m.id, "type", m.type, "created_time", m.created, "modified_time", m.changed, "status", m.status,
                    "location", m.location, "start_location", m.start, "end_location", m.end);
            if (m.style != null) {
                JsonObject style = m.style.deepCopy();
                style.addProperty("id", List.of("green", "red", "yellow").indexOf(str(style, "name")) + 1); // the app's style ids 1-3
                o.add("style", style);
            }
            a.add(o);
        }
        return a;
    }

    private UserBook ownBook(StubServer.Req r) {
        User u = user(r, true);
        UserBook b = userBooks.get(r.param(0));
        if (b == null || !b.userId.equals(u.id)) {
            throw new ApiError(404, 404, "Không tìm thấy sách trong tủ sách", true);
        }
        return b;
    }

    private UserBook addUserBook(User u, String contentId, String title, String fileUrl, String cover, int type, String parent, int order) {
        UserBook b = userBooks.values().stream().filter(x -> x.userId.equals(u.id) && contentId != null
                && contentId.equals(x.contentId)).findFirst().orElse(null);
        if (b == null) {
            b = new UserBook();
            b.id = newId("ub");
            b.userId = u.id;
            b.contentId = contentId;
            userBooks.put(b.id, b);
        }
        b.title = title;
        b.fileUrl = fileUrl;
        b.coverUrl = cover;
        b.type = type;
        b.parentId = parent;
        b.sortOrder = order;
        b.status = 0;
        b.modified = now();
        return b;
    }

    private UserBook owned(User u, String contentId) {
        if (u == null) {
            return null;
        }
        return userBooks.values().stream().filter(x -> x.userId.equals(u.id) && contentId.equals(x.contentId) && x.status != 2)
                .findFirst().orElse(null);
    }

    /** Owned by the user; a serie once every chapter is. */
    private boolean bought(JsonObject b, User u) {
        if (num(b, "type") == 3) {
            return u != null && strings(b, "chapters").stream().allMatch(c -> owned(u, c) != null);
        }
        return owned(u, str(b, "id")) != null;
    }

    // ---------------------------------------------------------------- store

    private Object categories(StubServer.Req r) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : page(listOf(arr("categories")), r, 15, out)) {
            JsonObject c = e.getAsJsonObject();
            list.add(item(str(c, "id"), str(c, "title"), str(c, "parent_id")));
        }
        out.add("categories", list);
        return out;
    }

    private Object bookList(StubServer.Req r, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        User u = user(r, false);
        List<JsonObject> all = listed().filter(filter).collect(Collectors.toList());
        if (order != null) {
            all.sort(order);
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject b : page(all, r, 15, out)) {
            list.add(book(b, u, false));
        }
        out.add("books", list);
        return out;
    }

    private Object tags(StubServer.Req r) {
        User u = user(r, false);
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray(), mine = new JsonArray();
        for (JsonElement e : page(listOf(arr("tags")), r, 30, out)) {
            list.add(tag(str(e.getAsJsonObject(), "id")));
        }
        if (u != null) {
            u.tags.forEach(t -> mine.add(tag(t)));
        }
        out.add("tags", list);
        out.add("user_tags", mine);
        return out;
    }

    private Object tagCollections(StubServer.Req r) {
        User u = user(r, false);
        JsonArray data = new JsonArray();
        for (String t : r.q("tagList", "").split(",")) {
            List<JsonObject> tagged = listed().filter(b -> strings(b, "tags").contains(t)).limit(10).collect(Collectors.toList());
            if (!tagged.isEmpty()) {
                data.add(collection(t, str(tag(t), "title"), 0, tagged, u));
            }
        }
        return obj("data", data, "banners", new JsonArray(), "total_result", data.size(), "total_page", 1);
    }

    private Object search(StubServer.Req r) {
        User u = user(r, false);
        String key = fold(String.valueOf(r.field("key_word")));
        if (!key.isEmpty()) {
            searches.merge(key, 1, Integer::sum);
        }
        List<JsonObject> found = listed().filter(b -> fold(str(b, "title") + " " + String.join(" ", strings(b, "authors"))).contains(key))
                .collect(Collectors.toList());
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject b : page(found, num(r.json(), "page_number"), Math.max(1, num(r.json(), "item_per_page")), out)) {
            list.add(book(b, u, false));
        }
        out.add("books", list);
        return out;
    }

    private Object topKeywords() {
        JsonArray top = new JsonArray();
        searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> top.add(e.getKey()));
        return obj("top_keywords", top);
    }

    private Object bookDetail(StubServer.Req r) {
        return book(findBook(r.param(0)), user(r, false), true);
    }

    private Object related(StubServer.Req r) {
        User u = user(r, false);
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject b : page(relatedTo(findBook(r.param(0))), r, 7, out)) {
            list.add(book(b, u, false));
        }
        out.add("books", list);
        return out;
    }

    private Object chapters(StubServer.Req r) {
        User u = user(r, false);
        JsonObject serie = findBook(r.param(0));
        List<String> ids = strings(serie, "chapters");
        JsonObject out = obj("title", str(serie, "title"));
        JsonArray list = new JsonArray();
        for (String id : page(ids, r, 30, out)) {
            JsonObject c = findBook(id);
            UserBook own = owned(u, id);
            JsonObject o = obj("id", id, "title", str(c, "title"), "cover", cover(id), "user_book_id", own == null ? "" : own.id,
                    "is_buy", own == null ? 0 : 1, "is_new", num(c, "is_new"), "type", num(c, "type"), "parentId", str(serie, "id"),
                    "sortOrder", ids.indexOf(id) + 1);
            o.add("payment_services", services(c));
            o.add("prices", prices(c));
            list.add(o);
        }
        out.add("chapters", list);
        return out;
    }

    private Object home(StubServer.Req r, String page) {
        User u = user(r, false);
        List<JsonObject> cols = listOf(arr("collections")).stream().map(JsonElement::getAsJsonObject)
                .filter(c -> page.equals(str(c, "page"))).collect(Collectors.toList());
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray(), banners = new JsonArray();
        for (JsonObject c : page(cols, r, 10, out)) {
            int type = num(c, "type");
            JsonObject col;
            if (type == 1 || type == 4) {
                col = item(str(c, "id"), str(c, "title"), null);
                col.addProperty("type", type);
                JsonArray tiles = new JsonArray();
                for (String id : strings(c, "items")) {
                    tiles.add(type == 1 ? item(id, title("categories", id), null) : item(id, title("publishers", id), null));
                }
                col.add("books", tiles);
            } else {
                String t = str(c, "tag");
                List<JsonObject> bs = t != null ? listed().filter(b -> strings(b, "tags").contains(t)).limit(10).collect(Collectors.toList())
                        : strings(c, "books").stream().map(this::findBook).collect(Collectors.toList());
                col = collection(t, str(c, "title"), type, bs, u); // a row without a tag can't be listed in full: no id, no "more"
            }
            list.add(col);
        }
        if (num(r.query, "page_number") <= 1) {
            for (JsonElement e : arr("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (page.equals(str(b, "page"))) {
                    JsonObject o = item(str(b, "id"), str(b, "title"), null);
                    o.addProperty("action", num(b, "action"));
                    o.addProperty("action_data", str(b, "action_data"));
                    banners.add(o);
                }
            }
        }
        out.add("data", list);
        out.add("banners", banners);
        return out;
    }

    private Object suggestions(StubServer.Req r) {
        User u = user(r, false);
        String id = r.q("user_content_id", "");
        UserBook ub = userBooks.get(id);
        JsonObject b = books.get(ub != null && ub.contentId != null ? ub.contentId : id);
        JsonArray data = new JsonArray();
        if (b == null) { // a book from the device: the best sellers
            data.add(collection(null, "Sách bán chạy", 0, listed().sorted(Comparator.comparingInt(x -> -num(x, "sales")))
                    .limit(10).collect(Collectors.toList()), u));
            return obj("data", data, "banners", new JsonArray(), "total_result", 1, "total_page", 1);
        }
        List<String> authors = strings(b, "authors");
        List<JsonObject> same = listed().filter(x -> x != b && !Collections.disjoint(strings(x, "authors"), authors)).collect(Collectors.toList());
        if (!same.isEmpty()) {
            data.add(collection(null, "Cùng tác giả", 0, same, u));
        }
        List<JsonObject> related = relatedTo(b);
        if (!related.isEmpty()) {
            data.add(collection(null, "Có thể bạn thích", 0, related, u));
        }
        return obj("data", data, "banners", new JsonArray(), "total_result", data.size(), "total_page", 1);
    }

    private Object gifts(StubServer.Req r) {
        User u = user(r, false);
        List<JsonObject> free = listed().filter(b -> price(b) == 0).collect(Collectors.toList());
        JsonObject out = obj("cover", base + "/img/gifts.png");
        JsonArray featured = new JsonArray(), groups = new JsonArray();
        for (JsonObject b : page(free, r, 10, out)) {
            featured.add(giftItem(b, u));
        }
        for (JsonElement t : arr("tags")) {
            String tid = str(t.getAsJsonObject(), "id");
            JsonArray in = new JsonArray();
            free.stream().filter(b -> strings(b, "tags").contains(tid)).forEach(b -> in.add(giftItem(b, u)));
            if (in.size() > 0) {
                groups.add(obj("id", tid, "title", str(t.getAsJsonObject(), "title"), "books", in));
            }
        }
        out.add("featured_books", featured);
        out.add("tags", groups);
        return out;
    }

    private Object restoreInfo(StubServer.Req r) {
        user(r, true);
        JsonObject b = findBook(str(data, "restore_content_id"));
        JsonObject out = obj("content_id", str(b, "id"), "sale_price", String.valueOf(price(b)));
        out.add("payment_services", data.get("restore_payment_services")); // restored through a carrier payment
        return out;
    }

    private Object download(StubServer.Req r) {
        User u = user(r, true);
        String id = r.q("content_id", "");
        UserBook own = owned(u, id);
        if (own == null) {
            UserBook up = userBooks.values().stream().filter(x -> x.userId.equals(u.id) && x.upload != null && x.status != 2
                    && (id.equals(x.fileUrl) || (id + ".mke").equals(x.fileUrl))).findFirst().orElse(null);
            if (up != null) {
                return new Blob("application/octet-stream", up.upload);
            }
            throw new ApiError(402, 402, "Bạn chưa mua sách này");
        }
        JsonObject b = findBook(id);
        if (num(b, "type") == 2) {
            JsonObject drm = obj(data, "drm");
            int[] order = strings(drm, "slot_order").stream().mapToInt(Integer::parseInt).toArray();
            String key = BookFiles.comicKey(tokens.get(r.query.get("access_token"))[1], str(b, "drm_public_key"), str(drm, "api_secret"), order);
            byte[][] pages = comicPages.get(id);
            JsonArray list = new JsonArray();
            for (int i = 0; i < pages.length; i++) {
                list.add(obj("img", obj("path", BookFiles.pagePath(i), "width", 90, "height", 128), "caption", "Trang " + (i + 1), "index", i));
            }
            JsonObject meta = obj("title", str(b, "title"), "author", String.join(", ", strings(b, "authors")), "description",
                    str(b, "description"), "cover", BookFiles.pagePath(0), "coverPath", BookFiles.pagePath(0),
                    "drm_public_key", str(b, "drm_public_key"), "chapters", GSON.toJsonTree(List.of(obj("title", str(b, "title"), "pages", list))));
            return new Blob("application/zip", BookFiles.comic(GSON.toJson(meta), pages, key));
        }
        byte[] f = files.get(id + ".mke");
        if (f == null) {
            throw new ApiError(404, 404, "Sách này không có tệp để tải");
        }
        return new Blob("application/epub+zip", f);
    }

    private Object sample(StubServer.Req r) {
        byte[] f = files.get(findBook(r.param(0)).get("id").getAsString() + ".smke");
        if (f == null) {
            throw new ApiError(404, 404, "Sách này không có bản đọc thử");
        }
        return new Blob("application/epub+zip", f);
    }

    /** A plain picture; a book's cover at a cover's full size (the quote picture is drawn on it, with room for its texts). */
    private Object image(String name) {
        boolean cover = books.containsKey(name.replace(".png", ""));
        return new Blob("image/png", images.computeIfAbsent(name, n -> BookFiles.png(cover ? 600 : 160, cover ? 900 : 240, BookFiles.color(n))));
    }

    // ---------------------------------------------------------------- social

    private Object friends(StubServer.Req r, String bookId) {
        User u = user(r, true);
        JsonObject out = new JsonObject();
        List<User> list = users.values().stream().filter(x -> x != u && x.facebookId != null && u.friends.contains(x.facebookId)
                && (bookId == null || owned(x, bookId) != null)).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (User f : page(list, r, 50, out)) {
            a.add(obj("facebook_id", f.facebookId, "name", f.name, "user_id", f.id));
        }
        out.addProperty("total_result", String.valueOf(list.size()));
        out.addProperty("total_page", out.get("total_page").getAsString());
        out.add("friends", a);
        return out;
    }

    private Object quotes(StubServer.Req r) {
        User u = user(r, false);
        JsonObject b = findBook(r.q("contentEncryptedId", ""));
        List<JsonObject> qs = listOf(arr("quotes")).stream().map(JsonElement::getAsJsonObject)
                .filter(q -> str(b, "id").equals(str(q, "book"))).collect(Collectors.toList());
        boolean byDate = "1".equals(r.q("by_date", "0"));
        qs.sort(Comparator.comparingLong(q -> -(byDate ? num(q, "created_time") : likes(q).size())));
        JsonArray list = new JsonArray();
        for (JsonObject q : qs) {
            Set<String> l = likes(q);
            list.add(obj("user_id", num(q, "user_id"), "user_name", str(q, "user_name"), "facebook_id", str(q, "facebook_id"),
                    "created_time", q.get("created_time").getAsLong(), "highlight_id", str(q, "highlight_id"), "count_like", l.size(),
                    "liked", u != null && l.contains(u.id) ? 1 : 0, "value", str(q, "value")));
        }
        return obj("title", str(b, "title"), "author", String.join(", ", strings(b, "authors")), "total_result", list.size(),
                "total_page", 1, "highlights", list);
    }

    private Set<String> likes(JsonObject quote) {
        return quoteLikes.computeIfAbsent(str(quote, "highlight_id"), id -> {
            Set<String> s = new HashSet<>();
            for (int i = 0; i < num(quote, "count_like"); i++) {
                s.add("reader" + i);
            }
            return s;
        });
    }

    private Object likeQuote(StubServer.Req r) {
        User u = user(r, true);
        JsonObject q = listOf(arr("quotes")).stream().map(JsonElement::getAsJsonObject)
                .filter(x -> r.param(0).equals(str(x, "highlight_id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, 404, "Không tìm thấy trích dẫn"));
        if ("1".equals(r.q("like", "0"))) {
            likes(q).add(u.id);
        } else {
            likes(q).remove(u.id);
        }
        return obj("count_like", likes(q).size());
    }

    private Object likeBook(StubServer.Req r) {
        User u = user(r, true);
        String id = str(findBook(r.param(0)), "id");
        if ("1".equals(r.field("like"))) {
            u.likes.add(id);
        } else {
            u.likes.remove(id);
        }
        return obj();
    }

    private Object likeBooks(StubServer.Req r) {
        User u = user(r, true);
        for (String id : strings(r.json(), "contents")) {
            u.likes.add(str(findBook(id), "id"));
        }
        return obj("status", 1, "message", "Đã lưu sách yêu thích");
    }

    private Object reviews(StubServer.Req r) {
        JsonArray out = new JsonArray();
        List<JsonElement> all = reviewsOf(r.q("product_id", ""));
        int page = Math.max(1, num(r.query, "page"));
        all.stream().skip((page - 1) * 10L).limit(10).forEach(out::add);
        return out;
    }

    private List<JsonElement> reviewsOf(String isbn) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : arr("reviews")) {
            JsonObject v = e.getAsJsonObject();
            if (isbn.equals(str(v, "product_id"))) {
                out.add(obj("id", str(v, "id"), "content", str(v, "content"), "rate", str(v, "rate"), "created_at", str(v, "created_at"),
                        "user", obj("name", str(v, "user_name"), "user_image", obj("source", base + "/img/" + str(v, "id") + ".png"))));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- purchase

    private Object buy(StubServer.Req r) {
        User u = user(r, true);
        JsonObject b = findBook(String.valueOf(r.field("content_id")));
        if (bought(b, u)) {
            throw new ApiError(409, 409, "Bạn đã có sách này trong tủ sách");
        }
        Invoice i = new Invoice();
        i.id = newId("inv");
        i.userId = u.id;
        i.contentId = str(b, "id");
        i.amount = price(b);
        invoices.put(i.id, i);
        return obj("invoice_id", i.id, "status", "pending");
    }

    private Object payWithWallet(StubServer.Req r) {
        User u = user(r, true);
        Invoice i = invoice(u, r.field("invoice_id"));
        if (i.paid) {
            throw new ApiError(409, 409, "Hóa đơn đã được thanh toán");
        }
        if (!String.valueOf(i.amount).equals(r.field("amount"))) {
            throw new ApiError(400, 400, "Số tiền không khớp với hóa đơn");
        }
        if (u.balance < i.amount) {
            throw new ApiError(402, 402, "Số dư trong ví không đủ, vui lòng nạp thêm xu");
        }
        credit(u, -i.amount, 1, "Mua sách " + str(findBook(i.contentId), "title"));
        pay(u, i);
        return obj("status", "1", "message", "Thanh toán thành công");
    }

    private Object claimFree(StubServer.Req r) {
        User u = user(r, true);
        Invoice i = invoice(u, r.q("invoice_id", null));
        if (i.amount != 0) {
            return obj("status", 0, "type", "0", "sms", "Sách này không miễn phí");
        }
        pay(u, i);
        return obj("status", 1, "type", "1", "sms", "Sách đã được thêm vào tủ sách");
    }

    private Object paymentInfo(StubServer.Req r) {
        User u = user(r, true);
        Invoice i = invoice(u, r.field("invoice_id"));
        JsonObject b = findBook(i.contentId);
        UserBook ub = userBooks.get(i.userBookId);
        return obj("complete", i.paid, "status", i.paid ? "paid" : "pending", "user_book_id", i.userBookId, "type", num(b, "type"),
                "parent_id", ub == null ? "" : ub.parentId, "sort_order", ub == null ? 0 : ub.sortOrder, "phone", u.phone,
                "user_name", u.name, "my_code", u.myCode, "access_token", r.query.get("access_token"), "avatar", u.avatar,
                "secret_key", u.secretKey, "error_code", "0");
    }

    private Invoice invoice(User u, String id) {
        Invoice i = invoices.get(String.valueOf(id));
        if (i == null || !i.userId.equals(u.id)) {
            throw new ApiError(404, 404, "Không tìm thấy hóa đơn");
        }
        return i;
    }

    private void pay(User u, Invoice i) {
        i.paid = true;
        UserBook ub = grant(u, findBook(i.contentId));
        i.userBookId = ub == null ? "" : ub.id;
    }

    /** Puts a book (or every chapter of a serie) into the user's library; returns the entry made. */
    private UserBook grant(User u, JsonObject b) {
        if (num(b, "type") == 3) {
            UserBook first = null;
            for (String c : strings(b, "chapters")) {
                UserBook ub = grant(u, findBook(c));
                first = first == null ? ub : first;
            }
            return first;
        }
        String id = str(b, "id"), serie = str(b, "serie");
        int order = serie == null ? 0 : strings(findBook(serie), "chapters").indexOf(id) + 1;
        return addUserBook(u, id, str(b, "title"), id + (num(b, "type") == 2 ? ".md" : ".mke"), cover(id), num(b, "type"),
                serie == null ? "" : serie, order);
    }

    // ---------------------------------------------------------------- events

    private Object promotion(StubServer.Req r) {
        User u = user(r, false);
        JsonObject p = obj(data, "promotion");
        JsonObject out = new JsonObject();
        if (!p.has("name")) {
            return obj("status", 0, "time", 0, "books", new JsonArray(), "total_result", 0, "total_page", 0);
        }
        long start = p.get("start").getAsLong(), end = p.get("end").getAsLong(), now = now();
        out = obj("name", str(p, "name"), "cover", base + "/img/promotion.png");
        if (now < start || now >= end) {
            out.addProperty("status", 0);
            out.addProperty("time", now < start ? (int) (start - now) : -1);
            out.addProperty("message", now < start ? str(p, "message_before") : str(p, "message_after"));
            out.add("books", new JsonArray());
            return out;
        }
        out.addProperty("status", 1);
        out.addProperty("time", (int) (end - now));
        out.addProperty("message", str(p, "message"));
        JsonArray list = new JsonArray();
        for (String id : page(strings(p, "books"), r, 10, out)) {
            list.add(book(findBook(id), u, false));
        }
        out.add("books", list);
        return out;
    }

    private JsonObject findGame(String id) {
        for (JsonElement e : arr("games")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "id").equals(id) && now() >= g.get("start").getAsLong() && now() < g.get("end").getAsLong()) {
                return g;
            }
        }
        return null;
    }

    private Object game(StubServer.Req r) {
        user(r, false);
        JsonObject g = findGame(r.param(0));
        if (g == null) {
            return obj("status", 0, "message", "Sự kiện đã kết thúc hoặc không tồn tại");
        }
        JsonArray screens = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("screens")) {
            JsonObject s = e.getAsJsonObject();
            screens.add(obj("order", num(s, "order"), "imgBg", base + "/img/" + str(s, "image") + ".png", "textBtn", str(s, "button")));
        }
        return obj("status", 1, "name", str(g, "name"), "message", str(g, "message"), "screens", screens);
    }

    private Object play(StubServer.Req r) {
        User u = user(r, true);
        JsonObject g = findGame(r.param(0));
        if (g == null) {
            return obj("status", 0, "message", "<p>Sự kiện đã kết thúc</p>");
        }
        if (!u.played.add(str(g, "id"))) {
            return obj("status", 2, "message", "<p>Bạn đã nhận quà của sự kiện này rồi</p>");
        }
        List<JsonObject> gifts = listOf(g.getAsJsonArray("gifts")).stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
        int total = gifts.stream().mapToInt(x -> num(x, "weight")).sum(), pick = random.nextInt(Math.max(1, total));
        JsonObject gift = gifts.get(0);
        for (JsonObject x : gifts) {
            pick -= num(x, "weight");
            if (pick < 0) {
                gift = x;
                break;
            }
        }
        int type = num(gift, "type");
        if (gift.has("none")) {
            return obj("status", 0, "message", "<p>Chúc bạn may mắn lần sau</p>");
        }
        if (type == 1) { // a book for the library; type 0 is a promo code, entered on the profile
            grant(u, findBook(str(gift, "value")));
        }
        return obj("status", 1, "gift", obj("type", type, "value", str(gift, "value"), "display", str(gift, "display")),
                "message", "<p>Bạn nhận được " + str(gift, "display") + "</p>");
    }

    // ---------------------------------------------------------------- wallet

    private Object wallet(StubServer.Req r) {
        User u = user(r, true);
        List<JsonObject> log = new ArrayList<>(u.log);
        Collections.reverse(log);
        JsonObject out = obj("balance", String.valueOf(u.balance), "wallet_balance", u.balance, "promotion_balance", "0", "expiry_date", "");
        JsonArray list = new JsonArray();
        page(log, r, 10, out).forEach(list::add);
        out.add("transactions", list);
        return out;
    }

    private void credit(User u, int amount, int type, String desc) {
        u.balance += amount;
        u.log.add(obj("date", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()), "desc", desc,
                "amount", (amount > 0 ? "+" : "") + amount, "type", type));
    }

    private Object newTransaction(StubServer.Req r) {
        User u = user(r, true);
        String id = newId("tx");
        transactions.put(id, u.id);
        return obj("transaction_id", id);
    }

    private Object transaction(StubServer.Req r) {
        User u = user(r, true);
        if (!u.id.equals(transactions.get(r.param(0)))) {
            throw new ApiError(404, 404, "Giao dịch không tồn tại");
        }
        return obj("status", false, "message", declines.getOrDefault(r.param(0), "Giao dịch chưa được thanh toán"));
    }

    /** The gateway's return page (the browser has no token): its decline is kept for the app's check. */
    private Object gatewayReturn(StubServer.Req r) {
        String tx = r.q("vpc_MerchTxnRef", "");
        if (!transactions.containsKey(tx)) {
            throw new ApiError(404, 404, "Giao dịch không tồn tại");
        }
        if (!"0".equals(r.q("vpc_TxnResponseCode", "")) && r.query.containsKey("vpc_Message")) {
            declines.put(tx, r.query.get("vpc_Message"));
        }
        return obj("status", false, "message", declines.getOrDefault(tx, "Giao dịch chưa được thanh toán"));
    }

    /** Every top-up is refused: the payment providers are not part of this stand-in. */
    private Object declined(StubServer.Req r, String message) {
        User u = user(r, true);
        String tx = r.field("transaction_id");
        if (tx != null && !u.id.equals(transactions.get(tx))) {
            return obj("status", false, "message", "Giao dịch không tồn tại");
        }
        return obj("status", false, "message", message);
    }

    // ---------------------------------------------------------------- JSON of store items

    /** A book as BookStoreInfoResponse; full adds related books and comments (detail screen). */
    private JsonObject book(JsonObject b, User u, boolean full) {
        String id = str(b, "id");
        UserBook own = owned(u, id);
        boolean bought = bought(b, u);
        JsonObject o = item(id, str(b, "title"), null);
        o.add("prices", prices(b));
        o.add("authors", b.get("authors"));
        o.add("publishers", GSON.toJsonTree(List.of(publisherName(b))));
        o.addProperty("type", num(b, "type"));
        o.addProperty("description", str(b, "description"));
        o.addProperty("isbn", str(b, "isbn"));
        o.addProperty("landing_page", str(b, "landing_page"));
        o.addProperty("user_book_id", own == null ? "" : own.id);
        o.addProperty("is_buy", bought ? 1 : 0);
        o.addProperty("is_present", b.has("present") && b.get("present").getAsBoolean() ? 1 : 0);
        o.addProperty("is_favourite", u != null && u.likes.contains(id) ? 1 : 0);
        o.add("payment_services", services(b));
        JsonArray tags = new JsonArray();
        strings(b, "tags").forEach(t -> tags.add(tag(t)));
        o.add("tags", tags);
        o.addProperty("rate", String.valueOf(num(b, "rate")));
        o.addProperty("rate_count", String.valueOf(num(b, "rate_count")));
        o.addProperty("publish_date", b.get("publish_date").getAsLong());
        o.addProperty("sample_availability", files.containsKey(id + ".smke") ? 1 : 0);
        if (full) {
            JsonObject rel = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject x : page(relatedTo(b), 1, 7, rel)) {
                list.add(book(x, u, false));
            }
            rel.add("books", list);
            o.add("relatives", rel);
            JsonArray comments = new JsonArray();
            reviewsOf(String.valueOf(str(b, "isbn"))).forEach(comments::add);
            o.add("comments", comments);
        }
        return o;
    }

    private JsonObject giftItem(JsonObject b, User u) {
        return obj("id", str(b, "id"), "title", str(b, "title"), "cover", cover(str(b, "id")), "authors", b.get("authors"),
                "type", String.valueOf(num(b, "type")), "is_buy", owned(u, str(b, "id")) != null ? "1" : "0");
    }

    private JsonObject collection(String id, String title, int type, List<JsonObject> bs, User u) {
        JsonObject c = item(id, title, null);
        c.addProperty("type", type);
        JsonArray list = new JsonArray();
        bs.forEach(b -> list.add(book(b, u, false)));
        c.add("books", list);
        return c;
    }

    /** The CategoryItemResponse keys: id, title, cover_url, parent_id. */
    private JsonObject item(String id, String title, String parent) {
        return obj("id", id, "title", title, "cover", cover(id), "parent_id", parent);
    }

    private JsonObject tag(String id) {
        return obj("id", id, "title", title("tags", id));
    }

    /** Two price entries, both the price charged now (0 for free books and presents), as integer text. */
    private JsonArray prices(JsonObject b) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 2; i++) {
            a.add(obj("sale_price", String.valueOf(price(b)), "orginal_price", String.valueOf(num(b, "original_price")),
                    "currency", "VND", "remain", "0"));
        }
        return a;
    }

    private int price(JsonObject b) {
        return b.has("present") && b.get("present").getAsBoolean() ? 0 : num(b, "price");
    }

    private JsonElement services(JsonObject b) {
        return b.has("payment_services") ? b.get("payment_services") : data.get("payment_services");
    }

    private String cover(String id) {
        return base + "/img/" + id + ".png";
    }

    private List<JsonObject> relatedTo(JsonObject b) {
        List<String> tags = strings(b, "tags"), cats = strings(b, "categories");
        return listed().filter(x -> x != b && (!Collections.disjoint(strings(x, "tags"), tags)
                || !Collections.disjoint(strings(x, "categories"), cats))).collect(Collectors.toList());
    }

    private java.util.stream.Stream<JsonObject> listed() {
        return books.values().stream().filter(b -> !b.has("serie"));
    }

    private JsonObject findBook(String id) {
        JsonObject b = books.get(id);
        if (b == null) {
            throw new ApiError(404, 404, "Không tìm thấy sách " + id);
        }
        return b;
    }

    private String publisherName(JsonObject b) {
        return title("publishers", str(b, "publisher"));
    }

    private String title(String list, String id) {
        for (JsonElement e : arr(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "title");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /** One page of a list; page numbers start at 1 (0 counts as 1). Adds total_result and total_page to out. */
    private <T> List<T> page(List<T> all, StubServer.Req r, int size, JsonObject out) {
        return page(all, num(r.query, "page_number"), Math.max(1, r.query.containsKey("item_per_page") ? num(r.query, "item_per_page") : size), out);
    }

    private static <T> List<T> page(List<T> all, int page, int size, JsonObject out) {
        out.addProperty("total_result", all.size());
        out.addProperty("total_page", (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String fold(String s) {
        return Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim();
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(++seq) + hex(2);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonArray arr(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonElement> listOf(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> l = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> l.add(e.getAsString()));
        }
        return l;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }
}
