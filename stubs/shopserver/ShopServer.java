/*
 * Stand-in for the shop's own server (not served by any registry): answers the paths of the app's
 * ServiceApi on this machine, on OkHttp's mockwebserver, in the same JVM as the app. Reads come
 * from one seed file (/shopserver/seed.json on the class path); what the app writes (SMS codes,
 * users, profile, cart, addresses, orders, comments, collects, coupons taken...) is kept in memory
 * for the run and changes later reads. Payment is never completed here: the pay request answers
 * the fields the WeChat SDK needs and the order stays unpaid.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The stand-in shop server. {@link #start(int)} / {@link #stop()} / {@link #url()}; {@link #main}
 * runs it on the port of system property shop.server.port (default 18080).
 */
public final class ShopServer {

    private static MockWebServer server;
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private ShopServer() {
    }

    /** Starts the server (port 0 = any free port) with the seed data; returns "http://localhost:PORT/". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) return url();
        QUIET.setLevel(Level.WARNING);
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Shop(Shop.loadSeed()));
        s.start(port);
        server = s;
        return url();
    }

    /** Stops the server; what was written is dropped, the next start begins from the seed again. */
    public static synchronized void stop() throws IOException {
        if (server == null) return;
        server.shutdown();
        server = null;
    }

    /** Base URL "http://localhost:PORT/", or null when not running. */
    public static synchronized String url() {
        return server == null ? null : "http://localhost:" + server.getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        String url = start(Integer.getInteger("shop.server.port", 18080));
        System.out.println("shop server: " + url);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // JSON helpers

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) el(items);
    }

    /** The member as a string ("" when missing or null). */
    static String s(JsonObject j, String k) {
        if (j == null) return "";
        JsonElement e = j.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject j, String k) {
        try {
            return Double.parseDouble(s(j, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int n(JsonObject j, String k, int def) {
        try {
            return (int) Double.parseDouble(s(j, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonArray a(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject ob(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Rows of one page; first = the number of the first page (1 for api/rest, 0 for a/api). */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize, int first) {
        int size = pageSize > 0 ? pageSize : 10, p = Math.max(pageNo, first) - first;
        int from = Math.min(all.size(), p * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int count, int pageSize) {
        int size = pageSize > 0 ? pageSize : 10;
        return (count + size - 1) / size;
    }

    // Responses of the two families: api/rest/1.0 (code "0000") and a/api (ret 1).

    static JsonObject ok(Object data) {
        return o("code", "0000", "msg", "成功", "data", data);
    }

    static JsonObject no(String msg) {
        return o("code", "1001", "msg", msg);
    }

    static JsonObject aok(Object data) {
        return o("ret", 1, "errcode", 0, "errmsg", "成功", "msg", "成功", "data", data);
    }

    static JsonObject ano(int code, String msg) {
        return o("ret", 0, "errcode", code, "errmsg", msg, "msg", msg);
    }

    // ------------------------------------------------------------------------------------------
    // Images written by hand: a small solid-colour placeholder PNG, and QR codes (pick-up codes).

    static final byte[] PNG = png(48, 48, 0xE8, 0xE2, 0xD6);

    static byte[] png(int w, int h, int r, int g, int b) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        return png(w, h, raw);
    }

    /** A QR code of the text as a PNG: black modules of 4 px on white (ZXing's quiet zone). */
    static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int w = m.getWidth() * 4, h = m.getHeight() * 4;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++, i += 3) {
                    byte v = m.get(x / 4, y / 4) ? 0 : (byte) 255;
                    raw[i] = raw[i + 1] = raw[i + 2] = v;
                }
            }
            return png(w, h, raw);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PNG file bytes of 8-bit RGB rows (each row: filter byte 0, then w × RGB). */
    static byte[] png(int w, int h, byte[] raw) {
        try {
            Deflater z = new Deflater();
            z.setInput(raw);
            z.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
            z.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            Buffer ihdr = new Buffer().writeInt(w).writeInt(h).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0);
            chunk(out, "IHDR", ihdr.readByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(new Buffer().writeInt(data.length).readByteArray());
        out.write(t);
        out.write(data);
        out.write(new Buffer().writeInt((int) crc.getValue()).readByteArray());
    }

    // ------------------------------------------------------------------------------------------

    /** One request: its path, the server's base URL and all inputs merged (query, "params" JSON, form, JSON body). */
    static final class Req {
        final String method, path, base;
        final JsonObject in = new JsonObject();

        Req(RecordedRequest r) {
            HttpUrl url = r.getRequestUrl();
            method = r.getMethod();
            path = url.encodedPath().replaceFirst("^/+", "");
            base = url.scheme() + "://" + url.host() + ":" + url.port() + "/";
            for (String name : url.queryParameterNames()) put(name, url.queryParameter(name));
            String body = r.getBody().readUtf8();
            String type = String.valueOf(r.getHeader("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            } else if (body.trim().startsWith("{")) {
                merge(body);
            }
        }

        private static String decode(String x) {
            try {
                return URLDecoder.decode(x, "UTF-8");
            } catch (IOException e) {
                return x;
            }
        }

        private void put(String name, String value) {
            if ("params".equals(name) && value != null && value.trim().startsWith("{")) merge(value);
            else in.addProperty(name, value);
        }

        private void merge(String json) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    in.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException ignored) {
                // not JSON: nothing to merge
            }
        }

        /** The first non-empty of these inputs (the app's beans name some fields in more than one way). */
        String s(String... names) {
            for (String k : names) {
                String v = ShopServer.s(in, k);
                if (!v.isEmpty()) return v;
            }
            return "";
        }

        int n(int def, String... names) {
            String v = s(names);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String... names) {
            try {
                return Double.parseDouble(s(names));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonArray arr(String... names) {
            for (String k : names) {
                JsonElement e = in.get(k);
                if (e != null && e.isJsonArray()) return e.getAsJsonArray();
            }
            return new JsonArray();
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The shop: seed data, what the app wrote, and the routing table path → handler. */
    static final class Shop extends Dispatcher {

        static JsonObject loadSeed() throws IOException {
            InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json");
            if (in == null) throw new IOException("seed /shopserver/seed.json is not on the class path");
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }

        final JsonObject seed;
        final Map<String, Handler> routes = new HashMap<>();
        final Map<String, JsonObject> shops = new LinkedHashMap<>();
        final Map<String, JsonObject> products = new LinkedHashMap<>();
        final Map<String, Integer> stock = new HashMap<>();          // shopId/commodityId → units
        final Map<String, JsonObject> users = new LinkedHashMap<>();   // userId → user
        final Map<String, String> smsCodes = new HashMap<>();          // phone → code sent
        final Map<String, String> wxSessions = new HashMap<>();        // session → WeChat openid
        final Map<String, JsonObject> buyNow = new HashMap<>();        // userId → item of "buy now"
        final Map<String, List<String>> history = new HashMap<>();     // userId → searches
        final List<JsonObject> cart = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> comments = new ArrayList<>();
        final List<JsonObject> collects = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();            // coupons users took
        final List<JsonObject> notices = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> shopList = new ArrayList<>();            // 常购清单 entries
        final List<JsonObject> devices = new ArrayList<>();
        int seq = 1;

        Shop(JsonObject seed) {
            this.seed = seed;
            for (JsonElement e : a(seed, "shops")) shops.put(s(e.getAsJsonObject(), "shopId"), e.getAsJsonObject());
            for (JsonElement e : a(seed, "products")) {
                JsonObject p = e.getAsJsonObject();
                products.put(s(p, "commodityId"), p);
                for (Map.Entry<String, JsonElement> st : ob(p, "stock").entrySet()) {
                    stock.put(st.getKey() + "/" + s(p, "commodityId"), st.getValue().getAsInt());
                }
            }
            for (JsonElement e : a(seed, "users")) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                users.put(s(u, "userId"), u);
            }
            for (JsonElement e : a(seed, "comments")) comments.add(e.getAsJsonObject().deepCopy());
            routes();
        }

        synchronized String id(String prefix) {
            return prefix + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()) + (seq++);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            Req r = new Req(request);
            if (r.path.startsWith("image/")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
            }
            if (r.path.startsWith("h5/")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(h5Page(r));
            }
            Handler h = routes.get(r.path);
            if (h == null) {
                return json(404, o("code", "404", "msg", "没有这个接口: " + r.path, "ret", 0, "errcode", 404,
                        "errmsg", "没有这个接口: " + r.path));
            }
            try {
                Object out;
                synchronized (this) {
                    expireOrders();
                    out = h.handle(r);
                }
                if (out instanceof String) {
                    return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody((String) out);
                }
                return json(200, (JsonElement) out);
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, o("code", "500", "msg", String.valueOf(e), "ret", 0, "errcode", 500, "errmsg", String.valueOf(e)));
            }
        }

        /** An H5 page (h5/<page>): plain HTML naming the page and the parameters it was opened with. */
        static String h5Page(Req r) {
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(r.path.substring(3))).append("</title></head><body><h1>").append(esc(r.path.substring(3))).append("</h1><ul>");
            for (Map.Entry<String, JsonElement> e : r.in.entrySet()) {
                b.append("<li>").append(esc(e.getKey())).append(": ").append(esc(s(r.in, e.getKey()))).append("</li>");
            }
            return b.append("</ul></body></html>").toString();
        }

        static String esc(String x) {
            return x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        static MockResponse json(int status, JsonElement body) {
            return new MockResponse().setResponseCode(status)
                    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
        }

        void on(String path, Handler h) {
            routes.put(path, h);
        }

        // --------------------------------------------------------------------------------------
        // Routing table (ServiceApi path → handler)

        void routes() {
            String r = "api/rest/1.0/", a = "a/api/";
            // start, shops, cities
            on(r + "banner/list", this::banners);
            on(r + "shop/city", this::shopCity);
            on(r + "shop/isopnecity", this::isCityOpen);
            on(r + "shop/list", this::shopListOfCity);
            on(r + "shop/newNearbyList", this::nearbyShops);
            on(r + "shop/getRule", this::sendInfo);
            on(r + "shop/getMerchantListByCommId", this::shopsWithStock);
            on(r + "shop/getMerchantListByTinyShop", this::shopsWithStock);
            on(r + "system/getSetValue", this::systemValue);
            // home, categories, wine houses
            on(r + "home/firstClassifyList", this::firstClassify);
            on(r + "home/secondClassifyList", this::secondClassify);
            on(r + "pubs/findPubsNameList", this::pubsNames);
            on(r + "pubs/findPubsRecommendCommList", this::pubsRecommend);
            on(r + "pubs/findPubsActivityList", this::pubsActivities);
            on(r + "pubs/findPubsActivityCommList", this::pubsActivityComms);
            on(r + "commodityActivity/commodityListSY", this::homeJp);
            on(r + "commodityActivity/commodityList", this::activityCommodities);
            on(r + "commodityActivity/activityListTab", this::activityTabs);
            on(r + "commodityActivity/canUsedActivity", this::canUsedActivity);
            on(r + "activityInfo/queryOnlineActivity", x -> ok(shops.get(shopOf(x)).has("onlineActivity") ? shops.get(shopOf(x)).get("onlineActivity") : seed.get("onlineActivity")));
            on(a + "flash/sale/activity/hot/list", this::flashHot);
            on(a + "flash/sale/activity/list", this::flashList);
            on(a + "flash/sale/activity/detail", this::flashDetail);
            on(r + "activitySale/queryCommList", this::promotions);
            // products
            on(r + "commodity/commodityList", this::productList);
            on(r + "commodity/commodityLabel", this::productLabels);
            on(r + "commodity/details", this::productDetail);
            on(r + "commodity/ApifindCommDetailsNoprice", this::productDetailNoPrice);
            on(r + "evaluate/evaluateList", this::evaluateList);
            on(r + "collectCommodity/collect", this::collect);
            on(r + "collectCommodity/collectList", this::collectList);
            on(r + "userShop/addUserShopComm", this::addUserShopComm);
            on(r + "seektable/hot", this::searchInfo);
            on(r + "seektable/clearHistory", this::clearHistory);
            // login, user, VIP
            on(a + "app/sms/code", this::smsCode);
            on(a + "app/sms/register/code", this::smsCode);
            on(a + "app/user/login", this::login);
            on(a + "app/user/code", this::loginWx);
            on(a + "app/user/register", this::bindPhone);
            on(a + "sdk/android/user/logout", this::logout);
            on(a + "user/profile/get", this::profile);
            on(a + "user/profile/update", this::profileUpdate);
            on(a + "vip/hobby", x -> aok(seed.get("hobbies")));
            on(a + "user/asset", this::asset);
            on(a + "vip/user", this::vipInfo);
            on(a + "vip/tip", x -> aok(ob(seed, "vip").get("tips")));
            on(a + "vip/right", this::vipRights);
            on(a + "vip/right/url", x -> aok(ob(seed, "vip").get("activities")));
            on(a + "vip/pay", this::vipPay);
            on(a + "vip/birthday/coupon/check", this::birthdayCheck);
            on(a + "vip/birthday/coupon/acquire", this::birthdayAcquire);
            on(a + "sdk/android/push/device/bind", this::pushBind);
            on(a + "push/list", this::noticeList);
            on(a + "wallet/info", this::walletInfo);
            on(a + "wallet/open", this::walletOpen);
            // cart
            on(r + "shoppingCartNew/add", this::cartAdd);
            on(r + "shoppingCartNew/addAtonce", this::buyNow);
            on(r + "shoppingCartNew/newFind4", this::cartList);
            on(r + "shoppingCartNew/number", this::cartCount);
            on(r + "shoppingCartNew/isSelect", this::cartSelect);
            on(r + "shoppingCartNew/edit", this::cartEdit);
            on(r + "shoppingCartNew/apiCartSettlement3", this::settlement);
            on(r + "commodityActivity/limitCommNumNew", this::limitCommNum);
            // addresses
            on(a + "address/list", this::addressList);
            on(a + "address/detail", this::addressDetail);
            on(a + "h5/address/edit", this::addressEdit);
            on(a + "address/define", this::addressDefine);
            // orders, pay
            on(r + "order/commitOrder", this::commitOrder);
            on(r + "order/list", this::orderList);
            on(r + "order/detail", this::orderDetail);
            on(r + "order/cancel", x -> groupOrderAction(x, this::orderCancel));
            on(r + "order/delete", this::orderDelete);
            on(r + "order/commitReturn", x -> groupOrderAction(x, this::orderReturn));
            on(r + "order/pickupCode", x -> groupOrderAction(x, this::pickupCode));
            on(r + "order/overview", this::orderOverview);
            on(r + "order/orderPriceZero", this::orderPriceZero);
            on(a + "sdk/pay/unified/order", this::weChatPay);
            // coupons
            on(a + "app/coupon/activity", this::couponCenter);
            on(a + "coupon/acquire", this::couponAcquire);
            on(a + "coupon/commodity/list", this::productCoupons);
            on(a + "coupon/commodity/acquire", this::couponAcquire);
            on(a + "coupon/list", this::myCoupons);
            on(a + "coupon/detail", this::couponDetail);
            on(a + "coupon/activity/detail", this::couponActivityDetail);
            on(a + "coupon/config", this::couponConfig);
            on(a + "coupon/suggest", this::couponSuggest);
            // comments
            on(r + "evaluate/isEvaluate", this::isEvaluate);
            on(r + "evaluate/addall", this::addComment);
            on(r + "order/findEvaluateComm", this::waitComment);
            on(r + "evaluate/overEvaluateList", this::overEvaluateList);
            on(r + "evaluate/evaluateDetails", this::evaluateDetail);
            // invites, new-user gift, tiny shop, QR codes, points mall
            on(r + "commodityActivity/inviteActivity", this::inviteActivity);
            on(r + "commodityActivity/invitedUsersRankingList", this::invitedRanking);
            on(a + "user/findInvitedUsersList", this::myInvites);
            on(a + "vip/record", this::vipInvites);
            on(r + "order/queryUserActivityState", this::userActivityState);
            on(r + "order/queryUserPayOrderCount", this::payOrderCount);
            on(r + "order/queryOrderActivityRecordList", this::inviteRecords);
            on(r + "order/queryFinishOrderMobile", this::finishedInvites);
            on(r + "order/queryInviteReturnmoney", x -> ok(o("activityType", s(ob(seed, "inviteGetMoney"), "activityType"))));
            on(r + "commodity/newUser1", this::newUserGift);
            on(r + "userShop/findUserShop", this::findUserShop);
            on(a + "qrcode/scene/put", this::qrcodeScene);
            on(a + "qrcode/user", this::qrcodeUser);
            on(a + "credit/commodity/list", this::creditCommodities);
            // gift cards, discount cards
            on(r + "order/findGiftCardList", this::giftCardList);
            on(r + "order/findGiftCard", this::giftCardDetail);
            on(r + "order/isCreateCode", this::giftCardCheckCode);
            on(r + "order/createBlessing", this::giftBlessing);
            on(r + "shop/giftCardList", this::giftCardShops);
            on(r + "activityInfo/queryCommList", this::cards);
            on(r + "activityInfo/queryCardRules", this::cardRules);
            on(r + "activityInfo/commitOrder", this::cardOrder);
            // group buy
            on(a + "group/buying/activity/list", this::groupList);
            on(a + "group/buying/activity/detail", this::groupDetail);
            on(a + "group/buying/instance/list", this::groupInstances);
            on(a + "group/buying/activity/instance/list", this::groupInstances);
            on(a + "group/buying/instance/detail", this::groupInstanceDetail);
            on(a + "sdk/android/group/buying/create/instance", this::groupCreate);
            on(a + "sdk/android/group/buying/join/instance", this::groupJoin);
            on(a + "group/buying/order/list", this::groupOrderList);
            on(a + "group/buying/order/detail", this::groupOrderDetail);
            on(a + "pay/sdk/android/group/buying/unified/order", this::groupOrderPay);
            // cut price
            on(a + "app/activityHelpComm/list", this::cutList);
            on(a + "app/activityHelpComm/listPhoto", this::cutList);
            on(a + "activityHelpComm/detail", this::cutDetail);
            on(r + "activityHelp/preOrder", this::cutStart);
            on(r + "activityHelp/cutPrice", this::cutHelp);
            on(r + "activityHelp/activityList", this::cutOrders);
            on(r + "activityHelp/helpActivityDetails", this::cutOrderDetail);
            on(r + "activityHelp/purchaseNow", this::cutBuy);
            // help, feedback
            on(a + "cms/column/list", this::helpColumns);
            on(a + "cms/article/detail", this::helpArticle);
            on(r + "seektable/addFeedback", this::addFeedback);
        }

        // --------------------------------------------------------------------------------------
        // Users

        JsonObject user(String userId) {
            return users.get(userId);
        }

        JsonObject userByPhone(String phone) {
            for (JsonObject u : users.values()) if (phone.equals(s(u, "mobile"))) return u;
            return null;
        }

        boolean isVip(JsonObject u) {
            String end = s(u, "vipEndDate");
            return !end.isEmpty() && end.compareTo(now("yyyy-MM-dd")) >= 0;
        }

        /** A user registered by this login: the inviter's code and the shop travel with the request. */
        JsonObject newUser(String phone, Req r) {
            JsonObject u = newUser(phone);
            String ref = r.s("refereeId");
            if (ref.isEmpty() && wxSessions.containsKey(r.s("session"))) ref = s(wxRefs, r.s("session"));
            u.addProperty("refereeId", ref);
            u.addProperty("storeId", r.s("store_id"));
            return u;
        }

        final JsonObject wxRefs = new JsonObject();                   // WeChat session → inviter code

        JsonObject newUser(String phone) {
            String id = String.valueOf(10001 + users.size());
            while (users.containsKey(id)) id = String.valueOf(Integer.parseInt(id) + 1);
            JsonObject u = o("userId", id, "mobile", phone, "nickname", "酒友" + phone.substring(phone.length() - 4),
                    "birthday", "", "gender", "", "area", "", "mail", "", "hobby", new JsonArray(), "info", "",
                    "vipEndDate", "", "balance", 0, "created", now("yyyy-MM-dd HH:mm:ss"));
            users.put(id, u);
            return u;
        }

        /** The user entity the login answers carry. */
        JsonObject userEntity(Req r, JsonObject u) {
            String session = UUID.randomUUID().toString().replace("-", "");
            u.addProperty("session", session);
            return o("userId", s(u, "userId"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"),
                    "avatarUrl", r.base + "image/avatar-" + s(u, "userId") + ".png", "member", "registered",
                    "session", session, "userCode", "INV" + s(u, "userId"));
        }

        Object smsCode(Req r) {
            String phone = r.s("mobile", "phone");
            if (!phone.matches("1[3-9]\\d{9}")) return ano(1001, "请输入正确的手机号");
            if (r.path.endsWith("register/code") && !wxSessions.containsKey(r.s("session"))) {
                return ano(1003, "微信授权已失效，请重新登录");
            }
            // The code "sent" is the last six digits of the phone number.
            smsCodes.put(phone, phone.substring(phone.length() - 6));
            return aok(null);
        }

        /** Checks and uses up the SMS code sent to this phone; false when none was sent or it does not match. */
        boolean takeCode(String phone, String code) {
            String sent = smsCodes.get(phone);
            if (sent == null || !sent.equals(code)) return false;
            smsCodes.remove(phone);
            return true;
        }

        Object login(Req r) {
            String phone = r.s("mobile", "phone", "userName"), code = r.s("code", "smsCode", "password", "verifyCode");
            if (phone.isEmpty() || code.isEmpty()) return ano(1002, "请输入手机号和验证码");
            if (!takeCode(phone, code)) return ano(1002, "验证码错误或已失效");
            JsonObject u = userByPhone(phone);
            if (u == null) u = newUser(phone, r);
            return aok(userEntity(r, u));
        }

        Object loginWx(Req r) {
            String code = r.s("code");
            if (code.isEmpty()) return ano(1004, "微信授权失败");
            String openid = "wx-" + code;
            for (JsonObject u : users.values()) {
                if (openid.equals(s(u, "openid"))) return aok(userEntity(r, u));
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            wxSessions.put(session, openid);
            wxRefs.addProperty(session, r.s("refereeId"));
            return aok(o("userId", "", "mobile", "", "nickname", "", "avatarUrl", "", "member", "unregistered",
                    "session", session, "userCode", ""));
        }

        Object bindPhone(Req r) {
            String phone = r.s("mobile"), openid = wxSessions.get(r.s("session"));
            if (openid == null) return ano(1003, "微信授权已失效，请重新登录");
            if (!takeCode(phone, r.s("code"))) return ano(1002, "验证码错误或已失效");
            JsonObject u = userByPhone(phone);
            if (u == null) u = newUser(phone, r);
            u.addProperty("openid", openid);
            wxSessions.remove(r.s("session"));
            return aok(userEntity(r, u));
        }

        Object logout(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            u.remove("session");
            devices.removeIf(d -> s(d, "userId").equals(s(u, "userId")));   // logging out unbinds the user's push devices
            return aok(null);
        }

        Object profile(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            return aok(o("birthday", s(u, "birthday"), "area", s(u, "area"), "gender", s(u, "gender"),
                    "mail", s(u, "mail"), "hobby", a(u, "hobby"), "info", s(u, "info")));
        }

        Object profileUpdate(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            String mail = r.s("mail");
            if (!mail.isEmpty() && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ano(1006, "邮箱格式不正确");
            for (String k : new String[]{"birthday", "area", "gender", "mail", "info", "nickname"}) {
                if (r.in.has(k)) u.addProperty(k, r.s(k));
            }
            if (r.in.has("hobby")) u.add("hobby", r.arr("hobby"));
            return aok(null);
        }

        Object asset(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            int usable = 0, favorite = 0;
            for (JsonObject c : coupons) if (s(c, "userId").equals(s(u, "userId")) && "1".equals(couponStatus(c))) usable++;
            for (JsonObject c : collects) if (s(c, "userId").equals(s(u, "userId"))) favorite++;
            return aok(o("coupon", usable, "balance", d(u, "balance"), "credit", 0.0, "favorite", favorite));
        }

        JsonObject vipPack() {
            return ob(seed, "vip");
        }

        Object vipInfo(Req r) {
            JsonObject u = user(r.s("userId")), v = vipPack();
            if (u == null) return ano(1005, "用户不存在");
            return aok(o("vipTimeLimit", n(v, "vipTimeLimit", 365), "vipId", s(v, "vipId"), "vipImage", s(v, "vipImage"),
                    "userImage", r.base + "image/avatar-" + s(u, "userId") + ".png", "vipName", s(v, "vipName"),
                    "vipPrice", d(v, "vipPrice"), "userNickname", s(u, "nickname"), "vipState", isVip(u) ? "1" : "0",
                    "vipEndDate", s(u, "vipEndDate")));
        }

        Object vipRights(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(vipPack(), "rights")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.addProperty("isSelected", list.isEmpty());
                list.add(x);
            }
            return aok(list);
        }

        Object vipPay(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "请先登录");
            if (!s(vipPack(), "vipId").equals(r.s("vipId"))) return ano(1007, "会员套餐不存在");
            String orderId = id("V");
            return aok(payParams(orderId, d(vipPack(), "vipPrice")));
        }

        boolean birthdayMonth(JsonObject u) {
            String b = s(u, "birthday");
            return b.length() >= 7 && b.substring(5, 7).equals(now("MM"));
        }

        JsonObject takenCoupon(String userId, String activityId, String since) {
            for (JsonObject c : coupons) {
                if (s(c, "userId").equals(userId) && s(c, "activity_id").equals(activityId) && s(c, "created").compareTo(since) >= 0) return c;
            }
            return null;
        }

        Object birthdayCheck(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            boolean can = isVip(u) && birthdayMonth(u)
                    && takenCoupon(s(u, "userId"), s(vipPack(), "birthdayCoupon"), now("yyyy") + "-01-01") == null;
            return aok(o("birthdayCoupon", can));
        }

        Object birthdayAcquire(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            if (!isVip(u)) return ano(1008, "开通会员后才能领取生日券");
            if (!birthdayMonth(u)) return ano(1009, "生日当月才能领取");
            String act = s(vipPack(), "birthdayCoupon");
            if (takenCoupon(s(u, "userId"), act, now("yyyy") + "-01-01") != null) return ano(1010, "今年的生日券已领取");
            giveCoupon(s(u, "userId"), couponActivity(act));
            return aok(null);
        }

        Object pushBind(Req r) {
            devices.add(o("deviceId", r.s("deviceId"), "userId", r.s("userId"), "channel", r.s("channel")));
            return aok(null);
        }

        /** A notice about an order; its link (extraParam) is the app's route config to that order's detail. */
        void notice(String userId, String title, String content, String orderId) {
            notices.add(o("id", id("N"), "userId", userId, "title", title, "type", "2", "content", content,
                    "createDate", now("yyyy-MM-dd HH:mm:ss"),
                    "extraParam", GSON.toJson(o("name", "OrderDetailActivity", "id", orderId))));
        }

        Object noticeList(Req r) {
            String userId = r.s("userId");
            List<JsonObject> all = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) if (s(notices.get(i), "userId").equals(userId)) all.add(notices.get(i));
            for (JsonElement e : a(seed, "notifications")) all.add(e.getAsJsonObject());
            int size = r.n(10, "pageSize"), pageNo = r.n(0, "pageNo", "pageNumber");
            return aok(o("total", String.valueOf(all.size()), "totalPage", String.valueOf(pages(all.size(), size)),
                    "pageNo", pageNo, "pageSize", String.valueOf(size), "list", page(all, pageNo, size, 0)));
        }

        Object walletInfo(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            return aok(o("balance", d(u, "balance"), "passwordState", 0, "frozenBalance", 0.0,
                    "state", n(u, "walletState", 0), "userId", s(u, "userId")));
        }

        Object walletOpen(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return ano(1005, "用户不存在");
            if (n(u, "walletState", 0) == 1) return ano(1011, "钱包已开通");
            u.addProperty("walletState", 1);
            return aok(null);
        }

        // --------------------------------------------------------------------------------------
        // Cities, shops, delivery

        Object banners(Req r) {
            String type = r.s("type", "typeId");
            if (type.isEmpty()) type = "1";
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "banners")) {
                JsonObject b = e.getAsJsonObject();
                if (!type.equals(s(b, "type"))) continue;
                list.add(o("activity", s(b, "activity"), "bannerId", s(b, "bannerId"), "bannerLink", s(b, "bannerLink"),
                        "bannerPicture", s(b, "bannerPicture"), "carouselType", s(b, "carouselType"), "comm", s(b, "comm"),
                        "isNewRecord", false, "linkUrlAnd", s(b, "linkUrlAnd"), "linkUrlH5", s(b, "linkUrlH5"),
                        "linkUrlIos", s(b, "linkUrlIos"), "title", s(b, "title")));
            }
            return ok(o("bannerList", list));
        }

        Object shopCity(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "cities")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("open").getAsBoolean()) continue;
                list.add(o("cityId", s(c, "cityId"), "cityName", s(c, "cityName"), "isNewRecord", false,
                        "parentId", s(c, "parentId"), "sort", n(c, "sort", 0)));
            }
            return ok(o("cityList", list));
        }

        JsonObject city(String nameOrId) {
            if (nameOrId.isEmpty()) return null;
            for (JsonElement e : a(seed, "cities")) {
                JsonObject c = e.getAsJsonObject();
                String name = s(c, "cityName");
                if (nameOrId.equals(s(c, "cityId")) || nameOrId.equals(name) || name.startsWith(nameOrId) || nameOrId.startsWith(name)) return c;
            }
            return null;
        }

        Object isCityOpen(Req r) {
            String name = r.s("cityName");
            if (name.isEmpty()) return no("请传入城市名称");
            JsonObject c = city(name);
            return ok(o("cityId", c != null && c.get("open").getAsBoolean() ? s(c, "cityId") : ""));
        }

        /** The shop entity, with its distance from (lat, lon) when they are given. */
        JsonObject shopEntity(JsonObject sh, double lat, double lon) {
            JsonObject e = o("communityScore", s(sh, "communityScore"), "isNewRecord", false, "kilometer", "",
                    "latitude", s(sh, "latitude"), "logisticsScore", s(sh, "logisticsScore"), "longitude", s(sh, "longitude"),
                    "shopAddress", s(sh, "shopAddress"), "shopCityId", s(sh, "shopCityId"), "shopId", s(sh, "shopId"),
                    "shopName", s(sh, "shopName"), "storesScore", s(sh, "storesScore"), "synthesizeScore", s(sh, "synthesizeScore"),
                    "tel", s(sh, "tel"), "startTime", s(sh, "startTime"), "endTime", s(sh, "endTime"), "shopType", s(sh, "shopType"));
            if (lat != 0 || lon != 0) e.addProperty("kilometer", money(km(lat, lon, d(sh, "latitude"), d(sh, "longitude"))));
            return e;
        }

        /** Shops of a city (all cities when empty), nearest first when a position is given. */
        List<JsonObject> shopsNear(String cityId, double lat, double lon, String name) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sh : shops.values()) {
                if (!cityId.isEmpty() && !cityId.equals(s(sh, "shopCityId"))) continue;
                if (!name.isEmpty() && !s(sh, "shopName").contains(name) && !s(sh, "shopAddress").contains(name)) continue;
                list.add(shopEntity(sh, lat, lon));
            }
            if (lat != 0 || lon != 0) list.sort(Comparator.comparingDouble(e -> d(e, "kilometer")));
            return list;
        }

        Object shopListOfCity(Req r) {
            String cityId = r.s("shopCityId");
            if (city(cityId) == null) return no("城市不存在");
            return ok(o("shopList", shopsNear(cityId, r.d("latitude"), r.d("longitude"), r.s("merchantName"))));
        }

        Object shopsWithStock(Req r) {
            String cid = r.s("commodityId");
            if (!products.containsKey(cid)) return no("商品不存在");
            int need = Math.max(1, r.n(1, "commNum"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : shopsNear(r.s("shopCityId"), r.d("latitude"), r.d("longitude"), "")) {
                if (qty(s(e, "shopId"), cid) >= need) list.add(e);
            }
            return ok(o("shopList", list));
        }

        double maxDelivery() {
            double max = 0;
            for (JsonElement e : a(seed, "deliveryRules")) max = Math.max(max, d(e.getAsJsonObject(), "endDistance"));
            return max;
        }

        Object nearbyShops(Req r) {
            double lat = r.d("userLatitude"), lon = r.d("userLongitude");
            JsonObject sh = shops.get(r.s("shopId"));
            if (sh == null) return no("门店不存在");
            if (lat == 0 && lon == 0) return no("无法获取收货地址的位置");
            double dist = km(lat, lon, d(sh, "latitude"), d(sh, "longitude"));
            boolean beyond = dist > maxDelivery();
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject e : shopsNear(s(sh, "shopCityId"), lat, lon, "")) {
                if (!s(e, "shopId").equals(s(sh, "shopId")) && d(e, "kilometer") <= maxDelivery()) near.add(e);
            }
            return ok(o("isBeyond", beyond ? "1" : "0", "distance", money(dist), "shopList", near));
        }

        List<JsonObject> rules() {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "deliveryRules")) list.add(e.getAsJsonObject());
            return list;
        }

        JsonObject rule(String shopId, double distance) {
            JsonObject pick = null;
            for (JsonObject x : rules()) {
                if (pick == null || distance >= d(x, "startDistance")) pick = x;
                if (distance < d(x, "endDistance")) break;
            }
            return ruleEntity(pick, shopId);
        }

        JsonObject ruleEntity(JsonObject x, String shopId) {
            return o("startDistance", s(x, "startDistance"), "endDistance", s(x, "endDistance"), "merchantId", shopId,
                    "deliveryTime", s(x, "deliveryTime"), "deliveryMoney", s(x, "deliveryMoney"));
        }

        Object sendInfo(Req r) {
            String shopId = r.s("shopId");
            if (!shops.containsKey(shopId)) return no("门店不存在");
            double dist = r.d("distance");
            if (dist > maxDelivery()) return no("超出门店配送范围");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : rules()) list.add(ruleEntity(x, shopId));
            return ok(o("merchantRules", rule(shopId, dist), "merchantRulesList", list));
        }

        Object systemValue(Req r) {
            String key = r.s("setupKey");
            JsonObject values = ob(seed, "systemValues");
            if (!values.has(key)) return no("没有这个参数: " + key);
            return ok(o("setupValue", s(values, key)));
        }

        Object canUsedActivity(Req r) {
            JsonObject sh = shops.get(r.s("stationId"));
            if (sh == null) return no("门店不存在");
            return ok(ob(sh, "canUsedActivity"));
        }

        // --------------------------------------------------------------------------------------
        // Products

        String shopOf(Req r) {
            String id = r.s("shopId", "storeId", "stationId", "store_id", "merchantId");
            return shops.containsKey(id) ? id : shops.keySet().iterator().next();
        }

        int qty(String shopId, String cid) {
            Integer q = stock.get(shopId + "/" + cid);
            return q == null ? 0 : q;
        }

        boolean sold(String shopId, String cid) {
            return stock.containsKey(shopId + "/" + cid);
        }

        /** Units of a product in the user's orders that were not cancelled. */
        int bought(String userId, String cid) {
            int sum = 0;
            for (JsonObject od : orders) {
                if (!s(od, "userId").equals(userId) || "7".equals(s(od, "state"))) continue;
                for (JsonElement l : a(od, "lines")) if (s(l.getAsJsonObject(), "skuId").equals(cid)) sum += n(l.getAsJsonObject(), "quantity", 0);
            }
            return sum;
        }

        int sales(String cid) {
            int sum = n(products.get(cid), "sales", 0);
            for (JsonObject od : orders) {
                if ("7".equals(s(od, "state"))) continue;
                for (JsonElement l : a(od, "lines")) if (s(l.getAsJsonObject(), "skuId").equals(cid)) sum += n(l.getAsJsonObject(), "quantity", 0);
            }
            return sum;
        }

        String photo(JsonObject p, String k, int i) {
            JsonArray l = a(p, k);
            return i < l.size() ? l.get(i).getAsString() : "";
        }

        double unitPrice(JsonObject p, JsonObject u) {
            return u != null && isVip(u) && d(p, "proPrice") > 0 ? d(p, "proPrice") : d(p, "price");
        }

        List<String> activityTexts(String cid) {
            List<String> texts = new ArrayList<>();
            JsonObject phase = currentPhase();
            for (JsonElement e : a(ob(seed, "flashSale"), "activities")) {
                JsonObject x = e.getAsJsonObject();
                if (s(x, "commodityId").equals(cid) && s(x, "phaseId").equals(s(phase, "phaseId"))) {
                    texts.add("限时秒杀!@#秒杀价 ¥" + money(d(x, "activityPrice")));
                }
            }
            for (JsonElement e : a(seed, "promotions")) {
                JsonObject x = e.getAsJsonObject();
                if (s(x, "commodityId").equals(cid)) texts.add("限时促销!@#促销价 ¥" + s(x, "activityPrice"));
            }
            for (JsonElement e : a(products.get(cid), "gifts")) {
                JsonObject x = products.get(s(e.getAsJsonObject(), "commodityId"));
                texts.add("买赠!@#买" + s(products.get(cid), "buyAGiveBNum") + "份赠" + s(x, "commodityName"));
            }
            return texts;
        }

        String averageScore(String cid) {
            double sum = 0;
            int cnt = 0;
            for (JsonObject c : comments) {
                if (s(c, "commodityId").equals(cid)) {
                    sum += d(c, "communityGrade");
                    cnt++;
                }
            }
            return cnt == 0 ? "5.0" : String.format(Locale.US, "%.1f", sum / cnt);
        }

        /** A product as the app's commodity classes read it (one superset of their fields). */
        JsonObject comm(JsonObject p, String shopId, String userId) {
            String cid = s(p, "commodityId");
            JsonArray labels = a(p, "labels");
            List<String> acts = activityTexts(cid);
            String thumb = photo(p, "photos", 0);
            int q = qty(shopId, cid);
            return o("commodityId", cid, "commodityName", s(p, "commodityName"), "commoditySize", s(p, "commoditySize"),
                    "commodityThumb", thumb, "commodityUrl", thumb, "commodityPhoto", thumb,
                    "commodityLabel", labels.size() > 0 ? labels.get(0).getAsString() : "", "commodityLabels", labels,
                    "price", money(d(p, "price")), "retailPrice", money(d(p, "price")), "originalPrice", money(d(p, "originalPrice")),
                    "originalPrice1", money(d(p, "originalPrice")), "proPrice", money(d(p, "proPrice")),
                    "qty", String.valueOf(q), "inventory", q, "summary", s(p, "summary"), "synopsis", s(p, "summary"),
                    "activityDescribe", acts.isEmpty() ? "" : acts.get(0), "activityDescribes", acts,
                    "cumulativeNum", String.valueOf(sales(cid)), "end", 0, "str", 0,
                    "sort", new ArrayList<>(products.keySet()).indexOf(cid) + 1, "isNewRecord", false, "freeShipping", "0",
                    "astrictPrice", "", "astrictQty", "", "astrictPriceApp", "", "commLimit", s(p, "commLimit"),
                    "yetCommLimit", String.valueOf(bought(userId, cid)), "buyAGiveBNum", s(p, "buyAGiveBNum"),
                    "activityAbComms", gifts(p, shopId), "groupList", groupOf(p), "carouselPhoto1", photo(p, "photos", 0), "carouselPhoto2", photo(p, "photos", 1),
                    "carouselPhoto3", photo(p, "photos", 2), "detailsPhoto1", photo(p, "details", 0), "detailsPhoto2", photo(p, "details", 1),
                    "detailsPhoto3", photo(p, "details", 2), "detailsPhoto4", photo(p, "details", 3), "detailsPhoto5", photo(p, "details", 4),
                    "averageScore", averageScore(cid), "isReturnMoney", "2", "returnMoney", "0.00");
        }

        /** The product's gifts (seed "gifts") as the detail's activityAbComms; isUseNum -1 = the shop lacks them. */
        List<JsonObject> gifts(JsonObject p, String shopId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(p, "gifts")) {
                JsonObject g = e.getAsJsonObject(), x = products.get(s(g, "commodityId"));
                int q = qty(shopId, s(g, "commodityId"));
                list.add(o("commId", s(g, "commodityId"), "commName", s(x, "commodityName"), "commNum", s(g, "number"),
                        "commPhoto", photo(x, "photos", 0), "commsize", s(x, "commoditySize"), "qty", String.valueOf(q),
                        "isUseNum", String.valueOf(q >= n(g, "number", 1) ? q : -1)));
            }
            return list;
        }

        /** The products bundled with this one (seed "groupList", one of each). */
        List<JsonObject> groupOf(JsonObject p) {
            List<JsonObject> list = new ArrayList<>();
            for (String id : strings(a(p, "groupList"))) {
                JsonObject x = products.get(id);
                if (x != null) list.add(o("id", id, "image", photo(x, "photos", 0), "name", s(x, "commodityName"), "price", money(d(x, "price")), "count", "1"));
            }
            return list;
        }

        JsonObject pageOf(List<JsonObject> all, Req r, String listName) {
            int pageNo = Math.max(1, r.n(1, "pageNo", "page")), size = r.n(10, "pageSize", "page_size");
            return o(listName, page(all, pageNo, size, 1), "count", all.size(), "pageNo", pageNo, "pageSize", size,
                    "totalPage", pages(all.size(), size));
        }

        List<JsonObject> comms(List<String> ids, String shopId, String userId) {
            List<JsonObject> list = new ArrayList<>();
            for (String cid : ids) {
                JsonObject p = products.get(cid);
                if (p != null && sold(shopId, cid)) list.add(comm(p, shopId, userId));
            }
            return list;
        }

        JsonObject label(String idOrName) {
            for (JsonElement e : a(seed, "labels")) {
                JsonObject l = e.getAsJsonObject();
                if (idOrName.equals(s(l, "value")) || idOrName.equals(s(l, "label"))) return l;
            }
            return null;
        }

        String categoryNames(JsonObject p) {
            StringBuilder b = new StringBuilder();
            for (JsonElement e : a(seed, "categories")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "firstClassifyId").equals(s(p, "firstClassifyId"))) b.append(s(c, "firstClassifyName"));
                for (JsonElement x : a(c, "second")) {
                    if (s(x.getAsJsonObject(), "secondClassifyId").equals(s(p, "secondClassifyId"))) {
                        b.append(s(x.getAsJsonObject(), "secondClassifyName"));
                    }
                }
            }
            return b.toString();
        }

        Object productList(Req r) {
            String shopId = shopOf(r), userId = r.s("userId"), first = r.s("firstClassifyId"), second = r.s("secondClassifyId");
            String labelId = r.s("labelingId"), content = r.s("content").trim(), price = r.s("priceRank"), discount = r.s("discountRank");
            boolean inStock = "1".equals(r.s("isHaveGoods")) || "true".equals(r.s("isHaveGoods"));
            boolean proOnly = "true".equals(r.s("isProPrice"));
            JsonObject lab = labelId.isEmpty() ? null : label(labelId);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products.values()) {
                String cid = s(p, "commodityId");
                if (!sold(shopId, cid)) continue;
                if (!first.isEmpty() && !first.equals(s(p, "firstClassifyId"))) continue;
                if (!second.isEmpty() && !second.equals(s(p, "secondClassifyId"))) continue;
                if (inStock && qty(shopId, cid) <= 0) continue;
                if (proOnly && d(p, "proPrice") <= 0) continue;
                if (!labelId.isEmpty() && (lab == null || !strings(a(p, "labels")).contains(s(lab, "label")))) continue;
                if (!content.isEmpty() && !(s(p, "commodityName") + s(p, "summary") + categoryNames(p)).contains(content)) continue;
                list.add(comm(p, shopId, userId));
            }
            if (!price.isEmpty()) {
                Comparator<JsonObject> c = Comparator.comparingDouble(x -> d(x, "price"));
                list.sort("2".equals(price) || "DESC".equalsIgnoreCase(price) ? c.reversed() : c);
            } else if (!discount.isEmpty()) {
                Comparator<JsonObject> c = Comparator.comparingDouble(x -> d(x, "price") / Math.max(0.01, d(x, "originalPrice1")));
                list.sort("2".equals(discount) || "DESC".equalsIgnoreCase(discount) ? c.reversed() : c);
            }
            if (!content.isEmpty() && users.containsKey(userId)) {
                List<String> h = history.computeIfAbsent(userId, k -> new ArrayList<>());
                h.remove(content);
                h.add(0, content);
            }
            return ok(pageOf(list, r, "commodityList"));
        }

        Object productLabels(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "labels")) {
                list.add(o("isNewRecord", false, "label", s(e.getAsJsonObject(), "label"), "value", s(e.getAsJsonObject(), "value")));
            }
            return ok(o("commodityLabelList", list));
        }

        boolean collected(String userId, String cid) {
            for (JsonObject c : collects) if (s(c, "userId").equals(userId) && s(c, "commodityId").equals(cid)) return true;
            return false;
        }

        boolean inShopList(String userId, String cid) {
            for (JsonObject c : shopList) if (s(c, "userId").equals(userId) && s(c, "commodityId").equals(cid)) return true;
            return false;
        }

        JsonObject detailInfo(JsonObject p, String shopId, String userId) {
            JsonObject c = comm(p, shopId, userId);
            c.addProperty("isCollect", collected(userId, s(p, "commodityId")) ? "1" : "2");
            c.addProperty("commodityNumber", "1");
            return c;
        }

        Object productDetail(Req r) {
            String cid = r.s("commodityId"), shopId = shopOf(r), userId = r.s("userId");
            JsonObject p = products.get(cid);
            if (p == null || !sold(shopId, cid)) return no("该门店暂无此商品");
            List<JsonObject> sizes = new ArrayList<>();
            for (JsonObject x : products.values()) {
                boolean same = s(x, "commodityId").equals(cid) || (!s(p, "group").isEmpty() && s(p, "group").equals(s(x, "group")));
                if (same && sold(shopId, s(x, "commodityId"))) {
                    JsonArray labels = a(x, "labels");
                    sizes.add(o("commodityId", s(x, "commodityId"), "commodityLabel", labels.size() > 0 ? labels.get(0).getAsString() : "",
                            "commoditySize", s(x, "commoditySize"), "end", 0, "isNewRecord", false, "sort", sizes.size() + 1, "str", 0));
                }
            }
            String addShop = !users.containsKey(userId) ? "0" : inShopList(userId, cid) ? "2" : "1";
            return ok(o("commodityInfo1", detailInfo(p, shopId, userId), "sizeList", sizes, "isAddShop", addShop, "rebateSwitch", "close"));
        }

        Object productDetailNoPrice(Req r) {
            JsonObject p = products.get(r.s("commodityId"));
            if (p == null) return no("商品不存在");
            return ok(o("commodityInfo", detailInfo(p, shopOf(r), r.s("userId"))));
        }

        JsonObject commentEntity(JsonObject c) {
            JsonObject u = user(s(c, "userId"));
            JsonObject p = products.get(s(c, "commodityId"));
            String phone = s(u, "mobile");
            String masked = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
            JsonObject sh = shops.get(s(c, "merchantId"));
            return o("commodityId", s(c, "commodityId"), "commodityPhoto", p == null ? "" : photo(p, "photos", 0),
                    "communityGrade", s(c, "communityGrade"), "communityName", s(u, "nickname"), "createTime", s(c, "createTime"),
                    "deliveryType", s(c, "deliveryType"), "evaluatePhoto1", s(c, "photos"), "evaluationContent", s(c, "evaluationContent"),
                    "id", s(c, "id"), "isNewRecord", false, "isReply", s(c, "replyContent").isEmpty() ? "0" : "1", "isValid", "1",
                    "logisticsGrade", s(c, "logisticsGrade"), "merchantGrade", s(c, "merchantGrade"), "merchantId", s(c, "merchantId"),
                    "merchantName", sh == null ? "" : s(sh, "shopName"), "orderId", s(c, "orderId"), "reserved5", "", "size", 0, "str", 0,
                    "synthesizeGrade", s(c, "communityGrade"), "userId", s(c, "userId"), "userPhone", masked,
                    "userPhoto", "", "replyUserName", s(c, "replyUserName"), "replyContent", s(c, "replyContent"),
                    "replyDate", s(c, "replyDate"), "commodityName", p == null ? "" : s(p, "commodityName"));
        }

        Object evaluateList(Req r) {
            String cid = r.s("commodityId");
            if (!products.containsKey(cid)) return no("商品不存在");
            List<JsonObject> list = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (s(comments.get(i), "commodityId").equals(cid)) list.add(commentEntity(comments.get(i)));
            }
            return ok(evaluatePage(list, r));
        }

        JsonObject evaluatePage(List<JsonObject> list, Req r) {
            int pageNo = Math.max(1, r.n(1, "pageNo")), size = r.n(10, "pageSize");
            return o("count", list.size(), "countNum", pages(list.size(), size), "evaluateList", page(list, pageNo, size, 1),
                    "pageNo", pageNo, "pageSize", size);
        }

        Object collect(Req r) {
            String userId = r.s("userId"), cid = r.s("commodity", "commodityId", "productId");
            String type = r.s("collectType", "type");
            if (!users.containsKey(userId)) return no("请先登录");
            if (!products.containsKey(cid)) return no("商品不存在");
            if ("2".equals(type)) {
                if (!collects.removeIf(c -> s(c, "userId").equals(userId) && s(c, "commodityId").equals(cid))) return no("尚未关注该商品");
            } else {
                if (collected(userId, cid)) return no("已关注该商品");
                collects.add(o("id", id("C"), "userId", userId, "commodityId", cid, "created", now("yyyy-MM-dd HH:mm:ss")));
            }
            return o("code", "0000", "msg", "2".equals(type) ? "已取消关注" : "关注成功", "data", counts(userId));
        }

        Object collectList(Req r) {
            String userId = r.s("userId"), shopId = shopOf(r);
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> items = new ArrayList<>();
            for (int i = collects.size() - 1; i >= 0; i--) {
                JsonObject c = collects.get(i);
                JsonObject p = products.get(s(c, "commodityId"));
                if (!s(c, "userId").equals(userId) || p == null) continue;
                JsonArray labels = a(p, "labels");
                items.add(o("commodityId", s(p, "commodityId"), "commodityLabel", labels.size() > 0 ? labels.get(0).getAsString() : "",
                        "commodityThumb", photo(p, "photos", 0), "end", 0, "id", s(c, "id"), "isNewRecord", false,
                        "originalPrice1", money(d(p, "originalPrice")), "sort", items.size() + 1, "str", 0,
                        "commodityJoin", o("commodityName", s(p, "commodityName"), "commoditySize", s(p, "commoditySize"),
                                "isNewRecord", false, "qty", String.valueOf(qty(shopId, s(p, "commodityId"))),
                                "retailPrice", money(d(p, "price")))));
            }
            return ok(o("items", items));
        }

        Object addUserShopComm(Req r) {
            String userId = r.s("userId"), cid = r.s("commodityId");
            if (!users.containsKey(userId)) return no("请先登录");
            if (!products.containsKey(cid)) return no("商品不存在");
            if (inShopList(userId, cid)) return no("已在常购清单中");
            shopList.add(o("userId", userId, "commodityId", cid));
            return ok(null);
        }

        Object searchInfo(Req r) {
            List<JsonObject> hot = new ArrayList<>(), hist = new ArrayList<>();
            for (String h : strings(a(seed, "hotSearch"))) hot.add(o("isNewRecord", false, "seekContent", h));
            for (String h : history.getOrDefault(r.s("userId"), new ArrayList<>())) hist.add(o("isNewRecord", false, "seekContent", h));
            return ok(o("historyList", hist, "hotList", hot));
        }

        Object clearHistory(Req r) {
            history.remove(r.s("userId"));
            return searchInfo(r);
        }

        // --------------------------------------------------------------------------------------
        // Home, categories, wine houses, activities

        Object firstClassify(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "categories")) {
                JsonObject c = e.getAsJsonObject();
                list.add(o("firstClassifyId", s(c, "firstClassifyId"), "firstClassifyName", s(c, "firstClassifyName"),
                        "firstClassifyThumb", s(c, "firstClassifyThumb"), "isNewRecord", false));
            }
            return ok(o("firstClassifyList", list));
        }

        Object secondClassify(Req r) {
            for (JsonElement e : a(seed, "categories")) {
                JsonObject c = e.getAsJsonObject();
                if (!s(c, "firstClassifyId").equals(r.s("firstClassifyId"))) continue;
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement x : a(c, "second")) {
                    JsonObject sc = x.getAsJsonObject();
                    list.add(o("isNewRecord", false, "secondClassifyId", s(sc, "secondClassifyId"),
                            "secondClassifyName", s(sc, "secondClassifyName"), "secondClassifyPhoto", s(sc, "secondClassifyPhoto")));
                }
                return ok(o("secondClassifyList", list));
            }
            return no("分类不存在");
        }

        JsonObject pub(String pubsId) {
            for (JsonElement e : a(seed, "pubs")) if (s(e.getAsJsonObject(), "pubsId").equals(pubsId)) return e.getAsJsonObject();
            return null;
        }

        Object pubsNames(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "pubs")) {
                list.add(o("pubsId", s(e.getAsJsonObject(), "pubsId"), "activityName", s(e.getAsJsonObject(), "activityName")));
            }
            return ok(o("pubsNameList", list));
        }

        /** "00000000" is the home page's own recommend list: everything the shop sells, best sellers first. */
        Object pubsRecommend(Req r) {
            String pubsId = r.s("pubsActivityId", "pubsId"), shopId = shopOf(r);
            List<String> ids;
            if ("00000000".equals(pubsId) || pubsId.isEmpty()) {
                ids = new ArrayList<>(products.keySet());
                ids.sort(Comparator.comparingInt(this::sales).reversed());
            } else {
                JsonObject pub = pub(pubsId);
                if (pub == null) return no("酒馆不存在");
                ids = strings(a(pub, "commodityIds"));
            }
            return ok(pageOf(comms(ids, shopId, r.s("userId")), r, "commodityList"));
        }

        Object pubsActivities(Req r) {
            JsonObject pub = pub(r.s("pubsId", "pubsActivityId"));
            if (pub == null) return no("酒馆不存在");
            String shopId = shopOf(r);
            List<JsonObject> acts = new ArrayList<>();
            for (JsonElement e : a(pub, "activities")) {
                JsonObject x = e.getAsJsonObject();
                acts.add(o("activityName", s(x, "activityName"), "commodityList", comms(strings(a(x, "commodityIds")), shopId, r.s("userId")),
                        "id", s(x, "id"), "isNewRecord", false, "photo1", s(x, "photo1")));
            }
            List<JsonObject> carousel = new ArrayList<>();
            for (JsonElement e : a(pub, "carousel")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("isNewRecord", false);
                carousel.add(c);
            }
            return ok(o("activityList", acts, "carouselList", carousel));
        }

        Object pubsActivityComms(Req r) {
            String id = r.s("pubsActivityId");
            for (JsonElement pe : a(seed, "pubs")) {
                for (JsonElement e : a(pe.getAsJsonObject(), "activities")) {
                    JsonObject x = e.getAsJsonObject();
                    if (!s(x, "id").equals(id)) continue;
                    return ok(o("commList", o("id", id, "isNewRecord", false, "pubsInfoId", s(pe.getAsJsonObject(), "pubsId"),
                            "activityName", s(x, "activityName"), "photo1", s(x, "photo1"), "photo2", s(x, "photo2"),
                            "createTime", "", "modifyTime", "", "sort", "1", "activityValid", "1", "isValid", "1",
                            "commodityList", comms(strings(a(x, "commodityIds")), shopOf(r), r.s("userId")))));
                }
            }
            return no("活动不存在");
        }

        Object homeJp(Req r) {
            String type = r.s("type", "activityCategoryId");
            for (JsonElement e : a(seed, "zones")) {
                JsonObject z = e.getAsJsonObject();
                if (!s(z, "type").equals(type)) continue;
                List<JsonObject> list = comms(strings(a(z, "commodityIds")), shopOf(r), r.s("userId"));
                int size = r.n(7, "pageSize");
                return ok(o("activity", o("id", s(z, "id"), "activityName", s(z, "activityName"), "activityPhoto", s(z, "activityPhoto"),
                        "commodityList", list.subList(0, Math.min(size, list.size())), "activityList", new JsonArray())));
            }
            return no("专区不存在");
        }

        JsonObject activity(String id) {
            for (JsonElement e : a(seed, "activities")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
            return null;
        }

        List<String> activityIds(JsonObject act, String classifyId) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : a(act, "classifies")) {
                JsonObject c = e.getAsJsonObject();
                if (!classifyId.isEmpty() && !classifyId.equals(s(c, "id"))) continue;
                for (String cid : strings(a(c, "commodityIds"))) if (!ids.contains(cid)) ids.add(cid);
            }
            return ids;
        }

        Object activityCommodities(Req r) {
            JsonObject act = activity(r.s("activityId"));
            if (act == null) return no("活动不存在");
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonElement e : a(act, "classifies")) tabs.add(o("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name")));
            return ok(o("activity", o("id", s(act, "id"), "activityName", s(act, "activityName"), "activityPhoto", s(act, "activityPhoto"),
                    "commodityList", comms(activityIds(act, r.s("activityClassifyId")), shopOf(r), r.s("userId")), "activityList", tabs)));
        }

        Object activityTabs(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "activities")) {
                JsonObject act = e.getAsJsonObject();
                list.add(o("activityName", s(act, "activityName"), "activityPhoto", s(act, "activityPhoto"), "id", s(act, "id"),
                        "isNewRecord", false, "commodityList", comms(activityIds(act, ""), shopOf(r), r.s("userId"))));
            }
            return ok(o("activityList", list));
        }

        // Flash sale: phases of the day ("HH:mm:ss"); the current one, else the next one.

        JsonObject currentPhase() {
            String t = now("HH:mm:ss");
            JsonArray phases = a(ob(seed, "flashSale"), "phases");
            for (JsonElement e : phases) {
                JsonObject p = e.getAsJsonObject();
                if (t.compareTo(s(p, "beginTime")) >= 0 && t.compareTo(s(p, "endTime")) < 0) return p;
            }
            for (JsonElement e : phases) if (t.compareTo(s(e.getAsJsonObject(), "beginTime")) < 0) return e.getAsJsonObject();
            return phases.size() > 0 ? phases.get(0).getAsJsonObject() : new JsonObject();
        }

        boolean phaseRunning(String phaseId) {
            JsonObject p = currentPhase();
            String t = now("HH:mm:ss");
            return s(p, "phaseId").equals(phaseId) && t.compareTo(s(p, "beginTime")) >= 0 && t.compareTo(s(p, "endTime")) < 0;
        }

        JsonObject flashActivity(String id) {
            for (JsonElement e : a(ob(seed, "flashSale"), "activities")) if (s(e.getAsJsonObject(), "activityId").equals(id)) return e.getAsJsonObject();
            return null;
        }

        int flashSold(String activityId) {
            int sum = 0;
            for (JsonObject od : orders) {
                if (activityId.equals(s(od, "column7")) && !"7".equals(s(od, "state"))) sum += n(od, "skuQuantity", 0);
            }
            return sum;
        }

        JsonObject flashEntity(JsonObject x, String shopId) {
            JsonObject p = products.get(s(x, "commodityId"));
            int sold = flashSold(s(x, "activityId")), total = n(x, "totalVolume", 0);
            return o("activityId", s(x, "activityId"), "activityImage", s(x, "activityImage"), "activityInfo", s(x, "activityInfo"),
                    "activityPrice", d(x, "activityPrice"), "commodityId", s(x, "commodityId"), "commodityName", s(p, "commodityName"),
                    "commodityPrice", d(p, "price"), "commoditySize", s(p, "commoditySize"), "commodityThumb", photo(p, "photos", 0),
                    "phaseId", s(x, "phaseId"), "saleRate", total == 0 ? 0f : sold * 100f / total, "saleVolume", sold,
                    "totalVolume", total, "userLimit", s(x, "userLimit"), "qty", qty(shopId, s(x, "commodityId")));
        }

        List<JsonObject> flashOfPhase(String phaseId, String shopId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(ob(seed, "flashSale"), "activities")) {
                JsonObject x = e.getAsJsonObject();
                if (s(x, "phaseId").equals(phaseId) && sold(shopId, s(x, "commodityId"))) list.add(flashEntity(x, shopId));
            }
            return list;
        }

        Object flashHot(Req r) {
            JsonObject p = currentPhase();
            return aok(o("beginTime", s(p, "beginTime"), "endTime", s(p, "endTime"), "phaseId", s(p, "phaseId"),
                    "nowTime", now("HH:mm:ss"), "list", flashOfPhase(s(p, "phaseId"), shopOf(r))));
        }

        Object flashList(Req r) {
            String phaseId = r.s("phaseId");
            if (phaseId.isEmpty()) phaseId = s(currentPhase(), "phaseId");
            return aok(o("phase", a(ob(seed, "flashSale"), "phases"), "activity", flashOfPhase(phaseId, shopOf(r)), "nowTime", now("HH:mm:ss")));
        }

        Object flashDetail(Req r) {
            JsonObject x = flashActivity(r.s("activityId"));
            if (x == null) return ano(2001, "秒杀活动不存在");
            JsonObject phase = null;
            for (JsonElement e : a(ob(seed, "flashSale"), "phases")) if (s(e.getAsJsonObject(), "phaseId").equals(s(x, "phaseId"))) phase = e.getAsJsonObject();
            return aok(o("totalVolume", n(x, "totalVolume", 0), "activityId", s(x, "activityId"), "saleVolume", flashSold(s(x, "activityId")),
                    "activityPrice", d(x, "activityPrice"), "orderLimit", n(x, "orderLimit", 1), "beginTime", s(phase, "beginTime"),
                    "endTime", s(phase, "endTime"), "commodityId", s(x, "commodityId"), "activityInfo", s(x, "activityInfo"),
                    "userLimit", s(x, "userLimit"), "nowTime", now("HH:mm:ss"), "remark", s(x, "remark")));
        }

        Object promotions(Req r) {
            String shopId = shopOf(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "promotions")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject p = products.get(s(x, "commodityId"));
                if (p == null || !sold(shopId, s(p, "commodityId"))) continue;
                JsonObject c = comm(p, shopId, r.s("userId"));
                c.addProperty("activityPrice", s(x, "activityPrice"));
                c.addProperty("commLimit", n(x, "commLimit", 0));
                c.addProperty("yetCommLimit", promoBought(r.s("userId"), s(x, "commodityJoinActivityId")));
                c.addProperty("commodityJoinActivityId", s(x, "commodityJoinActivityId"));
                c.addProperty("productDesc", s(x, "productDesc"));
                c.addProperty("type", s(x, "type"));
                c.addProperty("createTime", "");
                c.addProperty("isValid", "1");
                c.addProperty("prental", "");
                c.add("commodityJoin", o("commodityName", s(p, "commodityName"), "commoditySize", s(p, "commoditySize"),
                        "isNewRecord", false, "retailPrice", money(d(p, "price"))));
                list.add(c);
            }
            return ok(pageOf(list, r, "commList"));
        }

        // --------------------------------------------------------------------------------------
        // Cart

        JsonObject cartLine(String id) {
            for (JsonObject c : cart) if (s(c, "shoppingCartId").equals(id)) return c;
            return null;
        }

        List<JsonObject> cartOf(String userId, String shopId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : cart) if (s(c, "userId").equals(userId) && s(c, "shopId").equals(shopId)) list.add(c);
            return list;
        }

        Object cartAdd(Req r) {
            String userId = r.s("userId"), shopId = r.s("shopId"), cid = r.s("commodityId");
            if (!users.containsKey(userId)) return no("请先登录");
            if (!shops.containsKey(shopId)) return no("门店不存在");
            if (!products.containsKey(cid) || !sold(shopId, cid)) return no("该门店暂无此商品");
            JsonObject line = null;
            for (JsonObject c : cartOf(userId, shopId)) if (s(c, "commodityId").equals(cid)) line = c;
            int want = (line == null ? 0 : n(line, "number", 0)) + 1;
            if (want > qty(shopId, cid)) return no("库存不足");
            String limit = limitProblem(userId, cid, want);
            if (limit != null) return no(limit);
            if (line == null) {
                cart.add(o("shoppingCartId", id(""), "userId", userId, "shopId", shopId, "commodityId", cid, "number", 1,
                        "select", "1", "returnMoneyUserId", r.s("returnMoneyUserId")));
            } else {
                line.addProperty("number", want);
            }
            return ok(null);
        }

        /** Why the user may not have this many more units of the product (null when allowed). */
        String limitProblem(String userId, String cid, int want) {
            JsonObject p = products.get(cid);
            int limit = n(p, "commLimit", 0);
            if (limit > 0 && bought(userId, cid) + want > limit) return s(p, "commodityName") + "每人限购" + limit + "件";
            return null;
        }

        Object cartCount(Req r) {
            int sum = 0;
            for (JsonObject c : cartOf(r.s("userId"), r.s("shopId"))) sum += n(c, "number", 0);
            return ok(o("number", String.valueOf(sum)));
        }

        Object cartSelect(Req r) {
            String type = r.s("type");
            if (!"1".equals(type) && !"2".equals(type)) return no("参数错误");
            List<JsonObject> lines = new ArrayList<>();
            for (String id : r.s("shoppingCartId").split(",")) {
                JsonObject c = cartLine(id.trim());
                if (c == null) return no("购物车中没有该商品");
                lines.add(c);
            }
            for (JsonObject c : lines) {
                if ("1".equals(type) && n(c, "number", 0) > qty(s(c, "shopId"), s(c, "commodityId"))) {
                    if (lines.size() == 1) return no("库存不足");
                    continue;
                }
                c.addProperty("select", type);
            }
            return ok(null);
        }

        Object cartEdit(Req r) {
            JsonObject c = cartLine(r.s("shoppingCartId"));
            if (c == null) return no("购物车中没有该商品");
            String number = r.s("number"), type = r.s("type");
            int now = n(c, "number", 0), want;
            if (!number.isEmpty()) want = Integer.parseInt(number.trim());
            else if ("1".equals(type)) want = now + 1;
            else if ("2".equals(type)) want = now - 1;
            else return no("参数错误");
            if (want <= 0) {
                cart.remove(c);
                return ok(null);
            }
            if (want > qty(s(c, "shopId"), s(c, "commodityId"))) return no("您最多只能购买" + qty(s(c, "shopId"), s(c, "commodityId")) + "件");
            String limit = limitProblem(s(c, "userId"), s(c, "commodityId"), want);
            if (limit != null) return no(limit);
            c.addProperty("number", want);
            return ok(null);
        }

        /** What an offer (seed promotion or new-user gift product) takes off [num] units at [unit], within its limit. */
        double off(JsonObject offer, String priceKey, String limitKey, double unit, int num) {
            int limit = n(offer, limitKey, 0);
            return Math.max(0, unit - d(offer, priceKey)) * (limit > 0 ? Math.min(num, limit) : num);
        }

        /**
         * Cart-shaped data of these lines; totals are over the selected lines (all lines when all=true). Discounts: the
         * seed's promotions, and its new-user gift prices while the user has no paid order. commodityTotal is less the
         * promotion and new-user discounts; ALLLPrice is all the discounts, PLUS savings included.
         */
        JsonObject cartData(List<JsonObject> lines, String userId, boolean all) {
            JsonObject u = user(userId), promos = new JsonObject();
            double total = 0, vipSaved = 0, vipMissed = 0, promoted = 0, newcomer = 0;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : lines) {
                JsonObject p = products.get(s(l, "commodityId"));
                int num = n(l, "number", 0);
                double unit = l.has("unitPrice") ? d(l, "unitPrice") : unitPrice(p, u);
                JsonObject c = comm(p, s(l, "shopId"), userId);
                if (l.has("unitPrice")) {
                    c.addProperty("price", money(unit));
                    c.addProperty("proPrice", "0.00");
                }
                c.addProperty("shoppingCartId", s(l, "shoppingCartId"));
                c.addProperty("commodityNumber", String.valueOf(num));
                c.addProperty("commodityTotal", money(unit * num));
                c.addProperty("isSelect", all ? "1" : s(l, "select"));
                c.addProperty("returnMoneyUserId", s(l, "returnMoneyUserId"));
                double fresh = 0;
                for (JsonElement e : a(ob(seed, "newUserGift"), "commodities")) {
                    JsonObject x = e.getAsJsonObject();
                    if (s(x, "commodityId").equals(s(p, "commodityId")) && !l.has("unitPrice") && !hasPaidOrder(userId)) fresh = off(x, "price", "limit", unit, num);
                }
                c.addProperty("remarks", "");
                c.addProperty("pulprice", "0");
                c.addProperty("nulprice", money(fresh));
                list.add(c);
                if (all || "1".equals(s(l, "select"))) {
                    total += unit * num;
                    newcomer += fresh;
                    for (JsonElement e : a(seed, "promotions")) {
                        JsonObject x = e.getAsJsonObject();
                        double cut = off(x, "activityPrice", "commLimit", unit, num);
                        if (!s(x, "commodityId").equals(s(p, "commodityId")) || l.has("unitPrice") || cut <= 0) continue;
                        promoted += cut;
                        promos.add(s(x, "commodityJoinActivityId"), o("saleActivityType", "限时促销", "promotionPrice", money(cut)));
                    }
                    if (d(p, "proPrice") > 0 && !l.has("unitPrice")) {
                        if (u != null && isVip(u)) vipSaved += (d(p, "price") - d(p, "proPrice")) * num;
                        else vipMissed += (d(p, "price") - d(p, "proPrice")) * num;
                    }
                }
            }
            int vips = 0;
            for (JsonObject x : users.values()) if (isVip(x)) vips++;
            JsonObject sh = shops.get(lines.isEmpty() ? "" : s(lines.get(0), "shopId"));
            double least = rules().isEmpty() ? 0 : d(rules().get(0), "deliveryMoney");
            // promotionInfo: a JSON text, as the app's ShoppingCarDataManager parses it
            String promotionInfo = promos.size() == 0 ? "" : o("promotionTotalPrice", money(promoted), "promotionDetailMap", promos).toString();
            return o("commodityList", list, "promotionInfo", promotionInfo, "commodityTotal", money(total - promoted - newcomer),
                    "NULPrice", money(newcomer), "PULPrice", money(vipSaved), "ALLLPrice", money(vipSaved + promoted + newcomer), "ifProLosePrice", money(vipMissed),
                    "freightCost", total >= least ? "0.00" : s(seed, "freightCost"), "specialRemarks", "", "specialCommodityId", "",
                    "vipUserNumber", String.valueOf(vips),
                    "timeRemark", sh == null ? "" : "营业时间 " + s(sh, "startTime") + "-" + s(sh, "endTime"), "dateRemark", "");
        }

        Object cartList(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            return ok(cartData(cartOf(userId, r.s("shopId")), userId, false));
        }

        Object buyNow(Req r) {
            String userId = r.s("userId"), shopId = r.s("shopId"), cid = r.s("commodityId");
            int num = r.n(1, "number", "qty");
            if (!users.containsKey(userId)) return no("请先登录");
            if (!products.containsKey(cid) || !sold(shopId, cid)) return no("该门店暂无此商品");
            if (num <= 0) return no("购买数量最小为1");
            if (num > qty(shopId, cid)) return no("库存不足");
            String limit = limitProblem(userId, cid, num);
            if (limit != null) return no(limit);
            buyNow.put(userId, o("shoppingCartId", "", "userId", userId, "shopId", shopId, "commodityId", cid, "number", num,
                    "select", "1", "returnMoneyUserId", r.s("returnMoneyUserId")));
            return ok(null);
        }

        /** The lines an order of this user would be made of: commit type "2" = buy now, else the selected cart lines. */
        List<JsonObject> orderLines(String userId, String shopId, String type) {
            List<JsonObject> lines = new ArrayList<>();
            if ("2".equals(type)) {
                JsonObject b = buyNow.get(userId);
                if (b != null && s(b, "shopId").equals(shopId)) lines.add(b);
            } else {
                for (JsonObject c : cartOf(userId, shopId)) if ("1".equals(s(c, "select"))) lines.add(c);
            }
            return lines;
        }

        Object settlement(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> lines = orderLines(userId, r.s("shopId"), r.s("type", "commitType"));
            if (lines.isEmpty()) return no("没有要结算的商品");
            return ok(cartData(lines, userId, true));
        }

        Object limitCommNum(Req r) {
            String userId = r.s("userId"), shopId = shopOf(r);
            if (!users.containsKey(userId)) return no("请先登录");
            JsonArray items = r.arr("items", "dataList");
            if (items.size() == 0) return no("没有要结算的商品");
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                String cid = s(it, "skuId");
                int num = n(it, "quantity", 0);
                if (!products.containsKey(cid) || !sold(shopId, cid)) return no("该门店暂无此商品");
                if (num <= 0 || num > qty(shopId, cid)) return no(s(products.get(cid), "commodityName") + "库存不足");
                String limit = limitProblem(userId, cid, num);
                if (limit != null) return no(limit);
            }
            return ok(null);
        }

        // --------------------------------------------------------------------------------------
        // Addresses

        static final String[] TAGS = {"", "家", "父母家", "朋友家", "公司", "学校", "其他"};

        JsonObject address(String id) {
            for (JsonObject x : addresses) if (s(x, "addressId").equals(id)) return x;
            return null;
        }

        List<JsonObject> addressesOf(String userId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : addresses) if (s(x, "userId").equals(userId)) list.add(x);
            list.sort(Comparator.comparingInt(x -> n(x, "isDefault", 2)));
            return list;
        }

        JsonObject addressEntity(JsonObject x) {
            int tag = n(x, "addressClassify", 6);
            JsonObject c = city(s(x, "city"));
            String area = (s(x, "province").equals(s(x, "city")) ? "" : s(x, "province")) + s(x, "city") + s(x, "district");
            return o("address", area, "addressClassify", tag,
                    "addressClassifyName", tag > 0 && tag < TAGS.length ? TAGS[tag] : "", "addressId", s(x, "addressId"),
                    "areaCode", c == null ? "" : s(c, "cityId"), "city", s(x, "city"), "detailAddress", s(x, "detailAddress"),
                    "district", s(x, "district"), "isDefault", n(x, "isDefault", 2), "name", s(x, "name"), "phoneNum", s(x, "phoneNum"),
                    "province", s(x, "province"), "street", "", "streetNumber", "");
        }

        Object addressList(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject x : addressesOf(userId)) all.add(addressEntity(x));
            return aok(o("addressList", page(all, r.n(0, "pageNo", "page"), r.n(10, "pageSize"), 0), "pageCount", all.size()));
        }

        /** Where an address is: its district's point from the seed, else its city's, else unknown. */
        double[] position(JsonObject x) {
            JsonArray p = a(ob(seed, "districts"), s(x, "district"));
            if (p.size() == 2) return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
            JsonObject c = city(s(x, "city"));
            return c == null ? null : new double[]{d(c, "latitude"), d(c, "longitude")};
        }

        Object addressDetail(Req r) {
            JsonObject x = address(r.s("addressId"));
            if (x == null) return ano(3001, "地址不存在");
            double[] pos = position(x);
            JsonObject e = addressEntity(x);
            e.addProperty("latitude", pos == null ? "" : String.valueOf(pos[0]));
            e.addProperty("longitude", pos == null ? "" : String.valueOf(pos[1]));
            e.addProperty("sex", n(x, "gender", 1));
            return aok(e);
        }

        Object addressEdit(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            String name = r.s("name"), phone = r.s("phoneNum");
            if (name.isEmpty()) return ano(3002, "请填写收货人");
            if (!phone.matches("1[3-9]\\d{9}")) return ano(3003, "请填写正确的手机号");
            if (r.s("province").isEmpty() || r.s("city").isEmpty() || r.s("district").isEmpty()) return ano(3004, "请选择所在地区");
            if (r.s("detailAddress").isEmpty()) return ano(3005, "请填写详细地址");
            String id = r.s("addressId");
            JsonObject x;
            if (id.isEmpty()) {
                x = o("addressId", id("A"), "userId", userId, "isDefault", addressesOf(userId).isEmpty() ? 1 : 2);
                addresses.add(x);
            } else {
                x = address(id);
                if (x == null || !s(x, "userId").equals(userId)) return ano(3001, "地址不存在");
            }
            x.addProperty("name", name);
            x.addProperty("phoneNum", phone);
            x.addProperty("gender", r.n(1, "gender", "sex"));
            for (String k : new String[]{"province", "city", "district", "detailAddress"}) x.addProperty(k, r.s(k));
            x.addProperty("addressClassify", r.n(6, "addressClassify"));
            return aok(null);
        }

        Object addressDefine(Req r) {
            String userId = r.s("userId");
            JsonObject x = address(r.s("addressId"));
            if (x == null || !s(x, "userId").equals(userId)) return ano(3001, "地址不存在");
            int type = r.n(1, "defaultType", "type");
            if (type == 2) {
                addresses.remove(x);
                if (n(x, "isDefault", 2) == 1 && !addressesOf(userId).isEmpty()) addressesOf(userId).get(0).addProperty("isDefault", 1);
                return aok(null);
            }
            for (JsonObject y : addressesOf(userId)) y.addProperty("isDefault", y == x ? 1 : 2);
            return aok(null);
        }

        // --------------------------------------------------------------------------------------
        // Orders and pay

        JsonObject order(String id) {
            for (JsonObject od : orders) if (s(od, "orderId").equals(id) && !od.has("deleted")) return od;
            return null;
        }

        /** Unpaid orders close after 30 minutes: stock and coupons come back. */
        void expireOrders() {
            long limit = System.currentTimeMillis() - 30 * 60 * 1000L;
            for (JsonObject od : orders) {
                if ("1".equals(s(od, "state")) && od.get("createMillis").getAsLong() < limit) closeOrder(od);
            }
        }

        void closeOrder(JsonObject od) {
            od.addProperty("state", "7");
            for (JsonElement e : a(od, "lines")) {
                JsonObject l = e.getAsJsonObject();
                String key = s(od, "shopId") + "/" + s(l, "skuId");
                stock.put(key, qty(s(od, "shopId"), s(l, "skuId")) + n(l, "quantity", 0));
            }
            for (JsonObject c : coupons) if (s(od, "orderId").equals(s(c, "usedOrder"))) c.remove("usedOrder");
        }

        Object commitOrder(Req r) {
            String userId = r.s("userId"), shopId = shopOf(r);
            JsonObject u = user(userId);
            if (u == null) return no("请先登录");
            String delivery = r.s("deliveryType", "purchaseType", "payType"), activityId = r.s("activityId", "journeyId");
            List<JsonObject> lines = new ArrayList<>();
            JsonObject promo = promotion(activityId);
            if (promo != null) {
                // a promotion order: the chosen units at the promotion price, within its limit
                int num = r.n(1, "commodityNum", "number");
                JsonObject p = products.get(s(promo, "commodityId"));
                if (num <= 0) return no("购买数量最小为1");
                if (n(promo, "commLimit", 0) > 0 && promoBought(userId, activityId) + num > n(promo, "commLimit", 0)) {
                    return no(s(p, "commodityName") + "每人限购" + s(promo, "commLimit") + "件");
                }
                lines.add(o("shopId", shopId, "commodityId", s(p, "commodityId"), "number", num, "unitPrice", d(promo, "activityPrice")));
            } else if (!activityId.isEmpty()) {
                // a flash-sale order: one unit of the activity's product at the activity price
                JsonObject x = flashActivity(activityId);
                if (x == null) return no("活动不存在");
                if (!phaseRunning(s(x, "phaseId"))) return no("秒杀活动未开始或已结束");
                if (flashSold(activityId) >= n(x, "totalVolume", 0)) return no("已抢光");
                int mine = 0;
                for (JsonObject od : orders) {
                    if (activityId.equals(s(od, "column7")) && userId.equals(s(od, "userId")) && !"7".equals(s(od, "state"))) mine++;
                }
                if (mine >= n(x, "userLimit", 1)) return no("每人限购" + s(x, "userLimit") + "件");
                lines.add(o("shopId", shopId, "commodityId", s(x, "commodityId"), "number", 1, "unitPrice", d(x, "activityPrice")));
            } else {
                lines = orderLines(userId, shopId, r.s("commitType", "type"));
            }
            if (lines.isEmpty()) return no("没有要结算的商品");
            if (!delivery.matches("[1-9]")) return no("请选择收货方式");
            JsonObject addr = null;
            if ("1".equals(delivery)) {
                addr = address(r.s("addressId"));
                if (addr == null || !s(addr, "userId").equals(userId)) return no("请选择收货地址");
            }
            double goods = 0;
            int units = 0;
            List<JsonObject> orderLines = new ArrayList<>();
            for (JsonObject l : lines) {
                JsonObject p = products.get(s(l, "commodityId"));
                int num = n(l, "number", 0);
                if (num > qty(shopId, s(p, "commodityId"))) return no(s(p, "commodityName") + "库存不足");
                if (activityId.isEmpty()) {
                    String limit = limitProblem(userId, s(p, "commodityId"), num);
                    if (limit != null) return no(limit);
                }
                double unit = l.has("unitPrice") ? d(l, "unitPrice") : unitPrice(p, u);
                goods += unit * num;
                units += num;
                orderLines.add(o("skuId", s(p, "commodityId"), "itemTitle", s(p, "commodityName"), "spec", s(p, "commoditySize"),
                        "quantity", String.valueOf(num), "unitPrice", money(unit), "imageUrl", photo(p, "photos", 0)));
            }
            // discounts: the lines' promotion and new-user offers as the cart reports them, the user's own unused coupons
            // that the goods reach, and the self-pickup reduction
            JsonObject offers = cartData(lines, userId, true);
            double discount = d(offers, "ALLLPrice") - d(offers, "PULPrice");
            List<JsonObject> used = new ArrayList<>(), applied = new ArrayList<>();
            for (JsonElement e : r.arr("coupon", "couponList")) {
                JsonObject ci = e.getAsJsonObject();
                String code = s(ci, "code");
                if ("00000000".equals(code)) {
                    if (!"2".equals(delivery)) continue;
                    double off = d(ob(seed, "systemValues"), "oneself_take_money");
                    discount += off;
                    applied.add(o("coupon", "到店自取立减", "price", money(off)));
                    continue;
                }
                JsonObject c = null;
                for (JsonObject x : coupons) if (s(x, "code").equals(code) && s(x, "userId").equals(userId)) c = x;
                if (c == null || !"1".equals(couponStatus(c))) return no("优惠券不可用");
                JsonObject act = couponActivity(s(c, "activity_id"));
                if (goods < d(act, "conditionValue")) return no("未达到优惠券使用门槛");
                discount += d(act, "face_value");
                used.add(c);
                applied.add(o("coupon", s(act, "coupon_name"), "price", money(d(act, "face_value"))));
            }
            if ("1".equals(delivery)) {
                // delivery: the address within the shop's reach, and the goods reaching that distance's minimum
                JsonObject sh = shops.get(shopId);
                double[] pos = position(addr);
                double dist = pos == null ? 0 : km(pos[0], pos[1], d(sh, "latitude"), d(sh, "longitude"));
                if (dist > maxDelivery()) return no("收货地址超出配送范围");
                if (goods - discount < d(rule(shopId, dist), "deliveryMoney")) return no("商品总额不足起送金额");
            }
            double freight = 0;
            String orderId = id("");
            long millis = System.currentTimeMillis();
            JsonObject sh = shops.get(shopId);
            JsonObject od = o("orderId", orderId, "id", orderId, "userId", userId, "shopId", shopId, "state", "1",
                    "deliveryType", delivery, "createMillis", millis, "createTime", time(millis), "lines", orderLines,
                    "skuQuantity", String.valueOf(units), "settleAmount", money(goods), "discountAmount", money(discount),
                    "freight", money(freight), "realTotal", money(Math.max(0, goods - discount + freight)),
                    "consigneeName", r.s("consigneeName").isEmpty() ? s(u, "nickname") : r.s("consigneeName"),
                    "consigneeMobile", r.s("consigneeMobile").isEmpty() ? s(u, "mobile") : r.s("consigneeMobile"),
                    "userName", s(u, "nickname"), "province", addr == null ? "" : s(addr, "province"),
                    "city", addr == null ? "" : s(addr, "city"), "district", addr == null ? "" : s(addr, "district"),
                    "street", addr == null ? "" : s(addr, "detailAddress"), "remake", r.s("remake", "remark", "note"),
                    "orderCoupon", applied, "column7", activityId, "stationName", s(sh, "shopName"),
                    "activityLabel", promo != null ? "促销" : activityId.isEmpty() ? "" : "秒杀");
            orders.add(od);
            for (JsonObject l : orderLines) {
                stock.put(shopId + "/" + s(l, "skuId"), qty(shopId, s(l, "skuId")) - n(l, "quantity", 0));
            }
            for (JsonObject c : used) c.addProperty("usedOrder", orderId);
            if (activityId.isEmpty()) {
                if ("2".equals(r.s("commitType", "type"))) buyNow.remove(userId);
                else cart.removeAll(lines);
            }
            notice(userId, "订单已提交", "订单" + orderId + "已提交，请在30分钟内完成支付。", orderId);
            return ok(o("orderId", orderId));
        }

        JsonObject promotion(String id) {
            for (JsonElement e : a(seed, "promotions")) {
                if (!id.isEmpty() && s(e.getAsJsonObject(), "commodityJoinActivityId").equals(id)) return e.getAsJsonObject();
            }
            return null;
        }

        int promoBought(String userId, String activityId) {
            int sum = 0;
            for (JsonObject od : orders) {
                if (activityId.equals(s(od, "column7")) && userId.equals(s(od, "userId")) && !"7".equals(s(od, "state"))) sum += n(od, "skuQuantity", 0);
            }
            return sum;
        }

        static final Map<String, List<String>> STATES = new HashMap<>();

        static {
            STATES.put("unpaid", java.util.Arrays.asList("1"));
            STATES.put("waitshipments", java.util.Arrays.asList("2", "9"));
            STATES.put("unconfirmed", java.util.Arrays.asList("3"));
            STATES.put("completed", java.util.Arrays.asList("4", "5"));
            STATES.put("evaluate", java.util.Arrays.asList("4"));
            STATES.put("returnOrder", java.util.Arrays.asList("60", "61", "62", "63", "64"));
            STATES.put("canceled", java.util.Arrays.asList("7"));
        }

        List<JsonObject> ordersOf(String userId, String state) {
            List<String> want = STATES.get(state);
            List<JsonObject> list = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject od = orders.get(i);
                if (!s(od, "userId").equals(userId) || od.has("deleted")) continue;
                if (state.isEmpty() || "all".equals(state) || (want != null ? want.contains(s(od, "state")) : state.equals(s(od, "state")))) list.add(od);
            }
            return list;
        }

        JsonObject orderEntity(JsonObject od, boolean detail) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : a(od, "lines")) {
                JsonObject l = e.getAsJsonObject();
                lines.add(o("activityLable", s(od, "activityLabel"), "activityRules", "", "imageUrl", s(l, "imageUrl"),
                        "isNewRecord", false, "itemTitle", s(l, "itemTitle"), "quantity", s(l, "quantity"), "skuId", s(l, "skuId"),
                        "unitPrice", s(l, "unitPrice"), "giftComm", giftsOf(l), "mzCommType", "", "mainCommId", "", "spec", s(l, "spec")));
            }
            JsonObject e = o("createTime", s(od, "createTime"), "deliveryType", s(od, "deliveryType"), "id", s(od, "orderId"),
                    "isNewRecord", false, "orderDetail", lines, "orderId", s(od, "orderId"), "realTotal", s(od, "realTotal"),
                    "remake", s(od, "remake"), "returnType", returnable(od) ? "1" : "0", "skuQuantity", s(od, "skuQuantity"), "state", s(od, "state"),
                    "stationName", s(od, "stationName"), "column7", s(od, "column7"), "column11", "0");
            if (detail) {
                JsonObject sh = shops.get(s(od, "shopId"));
                for (String k : new String[]{"city", "consigneeMobile", "consigneeName", "discountAmount", "district", "province",
                        "settleAmount", "street", "userName"}) {
                    e.addProperty(k, s(od, k));
                }
                e.addProperty("address", s(sh, "shopAddress"));
                e.addProperty("lat", s(sh, "latitude"));
                e.addProperty("lng", s(sh, "longitude"));
                e.addProperty("stationId", s(od, "shopId"));
                e.addProperty("tel", s(sh, "tel"));
                e.add("orderCoupon", a(od, "orderCoupon"));
                e.addProperty("currentTimeMillis", System.currentTimeMillis());
                e.addProperty("column17", "");
                e.addProperty("freightCost", s(od, "freight"));
            }
            return e;
        }

        /** The gifts an order line brings: the product's seed "gifts", number × (units bought / buyAGiveBNum). */
        List<JsonObject> giftsOf(JsonObject line) {
            JsonObject p = products.get(s(line, "skuId"));
            int per = n(p, "buyAGiveBNum", 0), times = per > 0 ? n(line, "quantity", 0) / per : 0;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(p, "gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (times > 0) list.add(o("skuId", s(g, "commodityId"), "itemTitle", s(products.get(s(g, "commodityId")), "commodityName"),
                        "quantity", String.valueOf(times * n(g, "number", 1))));
            }
            return list;
        }

        Object orderList(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject od : ordersOf(userId, r.s("state"))) list.add(orderEntity(od, false));
            return ok(pageOf(list, r, "orders"));
        }

        /** The order named in the request when it is the user's (the requests carry only the order id). */
        JsonObject orderOf(Req r) {
            JsonObject od = order(r.s("orderId"));
            String userId = r.s("userId");
            return od == null || (!userId.isEmpty() && !userId.equals(s(od, "userId"))) ? null : od;
        }

        Object orderDetail(Req r) {
            JsonObject od = orderOf(r);
            return od == null ? no("订单不存在") : ok(o("orders", orderEntity(od, true)));
        }

        Object orderCancel(Req r) {
            JsonObject od = orderOf(r);
            if (od == null) return no("订单不存在");
            // unpaid, or paid and waiting for shipment (where the app offers it); a paid bargain's order takes the bargain along
            if (!java.util.Arrays.asList("1", "2", "9").contains(s(od, "state"))) return no("该订单不能取消");
            JsonObject c = paid(od) ? cut(s(od, "orderId")) : null;
            if (c != null) c.addProperty("state", "7");
            closeOrder(od);
            notice(s(od, "userId"), "订单已取消", "订单" + s(od, "orderId") + "已取消。", s(od, "orderId"));
            return o("code", "0000", "msg", "订单已取消", "data", o("orders", orderEntity(od, true)));
        }

        Object orderDelete(Req r) {
            JsonObject od = orderOf(r);
            if (od == null) return no("订单不存在");
            if (!java.util.Arrays.asList("5", "7", "60", "63", "64").contains(s(od, "state"))) return no("该订单不能删除");
            od.addProperty("deleted", true);
            return o("code", "0000", "msg", "订单已删除", "data", o("orders", orderEntity(od, true)));
        }

        /** After-sale (commitReturn): a completed order within its after-sale window goes to the shop's review (61). */
        Object orderReturn(Req r) {
            JsonObject od = orderOf(r);
            if (od == null) return no("订单不存在");
            if (!returnable(od)) return no("该订单不能申请售后");
            od.addProperty("state", "61");
            notice(s(od, "userId"), "售后申请已提交", "订单" + s(od, "orderId") + "的售后申请已提交，请等待门店处理。", s(od, "orderId"));
            return o("code", "0000", "msg", "售后申请已提交");
        }

        /** Completed (4/5) and within 7 days of the order: after-sale may still be applied for (returnType "1"). */
        boolean returnable(JsonObject od) {
            return java.util.Arrays.asList("4", "5").contains(s(od, "state"))
                    && System.currentTimeMillis() - od.get("createMillis").getAsLong() < 7 * 24 * 3600 * 1000L;
        }

        Object pickupCode(Req r) {
            JsonObject od = orderOf(r);
            if (od == null) return no("订单不存在");
            if (!java.util.Arrays.asList("2", "7", "8").contains(s(od, "deliveryType"))) return no("该订单不是到店自提订单");
            if (!java.util.Arrays.asList("2", "3", "9").contains(s(od, "state"))) return no("订单未支付，暂无取货码");
            return pickupAnswer(s(od, "shopId"), s(od, "orderId"));
        }

        Object pickupAnswer(String shopId, String id) {
            JsonObject sh = shops.get(shopId);
            return ok(o("address", s(sh, "shopAddress"), "code", java.util.Base64.getEncoder().encodeToString(qrPng(id)),
                    "stationName", s(sh, "shopName"), "tel", s(sh, "tel")));
        }

        JsonObject counts(String userId) {
            return o("all", String.valueOf(ordersOf(userId, "all").size()), "evaluate", String.valueOf(ordersOf(userId, "evaluate").size()),
                    "unconfirmed", String.valueOf(ordersOf(userId, "unconfirmed").size()),
                    "unpaid", String.valueOf(ordersOf(userId, "unpaid").size()),
                    "waitshipments", String.valueOf(ordersOf(userId, "waitshipments").size()));
        }

        Object orderOverview(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            return ok(counts(userId));
        }

        /** An order that costs nothing needs no payment: it goes on to the shop. Any other order is refused. */
        Object orderPriceZero(Req r) {
            JsonObject od = orderOf(r);
            if (od == null) return no("订单不存在");
            if (!"1".equals(s(od, "state"))) return no("订单状态已改变");
            if (d(od, "realTotal") > 0) return no("订单金额不为0，请使用微信支付");
            od.addProperty("state", "2");
            return o("code", "0000", "msg", "下单成功");
        }

        /** What the WeChat SDK needs to start a payment; nothing is paid by this. */
        JsonObject payParams(String orderId, double amount) {
            JsonObject w = ob(seed, "wechat");
            String prepay = "wx" + now("ddHHmmss") + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String text = "appid=" + s(w, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(w, "partnerid")
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s(w, "key");
            return o("appid", s(w, "appid"), "partnerid", s(w, "partnerid"), "prepayid", prepay, "noncestr", nonce,
                    "timestamp", ts, "package", "Sign=WXPay", "sign", md5(text).toUpperCase(Locale.US), "orderId", orderId,
                    "total_fee", Math.round(amount * 100));
        }

        static String md5(String text) {
            try {
                StringBuilder b = new StringBuilder();
                for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
                return b.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        Object weChatPay(Req r) {
            JsonObject od = order(r.s("orderId"));
            if (od == null || !s(od, "userId").equals(r.s("userId"))) return ano(4001, "订单不存在");
            if (!"1".equals(s(od, "state"))) return ano(4002, "7".equals(s(od, "state")) ? "订单已取消" : "订单无需支付");
            return aok(payParams(s(od, "orderId"), d(od, "realTotal")));
        }

        // --------------------------------------------------------------------------------------
        // Coupons

        JsonObject couponActivity(String id) {
            for (JsonElement e : a(seed, "couponActivities")) if (s(e.getAsJsonObject(), "activity_id").equals(id)) return e.getAsJsonObject();
            return null;
        }

        int dispatched(String activityId) {
            int k = 0;
            for (JsonObject c : coupons) if (s(c, "activity_id").equals(activityId)) k++;
            return k;
        }

        int takenBy(String userId, String activityId) {
            int k = 0;
            for (JsonObject c : coupons) if (s(c, "activity_id").equals(activityId) && s(c, "userId").equals(userId)) k++;
            return k;
        }

        /** "1" usable, "2" used, "3" expired. */
        String couponStatus(JsonObject c) {
            if (c.has("usedOrder")) return "2";
            JsonObject act = couponActivity(s(c, "activity_id"));
            return s(act, "end_date").compareTo(now("yyyy-MM-dd")) < 0 ? "3" : "1";
        }

        JsonObject giveCoupon(String userId, JsonObject act) {
            String now = now("yyyy-MM-dd HH:mm:ss");
            JsonObject c = o("code", id("Q"), "activity_id", s(act, "activity_id"), "userId", userId, "created", now);
            coupons.add(c);
            return c;
        }

        JsonObject couponActivityEntity(JsonObject act, String userId) {
            int total = n(act, "activity_total", 0), out = dispatched(s(act, "activity_id"));
            boolean can = out < total && s(act, "end_date").compareTo(now("yyyy-MM-dd")) >= 0;
            return o("activity_id", s(act, "activity_id"), "activity_total", total, "begin_date", s(act, "begin_date"),
                    "coupon_image", s(act, "coupon_image"), "coupon_name", s(act, "coupon_name"), "coupon_remark", s(act, "coupon_remark"),
                    "coupon_type", s(act, "coupon_type"), "dispatch_total", out, "dispatch_total_rate", total == 0 ? 0.0 : (total - out) * 100.0 / total,
                    "enable_fetch", can, "end_date", s(act, "end_date"), "face_value", d(act, "face_value"), "surplus", out < total,
                    "use_rule", s(act, "use_rule"), "user_enable_fetch", can && takenBy(userId, s(act, "activity_id")) < n(act, "perUser", 1));
        }

        Object couponCenter(Req r) {
            String userId = r.s("userId");
            int cat = r.n(0, "goods_category");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "couponActivities")) {
                JsonObject act = e.getAsJsonObject();
                if (cat > 0 && act.has("goods_category") && n(act, "goods_category", 0) != cat) continue;
                if (!act.has("hidden")) list.add(couponActivityEntity(act, userId));
            }
            return aok(o("activities", list));
        }

        Object couponAcquire(Req r) {
            String userId = r.s("userId");
            JsonObject act = couponActivity(r.s("activity_id", "activityId"));
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            if (act == null || act.has("hidden")) return ano(5001, "优惠券活动不存在");
            if (!couponActivityEntity(act, userId).get("enable_fetch").getAsBoolean()) return ano(5002, "优惠券已领完");
            if (takenBy(userId, s(act, "activity_id")) >= n(act, "perUser", 1)) return ano(5003, "您已领取过该优惠券");
            giveCoupon(userId, act);
            return couponCenter(r);
        }

        Object productCoupons(Req r) {
            String cid = r.s("commodityId"), userId = r.s("userId");
            if (!products.containsKey(cid)) return ano(2002, "商品不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "couponActivities")) {
                JsonObject act = e.getAsJsonObject();
                List<String> only = strings(a(act, "commodityIds"));
                if (act.has("hidden") || (!only.isEmpty() && !only.contains(cid))) continue;
                JsonObject x = couponActivityEntity(act, userId);
                list.add(o("activityId", s(act, "activity_id"), "enable_fetch", x.get("user_enable_fetch").getAsBoolean(),
                        "activityFaceValue", d(act, "face_value"), "activityUseRule", s(act, "use_rule"),
                        "activityName", s(act, "coupon_name"), "activityImage", s(act, "coupon_image"), "commodityId", cid,
                        "activityType", s(act, "coupon_remark")));
            }
            return aok(list);
        }

        JsonObject myCouponEntity(JsonObject c) {
            JsonObject act = couponActivity(s(c, "activity_id"));
            String status = couponStatus(c);
            return o("activity_id", s(c, "activity_id"), "begin_date", s(act, "begin_date"), "code", s(c, "code"),
                    "conditionValue", d(act, "conditionValue"), "coupon_count", 1, "coupon_expired_has_refund", false,
                    "coupon_image", s(act, "coupon_image"), "created", s(c, "created"), "end_date", s(act, "end_date"),
                    "face_value", d(act, "face_value"), "goods_remark", s(act, "goods_remark"), "looked", true,
                    "member_code", "INV" + s(c, "userId"), "member_id", s(c, "userId"), "modified", s(c, "created"),
                    "name", s(act, "coupon_name"), "platform_id", "", "platform_name", "", "remark", s(act, "coupon_remark"),
                    "send_platform_id", "", "send_platform_name", "", "status", new String[]{"未使用", "已使用", "已过期"}[Integer.parseInt(status) - 1], "type", s(act, "coupon_type"),
                    "type_code", s(act, "coupon_type"), "type_name", s(act, "coupon_remark"), "use_rule", s(act, "use_rule"),
                    "within_validity_period", !"3".equals(status), "fav_amount", d(act, "face_value"), "useable", "1".equals(status));
        }

        Object myCoupons(Req r) {
            String userId = r.s("userId"), type = r.s("couponType", "couponStatus", "status");
            type = type.matches("[012]") ? String.valueOf(Integer.parseInt(type) + 1) : "";
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (int i = coupons.size() - 1; i >= 0; i--) {
                JsonObject c = coupons.get(i);
                // couponType 0/1/2 (the screen's tabs) = usable/used/expired; anything else = all
                if (s(c, "userId").equals(userId) && (!type.matches("[123]") || type.equals(couponStatus(c)))) list.add(myCouponEntity(c));
            }
            int size = r.n(10, "pageSize");
            return aok(o("coupons", page(list, r.n(0, "pageNo"), size, 0), "total", list.size(), "total_page", pages(list.size(), size)));
        }

        Object couponDetail(Req r) {
            for (JsonObject c : coupons) {
                if (!s(c, "code").equals(r.s("code"))) continue;
                JsonObject act = couponActivity(s(c, "activity_id"));
                return aok(o("end_date", s(act, "end_date"), "goods_remark", s(act, "goods_remark"), "begin_date", s(act, "begin_date"),
                        "name", s(act, "coupon_name"), "remark", s(act, "coupon_remark"), "use_rule", s(act, "use_rule"),
                        "image", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(PNG)));
            }
            return ano(5004, "优惠券不存在");
        }

        Object couponActivityDetail(Req r) {
            JsonObject act = couponActivity(r.s("activityId", "activity_id"));
            if (act == null) return ano(5001, "优惠券活动不存在");
            return aok(o("end_date", s(act, "end_date"), "goods_remark", s(act, "goods_remark"), "begin_date", s(act, "begin_date"),
                    "name", s(act, "coupon_name"), "remark", s(act, "coupon_remark"), "use_rule", s(act, "use_rule"),
                    "image", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(PNG)));
        }

        Object couponConfig(Req r) {
            JsonObject act = couponActivity(r.s("activityId"));
            if (act == null) return ano(5001, "优惠券活动不存在");
            // where to use it: a product coupon opens its (first) product, a general one goes home ("")
            List<String> only = strings(a(act, "commodityIds"));
            return aok(o("activityId", s(act, "activity_id"), "android",
                    only.isEmpty() ? "" : "{\"name\":\"ProductDetailActivity\",\"id\":\"" + only.get(0) + "\"}"));
        }

        /** The user's usable coupons that this purchase reaches (tran.total, and the goods for product coupons). */
        Object couponSuggest(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            JsonObject tran = ob(r.in, "tran");
            double total = d(tran, "total");
            List<String> goods = new ArrayList<>();
            for (JsonElement e : a(tran, "goods_details")) goods.add(s(e.getAsJsonObject(), "code"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : coupons) {
                if (!s(c, "userId").equals(userId) || !"1".equals(couponStatus(c))) continue;
                JsonObject act = couponActivity(s(c, "activity_id"));
                List<String> only = strings(a(act, "commodityIds"));
                boolean fits = only.isEmpty();
                for (String g : goods) fits |= only.contains(g);
                if (fits && total >= d(act, "conditionValue")) list.add(myCouponEntity(c));
            }
            int size = r.n(10, "page_size");
            return aok(o("coupons", page(list, r.n(0, "page"), size, 0), "page", r.n(0, "page"), "page_size", size,
                    "total", list.size(), "total_page", pages(list.size(), size)));
        }

        // --------------------------------------------------------------------------------------
        // Comments

        JsonObject commentOfOrder(String orderId, String cid) {
            for (JsonObject c : comments) if (s(c, "orderId").equals(orderId) && (cid == null || s(c, "commodityId").equals(cid))) return c;
            return null;
        }

        Object isEvaluate(Req r) {
            JsonObject od = order(r.s("orderId"));
            if (od == null) return no("订单不存在");
            JsonObject sh = shops.get(s(od, "shopId"));
            JsonObject c = commentOfOrder(s(od, "orderId"), null);
            return ok(o("deliveryType", s(od, "deliveryType"), "isEvaluate", c == null ? "0" : "1",
                    "logisticsGrade", s(c, "logisticsGrade"), "merchantGrade", s(c, "merchantGrade"),
                    "merchantId", s(od, "shopId"), "merchantName", s(sh, "shopName")));
        }

        Object addComment(Req r) {
            String userId = r.s("userId"), cid = r.s("commodityId");
            JsonObject od = order(r.s("orderId"));
            if (!users.containsKey(userId)) return no("请先登录");
            if (od == null || !s(od, "userId").equals(userId)) return no("订单不存在");
            if (!java.util.Arrays.asList("4", "5").contains(s(od, "state"))) return no("订单完成后才能评价");
            boolean inOrder = false;
            for (JsonElement e : a(od, "lines")) inOrder |= s(e.getAsJsonObject(), "skuId").equals(cid);
            if (!inOrder) return no("订单中没有该商品");
            if (commentOfOrder(s(od, "orderId"), cid) != null) return no("已评价过该商品");
            if (r.s("evaluationContent").trim().isEmpty()) return no("请填写评价内容");
            comments.add(o("id", id("E"), "userId", userId, "commodityId", cid, "orderId", s(od, "orderId"),
                    "merchantId", s(od, "shopId"), "deliveryType", s(od, "deliveryType"), "evaluationContent", r.s("evaluationContent"),
                    "photos", r.s("Photos", "photos"), "communityGrade", r.s("communityGrade"), "merchantGrade", r.s("merchantGrade"),
                    "logisticsGrade", r.s("logisticsGrade"), "createTime", now("yyyy-MM-dd HH:mm:ss")));
            boolean all = true;
            for (JsonElement e : a(od, "lines")) all &= commentOfOrder(s(od, "orderId"), s(e.getAsJsonObject(), "skuId")) != null;
            if (all) od.addProperty("state", "5");
            return o("code", "0000", "msg", "评价成功");
        }

        Object waitComment(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject od : ordersOf(userId, "evaluate")) {
                for (JsonElement e : a(od, "lines")) {
                    JsonObject l = e.getAsJsonObject();
                    if (commentOfOrder(s(od, "orderId"), s(l, "skuId")) != null) continue;
                    list.add(o("commodityId", s(l, "skuId"), "commodityName", s(l, "itemTitle"), "commodityPhoto", s(l, "imageUrl"),
                            "isNewRecord", false, "orderId", s(od, "orderId"), "spec", s(l, "spec")));
                }
            }
            return ok(pageOf(list, r, "commList"));
        }

        Object overEvaluateList(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (s(comments.get(i), "userId").equals(userId)) list.add(commentEntity(comments.get(i)));
            }
            return ok(evaluatePage(list, r));
        }

        Object evaluateDetail(Req r) {
            for (JsonObject c : comments) if (s(c, "id").equals(r.s("evaluateId"))) return ok(o("evaluateInfo", commentEntity(c)));
            return no("评价不存在");
        }

        // --------------------------------------------------------------------------------------
        // Help, feedback

        Object helpColumns(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "help")) list.add(o("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name")));
            return aok(o("columns", list));
        }

        Object helpArticle(Req r) {
            for (JsonElement e : a(seed, "help")) {
                if (s(e.getAsJsonObject(), "id").equals(r.s("column_id"))) return aok(o("content", s(e.getAsJsonObject(), "content")));
            }
            return ano(6001, "文章不存在");
        }

        Object addFeedback(Req r) {
            String content = r.s("content").trim();
            if (content.isEmpty()) return no("请填写反馈内容");
            feedback.add(o("userName", r.s("userName"), "mobile", r.s("mobile"), "content", content, "type", r.s("type"),
                    "created", now("yyyy-MM-dd HH:mm:ss")));
            return o("code", "0000", "msg", "感谢您的反馈");
        }
        // --------------------------------------------------------------------------------------
        // Invites, new-user gift, tiny shop, QR codes

        /** The user who invited this one (new users carry the inviter's userCode or userId as refereeId). */
        JsonObject inviter(JsonObject u) {
            String ref = s(u, "refereeId");
            for (JsonObject x : users.values()) {
                if (!ref.isEmpty() && (ref.equals(s(x, "userId")) || ref.equals("INV" + s(x, "userId")))) return x;
            }
            return null;
        }

        List<JsonObject> invitedBy(String userId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : users.values()) {
                JsonObject in = inviter(x);
                if (in != null && s(in, "userId").equals(userId)) list.add(x);
            }
            return list;
        }

        static String masked(String phone) {
            return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }

        /** Paid = went past "unpaid" without being cancelled. */
        boolean paid(JsonObject od) {
            return !java.util.Arrays.asList("1", "7").contains(s(od, "state"));
        }

        boolean hasPaidOrder(String userId) {
            for (JsonObject od : orders) if (s(od, "userId").equals(userId) && paid(od)) return true;
            return false;
        }

        Object inviteActivity(Req r) {
            JsonObject g = ob(seed, "inviteGift");
            String userId = r.s("userId");
            List<JsonObject> invited = invitedBy(userId);
            int count = invited.size(), stage = 0, have = 0, next = 0, nextCoupon = 0;
            for (JsonElement e : a(g, "stages")) {
                JsonObject st = e.getAsJsonObject();
                if (count >= n(st, "users", 0)) {
                    stage++;
                    have += n(st, "coupon", 0);
                } else if (next == 0) {
                    next = n(st, "users", 0) - count;
                    nextCoupon = n(st, "coupon", 0);
                }
            }
            List<String> avatars = new ArrayList<>();
            for (JsonObject x : invited) avatars.add(r.base + "image/avatar-" + s(x, "userId") + ".png");
            List<JsonObject> ranking = inviterRanking();
            String rank = "";
            for (int i = 0; i < ranking.size(); i++) if (s(ranking.get(i), "userId").equals(userId)) rank = String.valueOf(i + 1);
            return ok(o("activityType", s(g, "activityType"), "activtyName", s(g, "activtyName"), "avtivityContent", a(g, "avtivityContent"),
                    "couponNum", String.valueOf(nextCoupon), "endTime", s(g, "endTime"), "explain", s(g, "explain"), "ranking", rank,
                    "stageNum", String.valueOf(stage + 1), "startTime", s(g, "startTime"), "userHaveCoupon", String.valueOf(have),
                    "userList", avatars, "userNum", String.valueOf(count), "userNumNext", String.valueOf(Math.max(0, next))));
        }

        List<JsonObject> inviterRanking() {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : users.values()) {
                int k = invitedBy(s(u, "userId")).size();
                if (k > 0) list.add(o("userId", s(u, "userId"), "countNum", k, "num", k, "model", masked(s(u, "mobile")), "wxName", s(u, "nickname")));
            }
            list.sort(Comparator.comparingInt((JsonObject x) -> n(x, "num", 0)).reversed());
            return list;
        }

        Object invitedRanking(Req r) {
            return ok(o("list", inviterRanking()));
        }

        Object myInvites(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : invitedBy(r.s("userId"))) {
                list.add(o("createDate", s(x, "created"), "isNewRecord", false, "mobile", masked(s(x, "mobile")),
                        "wxAvatarUrl", r.base + "image/avatar-" + s(x, "userId") + ".png", "wxNickname", s(x, "nickname")));
            }
            return aok(o("userList", list, "userSize", list.size()));
        }

        Object vipInvites(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : invitedBy(r.s("userId"))) {
                if (!isVip(x)) continue;
                list.add(o("date", s(x, "created"), "mobile", masked(s(x, "mobile")), "nickname", s(x, "nickname"),
                        "avatar", r.base + "image/avatar-" + s(x, "userId") + ".png", "storeId", s(x, "storeId")));
            }
            return aok(o("total", list.size(), "list", list));
        }

        Object userActivityState(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            return ok(o("userType", hasPaidOrder(userId) ? "2" : "1"));
        }

        Object payOrderCount(Req r) {
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            return ok(o("data", hasPaidOrder(userId)));
        }

        /** The user's paid orders, oldest first. */
        List<JsonObject> paidOrders(String userId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject od : orders) if (s(od, "userId").equals(userId) && paid(od)) list.add(od);
            return list;
        }

        /** "yyyy-MM-dd HH:mm:ss" plus [days]; an empty time counts from now. */
        static String plusDays(String t, int days) {
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            java.time.LocalDateTime at = t.isEmpty() ? java.time.LocalDateTime.now() : java.time.LocalDateTime.parse(t, f);
            return at.plusDays(days).format(f);
        }

        /**
         * Invite-for-cash: an invited friend's first paid orders are the steps (seed inviteGetMoney.steps), each
         * earning the inviter its money; the first step not done waits (state "10") for `days` days from the
         * friend's registration or previous step. showButtenType "1" while a step waits (the "remind" button).
         */
        Object inviteRecords(Req r) {
            JsonObject g = ob(seed, "inviteGetMoney");
            JsonArray steps = a(g, "steps");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : invitedBy(r.s("userId"))) {
                List<JsonObject> paid = paidOrders(s(x, "userId")), recs = new ArrayList<>();
                String start = s(x, "created");
                for (int i = 0; i < steps.size(); i++) {
                    JsonObject st = steps.get(i).getAsJsonObject();
                    boolean done = i < paid.size();
                    recs.add(o("state", done ? "20" : "10", "singleAmount", money(d(st, "money")), "singleAmountStr", s(st, "name"),
                            "getMoney", money(d(st, "money")), "startTime", start, "endTime", plusDays(start, n(g, "days", 30))));
                    if (!done) break;
                    start = s(paid.get(i), "createTime");
                }
                boolean waiting = "10".equals(s(recs.get(recs.size() - 1), "state"));
                list.add(o("wxNickname", s(x, "nickname"), "wxAvatarUrl", r.base + "image/avatar-" + s(x, "userId") + ".png",
                        "listOrderRecord", recs, "showButtenType", waiting ? "1" : "0", "column2", s(g, "activityType")));
            }
            return ok(o("list", list));
        }

        /** Inviters paid for a friend's steps: the last four digits of the inviter's phone, the money earned. */
        Object finishedInvites(Req r) {
            JsonArray steps = a(ob(seed, "inviteGetMoney"), "steps");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : users.values()) {
                JsonObject in = inviter(u);
                int done = Math.min(steps.size(), paidOrders(s(u, "userId")).size());
                double money = 0;
                for (int i = 0; i < done; i++) money += d(steps.get(i).getAsJsonObject(), "money");
                String phone = in == null ? "" : s(in, "mobile");
                if (done > 0) list.add(o("money", money(money), "mobile", phone.substring(Math.max(0, phone.length() - 4))));
            }
            return ok(o("list", page(list, r.n(1, "pageNo"), r.n(10, "pageSize"), 1)));
        }

        /** The new-user gift, or one of the other product activities of that page (seed giftActivities: 给力好物, member products). */
        Object newUserGift(Req r) {
            JsonObject g = ob(seed, "newUserGift");
            String id = r.s("activityId", "codeNo");
            boolean newUser = id.isEmpty() || id.equals(s(g, "activityId"));
            for (JsonElement e : a(seed, "giftActivities")) if (id.equals(s(e.getAsJsonObject(), "activityId"))) g = e.getAsJsonObject();
            if (!newUser && g == ob(seed, "newUserGift")) return no("活动不存在");
            String shopId = shopOf(r), userId = r.s("userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(g, "commodities")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject p = products.get(s(x, "commodityId"));
                if (p == null || !sold(shopId, s(p, "commodityId"))) continue;
                JsonObject c = comm(p, shopId, userId);
                if (newUser) {
                    c.addProperty("commodityLabel", "新人有礼");
                    c.addProperty("astrictPriceApp", money(d(x, "price")));
                    c.addProperty("astrictPrice", money(d(p, "originalPrice")));
                    c.addProperty("astrictQty", s(x, "limit"));
                } else if (g.has("memberPrices")) {
                    // member products: price is the member price, proPrice the ordinary one (原价)
                    c.addProperty("price", money(d(p, "proPrice")));
                    c.addProperty("proPrice", money(d(p, "price")));
                }
                list.add(c);
            }
            JsonObject data = pageOf(list, r, "commodityList");
            // the screens page on count: the number of pages
            data.addProperty("count", pages(list.size(), r.n(10, "pageSize", "page_size")));
            data.addProperty("activityPhoto", s(g, "activityPhoto"));
            data.addProperty("column2", s(g, "column2"));
            return ok(data);
        }

        Object findUserShop(Req r) {
            JsonObject u = user(r.s("userId"));
            if (u == null) return no("请先登录");
            // no tiny shop of one's own yet: "4" opens the application page
            return o("code", "0000", "msg", "成功", "data", o("resultShopUser", o("isNewRecord", true,
                    "isAudit", u.has("tinyShop") ? "2" : "4", "failedCause", "", "isValid", "1")));
        }

        final Map<String, String> scenes = new LinkedHashMap<>();

        Object qrcodeScene(Req r) {
            String scene = r.s("scene");
            if (scene.isEmpty()) return "";
            for (Map.Entry<String, String> e : scenes.entrySet()) if (e.getValue().equals(scene)) return e.getKey();
            String key = "S" + (scenes.size() + 1);
            scenes.put(key, scene);
            return key;
        }

        /** The mini-program code of a user, or of a scene stored by qrcode/scene/put (its key, "userId,shopId,…"). */
        Object qrcodeUser(Req r) {
            String userId = r.s("userId");
            if (scenes.containsKey(userId)) userId = scenes.get(userId).split(",")[0];
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            return aok(o("base64Image", java.util.Base64.getEncoder().encodeToString(PNG),
                    "url", r.base + "image/qrcode-" + userId + ".png"));
        }

        Object creditCommodities(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "creditCommodities")) {
                JsonObject x = e.getAsJsonObject();
                String type = r.s("commodityType");
                if (type.isEmpty() || "1".equals(type) || type.equals(s(x, "couponType"))) list.add(x);
            }
            int size = r.n(10, "pageSize"), pageNo = r.n(0, "pageNo");
            return aok(o("list", page(list, pageNo, size, 0), "pageNo", pageNo, "pageSize", size, "total", list.size(),
                    "totalPage", pages(list.size(), size)));
        }

        // --------------------------------------------------------------------------------------
        // Gift cards: orders made "as a gift card" (delivery type 3) once paid

        List<JsonObject> giftCards(String userId) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject od = orders.get(i);
                if ("3".equals(s(od, "deliveryType")) && paid(od) && (userId.equals(s(od, "userId")) || userId.equals(s(od, "receiver")))) list.add(od);
            }
            return list;
        }

        String cardState(JsonObject od) {
            return od.has("cardState") ? s(od, "cardState") : "1";
        }

        JsonObject giftLines(JsonObject od) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : a(od, "lines")) {
                JsonObject l = e.getAsJsonObject();
                lines.add(o("imageUrl", s(l, "imageUrl"), "itemTitle", s(l, "itemTitle"), "quantity", s(l, "quantity"), "skuId", s(l, "skuId")));
            }
            return o("orderDetail", lines);
        }

        Object giftCardList(Req r) {
            String userId = r.s("sendCardUserId", "userId"), state = r.s("state");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject od : giftCards(userId)) {
                if (!state.isEmpty() && !"0".equals(state) && !state.equals(cardState(od))) continue;
                JsonObject from = user(s(od, "userId")), to = user(s(od, "receiver"));
                list.add(o("id", s(od, "orderId"), "orderId", s(od, "orderId"), "state", cardState(od), "sendCardName", s(from, "nickname"),
                        "column1", userId.equals(s(od, "userId")) ? "" : s(from, "nickname"), "receiveCardName", s(to, "nickname"),
                        "orderDetail", a(giftLines(od), "orderDetail")));
            }
            JsonObject data = pageOf(list, r, "orders");
            return ok(data);
        }

        JsonObject giftCard(Req r) {
            JsonObject od = order(r.s("id", "orderId"));
            return od != null && "3".equals(s(od, "deliveryType")) && paid(od) ? od : null;
        }

        Object giftCardDetail(Req r) {
            JsonObject od = giftCard(r);
            if (od == null) return o("code", "1001", "msg", "礼品卡不存在", "data", o("data", null));
            return ok(o("data", o("orderId", s(od, "orderId"), "sendCardName", s(user(s(od, "userId")), "nickname"),
                    "state", cardState(od), "orderList", giftLines(od))));
        }

        Object giftCardCheckCode(Req r) {
            JsonObject od = giftCard(r);
            if (od == null) return no("礼品卡不存在");
            if ("3".equals(cardState(od))) return no("礼品卡已使用");
            od.addProperty("cardState", "2");
            return o("code", "0000", "msg", "取货码已生成");
        }

        Object giftBlessing(Req r) {
            JsonObject od = giftCard(r);
            if (od == null) return no("礼品卡不存在");
            od.addProperty("blessing", r.s("blessing"));
            return o("code", "0000", "msg", "祝福已发送");
        }

        Object giftCardShops(Req r) {
            JsonObject od = order(r.s("orderId"));
            if (od == null) return no("订单不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : shopsNear(r.s("shopCityId"), r.d("latitude"), r.d("longitude"), "")) {
                boolean all = true;
                for (JsonElement l : a(od, "lines")) all &= qty(s(e, "shopId"), s(l.getAsJsonObject(), "skuId")) >= n(l.getAsJsonObject(), "quantity", 1);
                if (all) list.add(e);
            }
            return ok(o("shopList", list));
        }

        // --------------------------------------------------------------------------------------
        // Discount cards (bought like an order; the pay answer carries the WeChat fields, nothing is paid)

        JsonObject card(String id) {
            for (String kind : new String[]{"mouthCard", "privilegeCard"}) {
                for (JsonElement e : a(ob(seed, "cards"), kind)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
            }
            return null;
        }

        Object cards(Req r) {
            JsonObject c = ob(seed, "cards");
            return ok(o("mouthCard", a(c, "mouthCard"), "privilegeCard", a(c, "privilegeCard")));
        }

        Object cardRules(Req r) {
            JsonObject c = card(r.s("cardId"));
            return c == null ? no("卡不存在") : ok(o("rules", s(c, "rules")));
        }

        Object cardOrder(Req r) {
            JsonObject c = card(r.s("cardId"));
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            if (c == null) return no("卡不存在");
            String orderId = id("K");
            cardOrders.add(o("orderId", orderId, "userId", userId, "cardId", s(c, "id"), "stationId", r.s("stationId"),
                    "amount", s(c, "cardPrice"), "state", "1", "createTime", now("yyyy-MM-dd HH:mm:ss")));
            return ok(o("orderId", orderId, "payData", payParams(orderId, d(c, "cardPrice"))));
        }

        final List<JsonObject> cardOrders = new ArrayList<>();

        // --------------------------------------------------------------------------------------
        // Group buy: instances users open or join; each member's order waits for payment

        final List<JsonObject> instances = new ArrayList<>();
        final List<JsonObject> groupOrders = new ArrayList<>();

        JsonObject groupActivity(String id) {
            for (JsonElement e : a(seed, "groupBuy")) if (s(e.getAsJsonObject(), "activityId").equals(id)) return e.getAsJsonObject();
            return null;
        }

        JsonObject instance(String id) {
            for (JsonObject x : instances) if (s(x, "instanceId").equals(id)) return x;
            return null;
        }

        List<JsonObject> members(JsonObject inst) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : groupOrders) if (s(g, "instanceId").equals(s(inst, "instanceId")) && !"已取消".equals(s(g, "orderState"))) list.add(g);
            return list;
        }

        int surplus(JsonObject inst) {
            return n(groupActivity(s(inst, "activityId")), "personnelLimit", 1) - members(inst).size();
        }

        boolean instanceOpen(JsonObject inst) {
            return surplus(inst) > 0 && inst.get("endMillis").getAsLong() > System.currentTimeMillis();
        }

        JsonObject groupEntity(JsonObject act, String shopId) {
            JsonObject p = products.get(s(act, "commodityId"));
            int sold = 0;
            for (JsonObject g : groupOrders) if (s(g, "activityId").equals(s(act, "activityId")) && !"已取消".equals(s(g, "orderState"))) sold++;
            return o("commoditySize", s(p, "commoditySize"), "thumbPhoto", s(act, "thumbPhoto"), "personnelLimit", n(act, "personnelLimit", 1),
                    "activityImage", s(act, "activityImage"), "commodityId", s(act, "commodityId"), "activityLabel", s(act, "activityLabel"),
                    "activityInfo", s(act, "activityInfo"), "soldOut", sold, "commodityPrice", d(p, "price"), "activityId", s(act, "activityId"),
                    "activityPrice", d(act, "activityPrice"), "activityType", s(act, "activityType"), "commodityName", s(p, "commodityName"),
                    "activityRemark", s(act, "activityRemark"), "carouselPhoto1", photo(p, "photos", 0), "carouselPhoto2", photo(p, "photos", 1),
                    "carouselPhoto3", photo(p, "photos", 2), "detailPhoto1", photo(p, "details", 0), "detailPhoto2", photo(p, "details", 1),
                    "detailPhoto3", photo(p, "details", 2), "detailPhoto4", photo(p, "details", 3), "detailPhoto5", photo(p, "details", 4),
                    "qty", qty(shopId, s(act, "commodityId")));
        }

        Object groupList(Req r) {
            String type = r.s("activityType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "groupBuy")) {
                JsonObject act = e.getAsJsonObject();
                if ((type.isEmpty() || type.equals(s(act, "activityType"))) && sold(shopOf(r), s(act, "commodityId"))) list.add(groupEntity(act, shopOf(r)));
            }
            int size = r.n(10, "pageSize"), pageNo = r.n(0, "pageNo");
            return aok(o("total", list.size(), "totalPage", pages(list.size(), size), "pageNo", pageNo, "pageSize", size,
                    "list", page(list, pageNo, size, 0)));
        }

        Object groupDetail(Req r) {
            JsonObject act = groupActivity(r.s("activityId"));
            return act == null ? ano(7001, "拼团活动不存在") : aok(groupEntity(act, shopOf(r)));
        }

        JsonObject instanceEntity(JsonObject inst, String base) {
            JsonObject act = groupActivity(s(inst, "activityId"));
            JsonObject e = groupEntity(act, s(inst, "storeId"));
            List<String> avatars = new ArrayList<>();
            List<JsonObject> us = new ArrayList<>();
            for (JsonObject g : members(inst)) {
                String avatar = base + "image/avatar-" + s(g, "userId") + ".png";
                avatars.add(avatar);
                us.add(o("instanceId", s(inst, "instanceId"), "avatarUrl", avatar, "creater", s(g, "userId").equals(s(inst, "creator")) ? 1 : 0, "default", 0));
            }
            JsonObject creator = user(s(inst, "creator"));
            e.addProperty("instanceId", s(inst, "instanceId"));
            e.addProperty("surplus", surplus(inst));
            e.addProperty("instanceBeginDate", time(inst.get("beginMillis").getAsLong()));
            e.addProperty("instanceEndDate", time(inst.get("endMillis").getAsLong()));
            e.addProperty("residueTime", Math.max(0, inst.get("endMillis").getAsLong() - System.currentTimeMillis()));
            e.addProperty("nickName", s(creator, "nickname"));
            e.add("avatarUrl", el(avatars));
            e.add("user", el(us));
            return e;
        }

        Object groupInstances(Req r) {
            String activityId = r.s("activityId"), storeId = r.s("storeId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject inst : instances) {
                // an empty activityId (the group-buy page's strip) asks for every open group of the shop
                if ((activityId.isEmpty() ? storeId.isEmpty() || storeId.equals(s(inst, "storeId")) : s(inst, "activityId").equals(activityId))
                        && instanceOpen(inst)) list.add(instanceEntity(inst, r.base));
            }
            if (r.path.endsWith("activity/instance/list")) {
                for (JsonObject x : list) x.addProperty("avatarUrl", r.base + "image/avatar-" + s(instance(s(x, "instanceId")), "creator") + ".png");
                return aok(list);
            }
            int size = r.n(10, "pageSize"), pageNo = r.n(0, "pageNo");
            return aok(o("total", list.size(), "totalPage", pages(list.size(), size), "pageNo", pageNo, "pageSize", size,
                    "list", page(list, pageNo, size, 0)));
        }

        Object groupInstanceDetail(Req r) {
            JsonObject inst = instance(r.s("instanceId"));
            return inst == null ? ano(7002, "拼团不存在") : aok(instanceEntity(inst, r.base));
        }

        JsonObject groupOrder(JsonObject inst, String userId, String storeId) {
            JsonObject act = groupActivity(s(inst, "activityId"));
            String orderId = id("G");
            JsonObject g = o("orderId", orderId, "orderCode", orderId, "instanceId", s(inst, "instanceId"), "activityId", s(act, "activityId"),
                    "userId", userId, "storeId", storeId, "orderState", "待支付", "orderDate", now("yyyy-MM-dd HH:mm:ss"),
                    "orderAmount", d(act, "activityPrice"), "createMillis", System.currentTimeMillis());
            groupOrders.add(g);
            return g;
        }

        Object groupCreate(Req r) {
            String userId = r.s("userId"), storeId = shopOf(r);
            JsonObject act = groupActivity(r.s("activityId"));
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            if (act == null) return ano(7001, "拼团活动不存在");
            if (qty(storeId, s(act, "commodityId")) <= 0) return ano(7003, "库存不足");
            long now = System.currentTimeMillis();
            JsonObject inst = o("instanceId", id("I"), "activityId", s(act, "activityId"), "creator", userId, "storeId", storeId,
                    "beginMillis", now, "endMillis", now + n(act, "hours", 24) * 3600_000L);
            instances.add(inst);
            JsonObject g = groupOrder(inst, userId, storeId);
            return aok(payParams(s(g, "orderId"), d(g, "orderAmount")));
        }

        Object groupJoin(Req r) {
            String userId = r.s("userId");
            JsonObject inst = instance(r.s("instanceId"));
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            if (inst == null) return ano(7002, "拼团不存在");
            if (!instanceOpen(inst)) return ano(7004, "该团已满员或已结束");
            for (JsonObject g : members(inst)) if (s(g, "userId").equals(userId)) return ano(7005, "您已在该团中");
            JsonObject g = groupOrder(inst, userId, shopOf(r));
            return aok(payParams(s(g, "orderId"), d(g, "orderAmount")));
        }

        JsonObject groupOrderEntity(JsonObject g, String base) {
            JsonObject inst = instance(s(g, "instanceId"));
            JsonObject e = instanceEntity(inst, base);
            String state = s(g, "orderState");
            if (!instanceOpen(inst) && surplus(inst) > 0 && "待支付".equals(state)) state = "拼团超时";
            for (String k : new String[]{"orderId", "orderCode", "orderDate"}) e.addProperty(k, s(g, k));
            e.addProperty("orderState", state);
            e.addProperty("orderAmount", d(g, "orderAmount"));
            e.addProperty("unifiedOrder", "待支付".equals(state) ? 1 : 0);
            e.addProperty("shareInstance", instanceOpen(inst) ? 1 : 0);
            // a pick-up code once the group is made; after-sale within 7 days of the order once picked up
            e.addProperty("deliveryCode", "待取货".equals(state) ? 1 : 0);
            e.addProperty("orderRemark", "");
            e.addProperty("returnType", "已取货".equals(state)
                    && System.currentTimeMillis() - g.get("createMillis").getAsLong() < 7 * 24 * 3600 * 1000L ? "1" : "0");
            e.addProperty("column11", "0");
            e.addProperty("activityPrice", money(e.get("activityPrice").getAsDouble()));
            e.addProperty("commodityPrice", money(e.get("commodityPrice").getAsDouble()));
            e.addProperty("surplus", String.valueOf(surplus(inst)));
            return e;
        }

        Object groupOrderList(Req r) {
            String userId = r.s("userId"), type = r.s("orderType");
            if (!users.containsKey(userId)) return ano(1005, "请先登录");
            String want = "1".equals(type) ? "拼团中" : "2".equals(type) ? "待取货" : "3".equals(type) ? "拼团超时" : "";
            List<JsonObject> list = new ArrayList<>();
            for (int i = groupOrders.size() - 1; i >= 0; i--) {
                JsonObject g = groupOrders.get(i);
                if (!s(g, "userId").equals(userId)) continue;
                JsonObject e = groupOrderEntity(g, r.base);
                if (want.isEmpty() || want.equals(s(e, "orderState"))) list.add(e);
            }
            int size = r.n(10, "pageSize"), pageNo = r.n(0, "pageNo");
            return aok(o("total", list.size(), "totalPage", pages(list.size(), size), "pageNo", pageNo, "pageSize", size,
                    "list", page(list, pageNo, size, 0)));
        }

        JsonObject groupOrderOf(String id) {
            for (JsonObject g : groupOrders) if (s(g, "orderId").equals(id)) return g;
            return null;
        }

        Object groupOrderDetail(Req r) {
            JsonObject g = groupOrderOf(r.s("orderId"));
            return g == null ? ano(7006, "订单不存在") : aok(groupOrderEntity(g, r.base));
        }

        /** Order cancel, after-sale and pick-up code ([regular]) of a group order, by its state as the app sees it. */
        Object groupOrderAction(Req r, Handler regular) throws Exception {
            JsonObject g = groupOrderOf(r.s("orderId"));
            if (g == null) return regular.handle(r);
            JsonObject e = groupOrderEntity(g, r.base);
            if (r.path.endsWith("cancel")) {
                if (!java.util.Arrays.asList("待支付", "拼团中", "待取货").contains(s(e, "orderState"))) return no("该订单不能取消");
                g.addProperty("orderState", "已取消");
                return o("code", "0000", "msg", "订单已取消");
            }
            if (r.path.endsWith("commitReturn")) {
                if (!"1".equals(s(e, "returnType"))) return no("该订单不能申请售后");
                g.addProperty("orderState", "售后审核中");
                return o("code", "0000", "msg", "售后申请已提交");
            }
            if (e.get("deliveryCode").getAsInt() != 1) return no("拼团未成功，暂无取货码");
            return pickupAnswer(s(g, "storeId"), s(g, "orderId"));
        }

        Object groupOrderPay(Req r) {
            JsonObject g = groupOrderOf(r.s("orderId"));
            if (g == null || !s(g, "userId").equals(r.s("userId"))) return ano(7006, "订单不存在");
            if (!"待支付".equals(s(groupOrderEntity(g, r.base), "orderState"))) return ano(7007, "订单无需支付");
            return aok(payParams(s(g, "orderId"), d(g, "orderAmount")));
        }

        // --------------------------------------------------------------------------------------
        // Cut price: a user starts a cut order; each friend's help takes a share of what is left
        // above the floor price; at the floor the order waits for payment.

        final List<JsonObject> cuts = new ArrayList<>();

        JsonObject cutActivity(String activityId) {
            for (JsonElement e : a(seed, "cutPrice")) if (s(e.getAsJsonObject(), "activityId").equals(activityId)) return e.getAsJsonObject();
            return null;
        }

        JsonObject cut(String orderId) {
            for (JsonObject c : cuts) if (s(c, "orderId").equals(orderId)) return c;
            return null;
        }

        JsonObject cutOf(String userId, String activityId) {
            for (JsonObject c : cuts) if (s(c, "userId").equals(userId) && s(c, "activityId").equals(activityId)) return c;
            return null;
        }

        /** column1: "1" valid (cutting, or waiting for payment), "2" cutting time over, "3" payment time (30 min) over. */
        String cutColumn1(JsonObject c) {
            if ("1".equals(s(c, "state"))) return c.get("expirationTime").getAsLong() < System.currentTimeMillis() ? "2" : "1";
            JsonObject od = order(s(c, "orderId"));
            if ("2".equals(s(c, "state")) && (od == null || "7".equals(s(od, "state")))) return "3";
            return "1";
        }

        /** The cut's own state ("1" cutting, "2" waiting for payment) until its order is paid: then "3", "4" once completed, or the after-sale state. */
        String cutState(JsonObject c) {
            JsonObject od = order(s(c, "payOrder"));
            if (od == null || !paid(od)) return s(c, "state");
            String st = s(od, "state");
            return java.util.Arrays.asList("4", "5").contains(st) ? "4" : st.startsWith("6") ? st : "3";
        }

        JsonObject cutModel(JsonObject c, String base) {
            JsonObject act = cutActivity(s(c, "activityId"));
            JsonObject p = products.get(s(act, "commId"));
            JsonObject u = user(s(c, "userId"));
            List<JsonObject> helps = new ArrayList<>();
            for (JsonElement e : a(c, "helps")) {
                JsonObject h = e.getAsJsonObject();
                helps.add(o("wxAvatarUrl", base + "image/avatar-" + s(h, "userId") + ".png", "userName", s(h, "userName"),
                        "create_time", s(h, "create_time"), "helpPrice", s(h, "helpPrice")));
            }
            return o("orderId", s(c, "orderId"), "activityId", s(c, "activityId"), "skuId", s(act, "commId"), "state", cutState(c),
                    "column1", cutColumn1(c), "column2", s(act, "commActivityName"), "imageUrl", photo(p, "photos", 0),
                    "wxAvatarUrl", base + "image/avatar-" + s(c, "userId") + ".png", "userName", s(u, "nickname"), "userMobile", s(u, "mobile"),
                    "helpTimes", String.valueOf(helps.size()), "unitPrice", money(d(p, "price")), "realTimePrice", s(c, "realTimePrice"),
                    "floorPrice", money(d(act, "floorPrice")), "powerFrequency", String.valueOf(n(act, "helpTimes", 1)),
                    "commNum", String.valueOf(cutStock(act)), "createTime", c.get("createTime").getAsLong(),
                    "expirationTime", c.get("expirationTime").getAsLong(), "expiration_time", time(c.get("expirationTime").getAsLong()),
                    "changeTime", c.has("changeTime") ? c.get("changeTime").getAsLong() : 0L, "detailsPhoto1", photo(p, "details", 0),
                    "detailsPhoto2", photo(p, "details", 1), "detailsPhoto3", photo(p, "details", 2), "detailsPhoto4", photo(p, "details", 3),
                    "detailsPhoto5", photo(p, "details", 4), "activityHelpRecordList", helps);
        }

        int cutStock(JsonObject act) {
            int used = 0;
            for (JsonObject c : cuts) if (s(c, "activityId").equals(s(act, "activityId")) && !"1".equals(s(c, "state"))) used++;
            return Math.max(0, n(act, "stock", 0) - used);
        }

        JsonObject cutActivityEntity(JsonObject act, String userId) {
            JsonObject p = products.get(s(act, "commId"));
            JsonObject mine = cutOf(userId, s(act, "activityId"));
            int joined = 0;
            for (JsonObject c : cuts) if (s(c, "activityId").equals(s(act, "activityId"))) joined += 1 + a(c, "helps").size();
            return o("activityId", s(act, "activityId"), "activityName", s(act, "activityName"), "activityPhoto", s(act, "activityPhoto"),
                    "browseNum", String.valueOf(joined * 3 + 10), "commActivityName", s(act, "commActivityName"),
                    "commActivityPhoto", s(act, "commActivityPhoto"), "commClass", s(act, "commClass"), "commFloorPrice", money(d(act, "floorPrice")),
                    "commId", s(act, "commId"), "commName", s(p, "commodityName"), "commOriginalPrice", money(d(p, "price")), "id", s(act, "id"),
                    "joinNum", String.valueOf(joined), "orderId", mine == null ? "" : s(mine, "orderId"));
        }

        Object cutList(Req r) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : a(seed, "cutPrice")) list.add(cutActivityEntity(e.getAsJsonObject(), r.s("userId")));
            int size = r.n(10, "page_size", "pageSize"), pageNo = r.n(0, "page", "pageNum");
            return o("ret", 1, "data", o("list", page(list, pageNo, size, 0), "page", pageNo, "page_size", size, "total", list.size(),
                    "total_page", pages(list.size(), size)));
        }

        Object cutDetail(Req r) {
            JsonObject act = cutActivity(r.s("activityId"));
            if (act == null) return no("砍价活动不存在");
            JsonObject p = products.get(s(act, "commId"));
            String userId = r.s("userId");
            JsonObject mine = cutOf(userId, s(act, "activityId"));
            return ok(o("commModel", mine == null ? null : cutModel(mine, r.base), "flag", hasPaidOrder(userId) ? "1" : "0",
                    "isUserId", mine != null ? "0" : "1", "unitPrice", mine == null ? money(d(p, "price")) : s(mine, "realTimePrice"),
                    "floorPrice", money(d(act, "floorPrice")), "commActivityName", s(act, "commActivityName"), "itemTitle", s(p, "commodityName"),
                    "activityPhoto", s(act, "activityPhoto"), "activityName", s(act, "activityName"), "detailsPhoto1", photo(p, "details", 0),
                    "detailsPhoto2", photo(p, "details", 1), "detailsPhoto3", photo(p, "details", 2), "detailsPhoto4", photo(p, "details", 3),
                    "detailsPhoto5", photo(p, "details", 4), "activityId", s(act, "activityId"), "powerFrequency", String.valueOf(n(act, "helpTimes", 1)),
                    "commActivityPhoto", s(act, "commActivityPhoto"), "beginTime", s(act, "beginTime"), "endTime", s(act, "endTime"), "skuId", s(act, "commId"),
                    "commNum", String.valueOf(cutStock(act))));
        }

        Object cutStart(Req r) {
            String userId = r.s("userId");
            JsonObject act = cutActivity(r.s("activityId"));
            if (!users.containsKey(userId)) return no("请先登录");
            if (act == null) return no("砍价活动不存在");
            JsonObject mine = cutOf(userId, s(act, "activityId"));
            if (mine != null) return ok(o("orderId", s(mine, "orderId")));
            if (cutStock(act) <= 0) return no("活动商品已抢光");
            long now = System.currentTimeMillis();
            JsonObject c = o("orderId", id("H"), "activityId", s(act, "activityId"), "userId", userId, "stationId", shopOf(r),
                    "state", "1", "realTimePrice", money(d(products.get(s(act, "commId")), "price")), "createTime", now,
                    "expirationTime", now + n(act, "hours", 24) * 3600_000L, "helps", new JsonArray());
            cuts.add(c);
            return ok(o("orderId", s(c, "orderId")));
        }

        Object cutHelp(Req r) {
            JsonObject c = cut(r.s("orderId"));
            String userId = r.s("userId");
            if (!users.containsKey(userId)) return no("请先登录");
            if (c == null) return no("砍价订单不存在");
            if (!"1".equals(cutColumn1(c))) return no("砍价已结束");
            for (JsonElement e : a(c, "helps")) if (s(e.getAsJsonObject(), "userId").equals(userId)) return no("您已经帮忙砍过了");
            JsonObject act = cutActivity(s(c, "activityId"));
            double left = d(c, "realTimePrice") - d(act, "floorPrice");
            int rest = Math.max(1, n(act, "helpTimes", 1) - a(c, "helps").size());
            double cutBy = rest == 1 ? left : Math.round(left / rest * 100) / 100.0;
            c.addProperty("realTimePrice", money(d(c, "realTimePrice") - cutBy));
            c.getAsJsonArray("helps").add(o("userId", userId, "userName", s(user(userId), "nickname"), "helpPrice", money(cutBy),
                    "create_time", now("yyyy-MM-dd HH:mm:ss")));
            if (d(c, "realTimePrice") <= d(act, "floorPrice") + 0.001) cutToPay(c);
            return o("code", "0000", "msg", "成功砍掉" + money(cutBy) + "元");
        }

        Object cutOrders(Req r) {
            String userId = r.s("userId"), state = r.s("state");
            if (!users.containsKey(userId)) return no("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (int i = cuts.size() - 1; i >= 0; i--) {
                JsonObject c = cuts.get(i);
                JsonObject od = order(s(c, "payOrder"));
                String st = cutState(c);
                if (!s(c, "userId").equals(userId) || (!state.isEmpty() && !state.equals(st))) continue;
                JsonObject m = cutModel(c, r.base);
                JsonObject act = cutActivity(s(c, "activityId"));
                m.addProperty("create_time", time(c.get("createTime").getAsLong()));
                m.addProperty("id", s(c, "orderId"));
                m.addProperty("isNewRecord", false);
                m.addProperty("isValid", "1");
                m.addProperty("itemTitle", s(products.get(s(act, "commId")), "commodityName"));
                m.addProperty("quantity", "1");
                m.addProperty("spec", s(products.get(s(act, "commId")), "commoditySize"));
                m.addProperty("stationId", s(c, "stationId"));
                m.addProperty("stationName", s(shops.get(s(c, "stationId")), "shopName"));
                m.addProperty("userId", userId);
                m.addProperty("returnType", od != null && returnable(od) ? "1" : "0");
                m.addProperty("column11", "0");
                m.addProperty("column3", "");
                list.add(m);
            }
            return ok(pageOf(list, r, "orders"));
        }

        Object cutOrderDetail(Req r) {
            JsonObject c = cut(r.s("orderId"));
            if (c == null) return no("砍价订单不存在");
            String userId = r.s("userId");
            String helpOrder = "";
            for (JsonObject x : cuts) if (s(x, "userId").equals(userId) && s(x, "activityId").equals(s(c, "activityId"))) helpOrder = s(x, "orderId");
            // isUserId: "1" once the viewer has helped this order (no second cut), else "0"
            boolean helped = false;
            for (JsonElement e : a(c, "helps")) helped |= s(e.getAsJsonObject(), "userId").equals(userId);
            return ok(o("commModel", cutModel(c, r.base), "isUserId", helped ? "1" : "0",
                    "helpTimes", String.valueOf(a(c, "helps").size()), "helpOrderId", helpOrder));
        }

        /** Pay now: the owner stops the cutting at the current price (or pays at the floor); the 30-minute window starts. */
        Object cutBuy(Req r) {
            JsonObject c = cut(r.s("orderId"));
            if (c == null || !s(c, "userId").equals(r.s("userId"))) return no("砍价订单不存在");
            if ("2".equals(s(c, "state")) && "1".equals(cutColumn1(c))) return o("code", "0000", "msg", "请在30分钟内完成支付");
            if (!"1".equals(s(c, "state")) || !"1".equals(cutColumn1(c))) return no("砍价已结束");
            String refused = cutToPay(c);
            return refused != null ? no(refused) : o("code", "0000", "msg", "请在30分钟内完成支付");
        }

        /**
         * The cut order waits for payment: a shop order under the same id (pick up at the shop, unpaid) at the price
         * reached, so the pay screens find it; it closes unpaid after 30 minutes like any order. Null, or why not.
         */
        String cutToPay(JsonObject c) {
            JsonObject act = cutActivity(s(c, "activityId"));
            JsonObject p = products.get(s(act, "commId"));
            String shopId = s(c, "stationId");
            if (qty(shopId, s(p, "commodityId")) <= 0) return "库存不足";
            JsonObject u = user(s(c, "userId"));
            String orderId = s(c, "orderId");
            long millis = System.currentTimeMillis();
            JsonObject od = o("orderId", orderId, "id", orderId, "userId", s(u, "userId"), "shopId", shopId, "state", "1", "deliveryType", "2",
                    "createMillis", millis, "createTime", time(millis), "skuQuantity", "1", "settleAmount", money(d(p, "price")),
                    "discountAmount", money(d(p, "price") - d(c, "realTimePrice")), "freight", "0.00", "realTotal", s(c, "realTimePrice"),
                    "consigneeName", s(u, "nickname"), "consigneeMobile", s(u, "mobile"), "userName", s(u, "nickname"),
                    "remake", "砍价订单", "orderCoupon", new JsonArray(), "column7", "", "stationName", s(shops.get(shopId), "shopName"),
                    "lines", el(java.util.Collections.singletonList(o("skuId", s(p, "commodityId"), "itemTitle", s(p, "commodityName"),
                            "spec", s(p, "commoditySize"), "quantity", "1", "unitPrice", s(c, "realTimePrice"), "imageUrl", photo(p, "photos", 0)))));
            orders.add(od);
            stock.put(shopId + "/" + s(p, "commodityId"), qty(shopId, s(p, "commodityId")) - 1);
            c.addProperty("state", "2");
            c.addProperty("changeTime", millis);
            c.addProperty("payOrder", orderId);
            return null;
        }
    }
}
