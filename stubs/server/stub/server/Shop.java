/*
 * Stand-in (stubs/): the state and endpoints of the app's backend, held in memory. Catalogue data
 * (brands, phones, products, questions, banners, pages) come from stubs/catalogue.json; accounts,
 * SMS codes, tokens, addresses, favourites, valuations, orders, check-ins, red packets, messages,
 * feedback, reviews, uploads and chats are made by the requests it is sent.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Shop {
    static final String TOKEN_EXPIRED = "登录凭证超时,请重新登录!";
    private static final long SMS_LIFE = 5 * 60 * 1000;
    private static final Gson GSON = new Gson();

    private final JsonObject cat;
    private final String base;
    private final Random random = new Random();
    private int sequence = 1;

    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, Object>> collections = new ArrayList<>();
    private final List<Valuation> valuations = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> reviews = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    Shop(JsonObject catalogue, String base) {
        this.cat = catalogue;
        this.base = base;
        for (JsonElement product : cat.getAsJsonArray("products")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement remark : product.getAsJsonObject().getAsJsonArray("orderRemarks")) {
                list.add(map(remark));
            }
            reviews.put(str(product, "id"), list);
        }
    }

    static class Request {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int fallback) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }

        ApiError(String message) {
            this("001", message);
        }
    }

    static class User {
        String id, mobile = "", nickname = "", password = "", portrait = "", aliCode;
        BigDecimal red = BigDecimal.ZERO;
        boolean newUserPacketTaken;
        double browseHours;
        Map<String, Object> address;
        final List<Map<String, Object>> checkIns = new ArrayList<>();
        final List<Map<String, Object>> redUses = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> chat = new ArrayList<>();
    }

    static class Valuation {
        String id, userId, model, showPic;
        BigDecimal amount;
        int display;
        final List<Map<String, Object>> parts = new ArrayList<>();
    }

    static class Order {
        String id, userId, productId, createTime, sendTime, payTime, truck, number, sendBackTime, sendBackTruck, sendBackNumber;
        int orderType, orderStatus;
        BigDecimal price, red, estimate, real;
        Map<String, Object> receiver = new LinkedHashMap<>();
        List<Map<String, Object>> specs = new ArrayList<>();
        List<String> presents = new ArrayList<>();
        List<Valuation> valuations = new ArrayList<>();
        Map<String, String> invoice = new HashMap<>();
    }

    synchronized Object call(Request r) {
        switch (r.path) {
            // start, splash, version, new user's packet, usage time
            case "/banner/advertisement": return cat.get("splash");
            case "/web/systemconf/version": return obj("versionCode", cat.get("versionCode"));
            case "/web/systemconf/new/red/envelope": return newUserPacket(user(r));
            case "/web/systemconf/add": return takeNewUserPacket(user(r));
            case "/web/userinfo/browse": user(r).browseHours += Double.parseDouble(r.get("browse")); return "";
            // login and account
            case "/user/sendSMS": return sendSms(r.get("mobile"));
            case "/user/mobile/login": return loginWithCode(r);
            case "/user/login": return loginWithPassword(r.get("nickname"), r.get("password"));
            case "/user/ali/qian": return cat.get("aliAuthInfo");
            case "/user/ali/login": return loginWithAli(r.get("code"));
            case "/web/userinfo/bind": return bindPhone(user(r), r.get("mobile"), r.get("sms"), r.get("token"));
            case "/web/userinfo/get": return userInfo(user(r));
            case "/web/userinfo/set": return r.get("mobile") != null || r.get("code") != null ? resetPassword(r) : setUserInfo(user(r), r);
            case "/upload/simple": return upload(r);
            case "/web/systemconf/customer/service": return obj("text", cat.get("servicePhone"));
            // home
            case "/web/product/list": return homeItem(r.get("useMobile"), optionalUser(r));
            case "/web/product/new": return tradeInGrid(r.get("id"), r.get("more"));
            case "/banner/floating/window": return cat.get("floatingWindow");
            case "/web/information/point": return unread(user(r));
            case "/web/evaluatephone/list": return evaluatePhoneList(optionalUser(r), r.get("useMobile"));
            // valuation
            case "/web/brand/list": return brands(r.get("buyType"));
            case "/web/recyclephone/list": return recyclePhones(r.get("brandId"), r.get("model"));
            case "/web/recyclephone/get": return questions(r.get("id"));
            case "/web/evaluatephone/add": return valuate(user(r), r.get("retrieveSubsidiaryId"), r.getInt("display", 1));
            // shop and product detail
            case "/web/product/shopping": return products(2, r.get("id"));
            case "/web/product/lists": return pagedProducts(r);
            case "/web/product/more": return groupProducts(r.get("id"));
            case "/web/product/get": return productDetail(r.get("id"), optionalUser(r));
            case "/banner/understanding/process": return cat.get("process");
            case "/web/collections/add": return addCollect(user(r), r.get("productId"));
            case "/web/collections/del": return removeCollect(user(r), r.get("id"));
            case "/web/collections/list": return collectList(user(r), r.getInt("page", 1), r.getInt("pageSize", 10));
            case "/web/product/remarks": return remarks(r.get("id"), r.getInt("picture", 1));
            case "/web/systemconf/rul": return cat.get("protect");
            // orders and payment
            case "/web/addressmanagement/get": return address(user(r));
            case "/web/addressmanagement/add": return saveAddress(user(r), r, false);
            case "/web/addressmanagement/update": return saveAddress(user(r), r, true);
            case "/web/orderinfo/shopping/add": return addOrder(user(r), r);
            case "/web/pay/type": return pay(user(r), r);
            case "/web/orderinfo/submit": return submitWithoutAuth(user(r), r);
            case "/web/orderinfo/list": return orderList(user(r), r);
            case "/web/orderinfo/update": return updateOrder(user(r), r);
            case "/web/orderinfo/get": return orderDetail(order(user(r), r.get("id")));
            case "/web/orderinfo/num": return orderCounts(user(r));
            case "/web/systemconf/recycle/address": return obj("text", cat.get("recycleAddress"));
            case "/web/orderremark/add": return addReview(user(r), r);
            // my tab
            case "/banner/us/list": return cat.get("mineBanners");
            case "/banner/list": return cat.get("redBanners");
            case "/web/information/list": return r.get("id") != null ? readMessage(user(r), r.get("id")) : messages(user(r), r.getInt("page", 1), r.getInt("pageSize", 10));
            case "/web/feedback/add": return addFeedback(user(r), r);
            case "/web/systemconf/rules": return obj("text", cat.get("redRules"));
            case "/web/checkindetails/add": return checkIn(user(r));
            case "/web/checkindetails/list": return obj("checkInDetails", page(reversed(user(r).checkIns), r.getInt("page", 1), r.getInt("pageSize", 20)));
            case "/web/redpacketdetails/list": return redUses(user(r), r.getInt("page", 1), r.getInt("pageSize", 20));
            case "/web/agreement/get": return agreement(r.get("id"));
            case "/web/systemconf/about/us": return cat.get("aboutUs");
            case "/web/systemconf/share": return cat.get("share");
            default: throw new ApiError("404", "接口不存在: " + r.path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private User user(Request r) {
        User user = optionalUser(r);
        if (user == null) throw new ApiError("401", TOKEN_EXPIRED);
        return user;
    }

    private User optionalUser(Request r) {
        String userId = r.get("token") == null ? null : tokens.get(r.get("token"));
        return userId == null ? null : users.get(userId);
    }

    private User newUser() {
        User user = new User();
        user.id = "u" + sequence++;
        for (JsonElement text : cat.getAsJsonArray("welcomeMessages")) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", "m" + sequence++);
            message.put("alert", text.getAsString());
            message.put("createTime", now());
            message.put("read", false);
            user.messages.add(message);
        }
        users.put(user.id, user);
        return user;
    }

    private Object sendSms(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_LIFE)});
        StubServer.LOG.info("SMS code for " + mobile + ": " + code);
        return "";
    }

    private void checkSms(String mobile, String code) {
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new ApiError("验证码错误或已过期");
        }
        smsCodes.remove(mobile);
    }

    private Object loginWithCode(Request r) {
        String mobile = r.get("mobile");
        checkSms(mobile, r.get("sms"));
        User user = null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) user = u;
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
            user.nickname = mobile;
        }
        return login(user, issueToken(user));
    }

    private Object loginWithPassword(String name, String password) {
        for (User u : users.values()) {
            if ((u.mobile.equals(name) || u.nickname.equals(name)) && !u.password.isEmpty() && u.password.equals(password)) {
                return login(u, issueToken(u));
            }
        }
        throw new ApiError("账号或密码错误");
    }

    private Object loginWithAli(String code) {
        User user = null;
        for (User u : users.values()) if (code != null && code.equals(u.aliCode)) user = u;
        if (user == null) {
            user = newUser();
            user.aliCode = code;
        }
        return login(user, issueToken(user));
    }

    private Object bindPhone(User user, String mobile, String sms, String token) {
        checkSms(mobile, sms);
        for (User u : users.values()) {
            if (u != user && mobile.equals(u.mobile)) throw new ApiError("该手机号已绑定其他账号");
        }
        user.mobile = mobile;
        if (user.nickname.isEmpty()) user.nickname = mobile;
        return login(user, token);
    }

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    private Object login(User user, String token) {
        return obj("token", token, "userInfo", userInfo(user));
    }

    private Object userInfo(User user) {
        return obj("id", user.id, "mobile", user.mobile, "portrait", user.portrait, "nickname", user.nickname,
                "redEnvelopeAmount", user.red.stripTrailingZeros().toPlainString());
    }

    private Object setUserInfo(User user, Request r) {
        if (r.get("password") != null) {
            if (r.get("password").length() < 8) throw new ApiError("密码至少8位");
            user.password = r.get("password");
        }
        if (r.get("nickname") != null) {
            if (r.get("nickname").trim().isEmpty()) throw new ApiError("昵称不能为空");
            user.nickname = r.get("nickname").trim();
        }
        if (r.get("portrait") != null) user.portrait = r.get("portrait");
        return "";
    }

    /**
     * The forgotten-password reset: the code sent to the number sets that account's password,
     * whoever is logged in.
     */
    private Object resetPassword(Request r) {
        checkSms(r.get("mobile"), r.get("code"));
        for (User u : users.values()) {
            if (u.mobile.equals(r.get("mobile"))) return setUserInfo(u, r);
        }
        throw new ApiError("该手机号未注册");
    }

    private Object upload(Request r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) throw new ApiError("没有收到文件");
        String name = "f" + sequence++ + "_" + r.get("file.filename");
        uploads.put(name, file);
        return base + "/upload/files/" + name;
    }

    byte[] upload(String name) {
        synchronized (this) {
            return uploads.get(name);
        }
    }

    String page(String name) {
        JsonElement page = cat.getAsJsonObject("pages").get(name);
        return page == null ? null : page.getAsString();
    }

    private Object newUserPacket(User user) {
        if (user.newUserPacketTaken) throw new ApiError("新人红包已领取");
        return cat.get("newUserRedPacket");
    }

    private Object takeNewUserPacket(User user) {
        if (user.newUserPacketTaken) throw new ApiError("新人红包已领取");
        user.newUserPacketTaken = true;
        user.red = user.red.add(cat.getAsJsonObject("newUserRedPacket").get("text").getAsBigDecimal());
        return "";
    }

    // ---------------------------------------------------------------- home and catalogue

    /**
     * A model the catalogue does not know gets a recyclePhone with nothing in it, so that the app
     * falls back to its own.
     */
    private Object homeItem(String useMobile, User user) {
        List<Object> groups = new ArrayList<>();
        for (JsonElement group : cat.getAsJsonArray("productGroups")) {
            groups.add(obj("id", str(group, "id"), "title", str(group, "title"), "img", str(group, "img"), "products", groupProducts(str(group, "id"))));
        }
        return obj("banners", cat.get("banners"), "banner", cat.get("banner"), "function", cat.get("function"),
                "recyclePhone", recyclePhoneOfModel(useMobile) != null ? recyclePhoneOfModel(useMobile) : obj(), "brands", cat.get("brands"), "products", groups,
                "signIn", user != null && checkedInToday(user) ? 1 : 0);
    }

    private Object recyclePhoneOfModel(String model) {
        for (JsonElement phone : cat.getAsJsonArray("recyclePhones")) {
            if (str(phone, "model").equals(model)) {
                return obj("id", str(phone, "id"), "model", model, "showPic", str(phone, "showPic"), "defaultPrice", phone.getAsJsonObject().get("defaultPrice"));
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonElement product : cat.getAsJsonArray("products")) {
            if (str(product, "id").equals(id)) return product.getAsJsonObject();
        }
        throw new ApiError("商品不存在");
    }

    /**
     * A product as the lists show it; maxBuyRed is the red packet cap of its kind of purchase.
     */
    private Map<String, Object> productRow(JsonObject p) {
        String cap = p.get("buyType").getAsInt() == 1 ? "maxChangeRed" : "maxBuyRed";
        return obj("id", str(p, "id"), "img", str(p, "img"), "productName", str(p, "productName"),
                "originalPrice", p.get("originalPrice"), "maxBuyRed", p.get(cap).getAsBigDecimal().stripTrailingZeros().toPlainString(),
                "isSale", p.get("isSale"));
    }

    private List<Object> products(int buyType, String brandId) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : cat.getAsJsonArray("products")) {
            JsonObject p = element.getAsJsonObject();
            if (p.get("buyType").getAsInt() != buyType) continue;
            if (brandId != null && !brandId.isEmpty() && !str(p, "brandId").equals(brandId)) continue;
            list.add(productRow(p));
        }
        return list;
    }

    private Object tradeInGrid(String brandId, String more) {
        List<Object> list = products(1, brandId);
        int first = cat.get("homeChangePageSize").getAsInt();
        return "2".equals(more) ? list : list.subList(0, Math.min(first, list.size()));
    }

    private List<Object> groupProducts(String groupId) {
        for (JsonElement group : cat.getAsJsonArray("productGroups")) {
            if (!str(group, "id").equals(groupId)) continue;
            List<Object> list = new ArrayList<>();
            for (JsonElement id : group.getAsJsonObject().getAsJsonArray("productIds")) list.add(productRow(product(id.getAsString())));
            return list;
        }
        throw new ApiError("商品分组不存在");
    }

    private Object pagedProducts(Request r) {
        List<Object> list = products(r.getInt("buyType", 2), r.get("brandId"));
        return obj("total", list.size(), "products", page(list, r.getInt("page", 1), r.getInt("pageSize", 20)));
    }

    private Object productDetail(String id, User user) {
        JsonObject detail = product(id).deepCopy();
        Map<String, Object> collect = user == null ? null : collectionOf(user, id);
        detail.addProperty("isCollection", collect == null ? 2 : 1);
        detail.addProperty("collectionsId", collect == null ? "" : (String) collect.get("id"));
        detail.addProperty("redEnvelopeAmount", user == null ? BigDecimal.ZERO : user.red);
        List<Map<String, Object>> remarks = reversed(reviews.get(id));
        detail.add("orderRemarks", GSON.toJsonTree(remarks));
        detail.addProperty("orderRemarkTotal", remarks.size());
        return detail;
    }

    private Object remarks(String productId, int picture) {
        List<Map<String, Object>> all = reversed(reviews.get(product(productId).get("id").getAsString()));
        List<Map<String, Object>> withPictures = new ArrayList<>();
        for (Map<String, Object> remark : all) {
            if (!((List<?>) remark.get("files")).isEmpty()) withPictures.add(remark);
        }
        return obj("total", all.size(), "pictures", withPictures.size(), "orderRemarks", picture == 2 ? withPictures : all);
    }

    private Object agreement(String id) {
        JsonElement content = cat.getAsJsonObject("agreements").get(id == null ? "" : id);
        if (content == null) throw new ApiError("协议不存在");
        return obj("content", content);
    }

    // ---------------------------------------------------------------- valuation

    private Object recyclePhones(String brandId, String model) {
        List<Object> list = new ArrayList<>();
        for (JsonElement phone : cat.getAsJsonArray("recyclePhones")) {
            if (brandId != null && !brandId.isEmpty() && !str(phone, "brandId").equals(brandId)) continue;
            if (model != null && !str(phone, "model").toLowerCase().contains(model.trim().toLowerCase())) continue;
            list.add(obj("id", str(phone, "id"), "model", str(phone, "model")));
        }
        return obj("recyclePhones", list);
    }

    /**
     * The brands that have something of the buyType: products of it (1 trade-in, 2 shop) or
     * phones to value (3); every brand when none is asked.
     */
    private Object brands(String buyType) {
        if (isEmpty(buyType)) return obj("brands", cat.get("brands"));
        List<Object> list = new ArrayList<>();
        for (JsonElement brand : cat.getAsJsonArray("brands")) {
            String id = str(brand, "id");
            boolean has = false;
            if ("3".equals(buyType)) {
                for (JsonElement phone : cat.getAsJsonArray("recyclePhones")) has |= str(phone, "brandId").equals(id);
            } else {
                has = !products(Integer.parseInt(buyType), id).isEmpty();
            }
            if (has) list.add(brand);
        }
        return obj("brands", list);
    }

    private JsonObject recyclePhone(String id) {
        for (JsonElement phone : cat.getAsJsonArray("recyclePhones")) {
            if (str(phone, "id").equals(id)) return phone.getAsJsonObject();
        }
        throw new ApiError("机型不存在");
    }

    /**
     * The questions for one phone; each option id is the phone's id joined to the option's, so
     * that a submitted answer names its phone.
     */
    private Object questions(String phoneId) {
        recyclePhone(phoneId);
        List<Object> groups = new ArrayList<>();
        for (JsonElement question : cat.getAsJsonArray("questions")) {
            List<Object> options = new ArrayList<>();
            for (JsonElement option : question.getAsJsonObject().getAsJsonArray("list")) {
                options.add(obj("title", str(option, "title"), "retrieveSubsidiaryId", phoneId + "_" + str(option, "id")));
            }
            groups.add(obj("title", str(question, "title"), "multiSelect", question.getAsJsonObject().get("multiSelect"), "list", options));
        }
        return groups;
    }

    /**
     * Prices a valuation: the phone's default price plus each chosen option's change, not below 0.
     * Every single-choice question needs its answer.
     */
    private Object valuate(User user, String chosenJson, int display) {
        List<String> chosen = new ArrayList<>();
        for (JsonElement id : new JsonParser().parse(chosenJson == null ? "[]" : chosenJson).getAsJsonArray()) chosen.add(id.getAsString());
        if (chosen.isEmpty()) throw new ApiError("请完成估价选项");
        JsonObject phone = recyclePhone(chosen.get(0).substring(0, chosen.get(0).indexOf('_') < 0 ? 0 : chosen.get(0).indexOf('_')));
        Valuation valuation = new Valuation();
        valuation.amount = phone.get("defaultPrice").getAsBigDecimal();
        for (JsonElement question : cat.getAsJsonArray("questions")) {
            int answers = 0;
            for (JsonElement option : question.getAsJsonObject().getAsJsonArray("list")) {
                if (!chosen.remove(str(phone, "id") + "_" + str(option, "id"))) continue;
                answers++;
                valuation.amount = valuation.amount.add(option.getAsJsonObject().get("price").getAsBigDecimal());
                valuation.parts.add(obj("title", str(question, "title"), "name", str(option, "title")));
            }
            boolean single = question.getAsJsonObject().get("multiSelect").getAsInt() == 1;
            if (single && answers != 1) throw new ApiError("请完成估价选项");
        }
        if (!chosen.isEmpty()) throw new ApiError("估价选项无效");
        valuation.amount = valuation.amount.max(BigDecimal.ZERO);
        valuation.id = "e" + sequence++;
        valuation.userId = user.id;
        valuation.model = str(phone, "model");
        valuation.showPic = str(phone, "showPic");
        valuation.display = display;
        valuations.add(valuation);
        return valuationBean(valuation);
    }

    private Map<String, Object> valuationBean(Valuation v) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> part : v.parts) names.add(part.get("name"));
        return obj("id", v.id, "amount", v.amount, "model", v.model, "showPic", v.showPic, "evaluates", names);
    }

    /**
     * The token's latest first-phone valuation, whatever its model, and the catalogue's phone of
     * the asked model with its default price.
     */
    private Object evaluatePhoneList(User user, String model) {
        Valuation latest = null;
        for (Valuation v : valuations) {
            if (user == null || !v.userId.equals(user.id) || v.display != 1) continue;
            latest = v;
        }
        List<Object> list = new ArrayList<>();
        if (latest != null) list.add(valuationBean(latest));
        return obj("evaluatePhones", list, "recyclePhone", recyclePhoneOfModel(model));
    }

    private Valuation valuation(User user, String id) {
        for (Valuation v : valuations) if (v.id.equals(id) && v.userId.equals(user.id)) return v;
        throw new ApiError("估价不存在");
    }

    // ---------------------------------------------------------------- favourites

    private Map<String, Object> collectionOf(User user, String productId) {
        for (Map<String, Object> c : collections) {
            if (c.get("userId").equals(user.id) && c.get("productId").equals(productId)) return c;
        }
        return null;
    }

    private Object addCollect(User user, String productId) {
        product(productId);
        Map<String, Object> c = collectionOf(user, productId);
        if (c == null) {
            c = obj("id", "c" + sequence++, "userId", user.id, "productId", productId);
            collections.add(c);
        }
        return obj("id", c.get("id"));
    }

    private Object removeCollect(User user, String id) {
        for (Map<String, Object> c : collections) {
            if (c.get("id").equals(id) && c.get("userId").equals(user.id)) {
                collections.remove(c);
                return "";
            }
        }
        throw new ApiError("收藏不存在");
    }

    private Object collectList(User user, int page, int pageSize) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : reversed(collections)) {
            if (!c.get("userId").equals(user.id)) continue;
            Map<String, Object> row = productRow(product((String) c.get("productId")));
            list.add(obj("id", c.get("id"), "img", row.get("img"), "productName", row.get("productName"), "redPacketAmount", row.get("maxBuyRed")));
        }
        return obj("products", page(list, page, pageSize));
    }

    // ---------------------------------------------------------------- addresses and orders

    private Object address(User user) {
        if (user.address == null) throw new ApiError("暂无收货地址");
        return user.address;
    }

    private Object saveAddress(User user, Request r, boolean update) {
        if (update && (user.address == null || !user.address.get("id").equals(r.get("id")))) throw new ApiError("地址不存在");
        String[] keys = {"receiverName", "receiverPhone", "receiverProvince", "receiverCity", "receiverArea", "receiverAddress"};
        Map<String, Object> address = obj("id", update ? r.get("id") : "a" + sequence++);
        for (String key : keys) address.put(key, r.get(key) == null ? "" : r.get(key));
        if (((String) address.get("receiverName")).isEmpty() || ((String) address.get("receiverAddress")).isEmpty()) throw new ApiError("请完善地址");
        user.address = address;
        return "";
    }

    private Order order(User user, String id) {
        for (Order o : orders) if (o.id.equals(id) && o.userId.equals(user.id)) return o;
        throw new ApiError("订单不存在");
    }

    /**
     * An order for the product, spec and gifts it names, priced from the catalogue less the red
     * packet and the valuations it names. A trade-in order gets the checks worked out from what
     * was sent and waits for Alipay pre-authorisation (-2); a purchase waits for payment (1).
     */
    private Object addOrder(User user, Request r) {
        JsonObject product = product(r.get("id"));
        List<String> specIds = strings(r.get("specsId"));
        JsonObject spec = null;
        for (JsonElement s : product.getAsJsonArray("productSpecs")) {
            if (strings(str(s, "specsId")).equals(specIds)) spec = s.getAsJsonObject();
        }
        if (spec == null) throw new ApiError("请选择商品规格！");
        if (product.get("stock").getAsInt() <= 0) throw new ApiError("售完啦，等等再来喔！");
        Order o = new Order();
        o.userId = user.id;
        o.productId = str(product, "id");
        o.orderType = product.get("buyType").getAsInt();
        o.price = spec.get("originalPrice").getAsBigDecimal();
        for (JsonElement group : product.getAsJsonArray("specs")) {
            for (JsonElement option : group.getAsJsonObject().getAsJsonArray("list")) {
                if (specIds.contains(str(option, "specsId"))) o.specs.add(obj("parentSpecs", str(group, "specName"), "specs", str(option, "specName")));
            }
        }
        for (String giftId : strings(r.get("present"))) {
            boolean known = false;
            for (JsonElement gift : product.getAsJsonArray("present")) known |= str(gift, "id").equals(giftId);
            if (!known) throw new ApiError("赠品不存在");
            o.presents.add(giftId);
        }
        if (o.presents.size() > product.get("optional").getAsInt()) throw new ApiError("赠品数量超出");
        o.red = r.get("redPacketAmount") == null ? BigDecimal.ZERO : new BigDecimal(r.get("redPacketAmount"));
        BigDecimal cap = product.get(o.orderType == 1 ? "maxChangeRed" : "maxBuyRed").getAsBigDecimal();
        if (o.red.compareTo(user.red) > 0 || o.red.compareTo(cap) > 0 || o.red.signum() < 0) throw new ApiError("红包金额不可用");
        o.estimate = BigDecimal.ZERO;
        for (String valuationId : strings(r.get("evaluatePhoneId"))) {
            Valuation v = valuation(user, valuationId);
            o.valuations.add(v);
            o.estimate = o.estimate.add(v.amount);
        }
        if (o.orderType == 1 && o.valuations.isEmpty()) throw new ApiError("请完善手机估价");
        o.real = o.price.subtract(o.red).subtract(o.estimate).max(BigDecimal.ZERO);
        for (String key : new String[]{"receiverName", "receiverPhone", "receiverProvince", "receiverCity", "receiverArea", "receiverAddress", "orderRemark", "position"}) {
            o.receiver.put(key, r.get(key) == null ? "" : r.get(key));
        }
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + sequence++;
        o.createTime = now();
        o.orderStatus = o.orderType == 1 ? -2 : 1;
        if (o.red.signum() > 0) {
            user.red = user.red.subtract(o.red);
            user.redUses.add(obj("orderId", o.id, "redAmount", o.red, "img", str(product, "img"), "productName", str(product, "productName"), "productSpecifcation", o.specs));
        }
        orders.add(o);
        Map<String, Object> reply = obj("id", o.id, "orderStatus", o.orderStatus, "realAmount", o.real, "createTime", o.createTime,
                "phone", verdict((String) o.receiver.get("receiverPhone"), "1[3-9]\\d{9}"),
                "address", ((String) o.receiver.get("receiverProvince")).isEmpty() ? 2 : verdict((String) o.receiver.get("receiverAddress"), ".{6,}"),
                "estimate", o.estimate.compareTo(o.price) > 0 ? 2 : 3);
        reply.put("body", o.orderType == 1 ? alipayOrder(o, "alipay.fund.auth.order.app.freeze") : "");
        return reply;
    }

    /**
     * A check verdict: 3 passes, 1 fails.
     */
    private static int verdict(String value, String pattern) {
        return value != null && value.matches(pattern) ? 3 : 1;
    }

    private String alipayOrder(Order o, String method) {
        // app_id and sign are fixed text here, whereas a real Alipay order string carries the
        // merchant's app id and a signature over its fields, which the Alipay SDK checks.
        return "app_id=stub&method=" + method + "&charset=utf-8&biz_content=" + GSON.toJson(obj("out_trade_no", o.id, "total_amount", o.real.toPlainString())) + "&sign=stub";
    }

    private Object pay(User user, Request r) {
        Order o = order(user, r.get("orderId"));
        if (o.orderStatus != 1 && o.orderStatus != 7) throw new ApiError("订单不在待支付状态");
        for (String key : new String[]{"bank", "invoiceRise", "invoiceTaxNumber", "invoiceAddress", "invoicePhone"}) {
            if (r.get(key) != null) o.invoice.put(key, r.get(key));
        }
        if (r.getInt("payType", 1) == 2) {
            // partnerid and sign are fixed text, and prepayid is made from the order id, whereas
            // WeChat Pay gives the prepay id from its unified order and expects the merchant's id
            // and a real signature.
            return obj("partnerid", "stub", "prepayid", "wx" + o.id, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub");
        }
        return alipayOrder(o, "alipay.trade.app.pay");
    }

    /**
     * A trade-in order sent on without pre-authorisation goes to review (-1).
     */
    private Object submitWithoutAuth(User user, Request r) {
        Order o = order(user, r.get("id"));
        if (o.orderStatus != -2) throw new ApiError("订单状态不允许此操作");
        for (String key : new String[]{"bank", "invoiceRise", "invoiceTaxNumber", "invoiceAddress", "invoicePhone"}) {
            if (r.get(key) != null && !r.get(key).isEmpty()) o.invoice.put(key, r.get(key));
        }
        o.orderStatus = -1;
        return "";
    }

    /**
     * By orderType (1 trade-in, 2 purchase) or by orderStatus; status -1 asks for every order.
     */
    private Object orderList(User user, Request r) {
        List<Object> list = new ArrayList<>();
        int type = r.getInt("orderType", 0), status = r.getInt("orderStatus", -1);
        for (Order o : reversed(orders)) {
            if (!o.userId.equals(user.id)) continue;
            if (type != 0 && o.orderType != type) continue;
            if (type == 0 && status != -1 && o.orderStatus != status) continue;
            JsonObject p = product(o.productId);
            list.add(obj("id", o.id, "img", str(p, "img"), "productName", str(p, "productName"), "productId", o.productId,
                    "originalPrice", o.price.toPlainString(), "redPacketAmount", o.red, "realAmount", o.real, "estimateAmount", o.estimate,
                    "orderStatus", o.orderStatus, "orderType", o.orderType, "productSpecifcation", o.specs));
        }
        return page(list, r.getInt("page", 1), r.getInt("pageSize", 20));
    }

    /**
     * The user's own moves: cancel (10) before payment or review, send the old phone (6) with the
     * courier and number, confirm receipt (4; a purchase then waits for its review, 11), reviewed
     * (8).
     */
    private Object updateOrder(User user, Request r) {
        Order o = order(user, r.get("id"));
        int to = r.getInt("orderStatus", 0);
        boolean allowed;
        switch (to) {
            case 10: allowed = o.orderStatus == -1 || o.orderStatus == 1 || o.orderStatus == -2; break;
            case 6: allowed = o.orderType == 1 && o.orderStatus >= 3 && o.orderStatus <= 5; break;
            case 4: allowed = o.orderStatus == 3; break;
            case 8: allowed = o.orderStatus == 11; break;
            default: allowed = false;
        }
        if (!allowed) throw new ApiError("订单状态不允许此操作");
        if (to == 6) {
            if (isEmpty(r.get("sendBackNumber")) || isEmpty(r.get("sendBackTruck"))) throw new ApiError("输入信息不完整");
            o.sendBackTruck = r.get("sendBackTruck");
            o.sendBackNumber = r.get("sendBackNumber");
            o.sendBackTime = now();
        }
        if (to == 10 && o.red.signum() > 0) {
            users.get(o.userId).red = users.get(o.userId).red.add(o.red);
        }
        o.orderStatus = to == 4 && o.orderType == 2 ? 11 : to;
        return "";
    }

    private Object orderDetail(Order o) {
        JsonObject p = product(o.productId);
        Map<String, Object> info = obj("id", o.id, "orderType", o.orderType, "orderStatus", o.orderStatus, "img", str(p, "img"),
                "productName", str(p, "productName"), "productId", o.productId, "originalPrice", o.price.intValue(),
                "productSpecifcation", o.specs, "realAmount", o.real.toPlainString(), "createTime", o.createTime, "sendTime", o.sendTime,
                "payTime", o.payTime, "truck", o.truck, "number", o.number, "sendBackTime", o.sendBackTime,
                "sendBackTruck", o.sendBackTruck, "sendBackNumber", o.sendBackNumber, "redPacketAmount", o.red,
                "estimateAmount", o.estimate.intValue());
        info.putAll(o.receiver);
        List<Object> phones = new ArrayList<>();
        for (Valuation v : o.valuations) {
            List<Object> parts = new ArrayList<>();
            for (Map<String, Object> part : v.parts) parts.add(obj("evaluatePhoneId", v.id, "name", part.get("name"), "title", part.get("title")));
            phones.add(obj("model", v.model, "amount", v.amount, "evaluatePhoneSubsidiaries", parts));
        }
        return obj("orderInfo", info, "evaluatePhones", phones);
    }

    /**
     * Counts of the orders to pay, to ship, shipped, waiting for the old phone, and to review.
     */
    private Object orderCounts(User user) {
        int[] counts = new int[5];
        for (Order o : orders) {
            if (!o.userId.equals(user.id)) continue;
            if (o.orderStatus == 1) counts[0]++;
            if (o.orderStatus == 2) counts[1]++;
            if (o.orderStatus == 3) counts[2]++;
            if (o.orderStatus == 5) counts[3]++;
            if (o.orderStatus == 11) counts[4]++;
        }
        List<Integer> list = new ArrayList<>();
        for (int count : counts) list.add(count);
        return list;
    }

    private Object addReview(User user, Request r) {
        Order o = order(user, r.get("orderId"));
        if (!o.productId.equals(r.get("productId"))) throw new ApiError("商品与订单不符");
        if (isEmpty(r.get("content"))) throw new ApiError("评价内容不能为空");
        reviews.get(o.productId).add(obj("nickname", user.nickname.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"), "portrait", user.portrait,
                "createTime", now(), "content", r.get("content"), "files", strings(r.get("files"))));
        return "";
    }

    // ---------------------------------------------------------------- my tab

    private Object unread(User user) {
        int count = 0;
        for (Map<String, Object> message : user.messages) if (!(Boolean) message.get("read")) count++;
        return count;
    }

    private Object messages(User user, int page, int pageSize) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : reversed(user.messages)) {
            list.add(obj("id", message.get("id"), "alert", message.get("alert"), "createTime", message.get("createTime")));
        }
        return obj("informations", page(list, page, pageSize));
    }

    private Object readMessage(User user, String id) {
        for (Map<String, Object> message : user.messages) {
            if (message.get("id").equals(id)) {
                message.put("read", true);
                return obj("id", id, "alert", message.get("alert"), "createTime", message.get("createTime"));
            }
        }
        throw new ApiError("消息不存在");
    }

    private Object addFeedback(User user, Request r) {
        List<String> pictures = strings(r.get("img"));
        if (isEmpty(r.get("content")) && pictures.isEmpty()) throw new ApiError("反馈信息不能为空");
        feedback.add(obj("userId", user.id, "content", r.get("content"), "img", pictures, "createTime", now()));
        return "";
    }

    private boolean checkedInToday(User user) {
        String today = now().substring(0, 10);
        for (Map<String, Object> checkIn : user.checkIns) if (((String) checkIn.get("createTime")).startsWith(today)) return true;
        return false;
    }

    /**
     * Once a day; the amounts take turns from the catalogue's list.
     */
    private Object checkIn(User user) {
        if (checkedInToday(user)) throw new ApiError("今天已经签到过了");
        JsonArray amounts = cat.getAsJsonArray("checkInAmounts");
        BigDecimal amount = amounts.get(user.checkIns.size() % amounts.size()).getAsBigDecimal();
        user.red = user.red.add(amount);
        user.checkIns.add(obj("createTime", now(), "checkInAmount", amount));
        return amount.toPlainString();
    }

    private Object redUses(User user, int page, int pageSize) {
        List<Map<String, Object>> all = reversed(user.redUses);
        return obj("total", all.size(), "redPacketDetailsList", page(all, page, pageSize));
    }

    // ---------------------------------------------------------------- customer service

    /**
     * The chat history, without the envelope: {retData: [...]}.
     */
    synchronized Object chatHistory(String userId) {
        User user = users.get(userId);
        return obj("retData", user == null ? new ArrayList<>() : user.chat);
    }

    synchronized Object chatQuestions() {
        List<Object> list = new ArrayList<>();
        for (JsonElement q : cat.getAsJsonArray("customerQuestions")) {
            list.add(obj("aliasName", str(q, "aliasName"), "sendContent", str(q, "sendContent"), "content", "", "replyAdminId", 1));
        }
        return obj("retData", list);
    }

    /**
     * Stores the user's message and the answer: a question's number or text gets its answer from
     * the catalogue, anything else the standing reply. Returns both, as the socket sends them.
     */
    synchronized List<Object> chatMessage(String userId, String text) {
        User user = users.get(userId);
        String answer = cat.get("customerReply").getAsString();
        for (JsonElement q : cat.getAsJsonArray("customerQuestions")) {
            String number = str(q, "aliasName").replaceAll("\\D", "");
            if (text.trim().equals(number) || text.trim().equals(str(q, "sendContent"))) answer = str(q, "answer");
        }
        Map<String, Object> mine = obj("content", text, "replyAdminId", 0, "sendContent", "", "aliasName", "");
        Map<String, Object> reply = obj("content", answer, "replyAdminId", 1, "sendContent", "", "aliasName", "");
        if (user != null) {
            user.chat.add(mine);
            user.chat.add(reply);
        }
        List<Object> batches = new ArrayList<>();
        batches.add(obj("retData", java.util.Collections.singletonList(mine)));
        batches.add(obj("retData", java.util.Collections.singletonList(reply)));
        return batches;
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonElement element, String key) {
        JsonElement value = element.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * A JSON array of strings sent as text, such as ["a","b"]; empty when absent.
     */
    private static List<String> strings(String json) {
        List<String> list = new ArrayList<>();
        if (isEmpty(json)) return list;
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) list.add(e.getAsString());
        return list;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = Math.max(page - 1, 0) * pageSize;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JsonElement element) {
        return GSON.fromJson(element, LinkedHashMap.class);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
