// Stand-in for the app's backend: the JSON API under /c1st/, the audit pages and the cell picker under /vue/, in memory on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson sGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter sTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern DATA_URL = Pattern.compile("^data:image/([a-z]+);base64,(.+)$");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final long PAY_WINDOW_MS = 900 * 1000L;
    private static final String AUTH_MESSAGE = "登录已失效，请重新登录";

    private final HttpServer mServer;
    private State mState = State.load();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mFileCount;

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        mServer.start();
    }

    /** Starts a server with freshly seeded state; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/c1st/";
    }

    public String h5Url() {
        return "http://127.0.0.1:" + getPort() + "/vue/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Drops everything the calls changed: the state is seeded afresh. */
    public synchronized void reset() {
        mState = State.load();
        mFiles.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
        State.Seller seller = server.mState.mSellers.get(0);
        System.out.println("API   " + server.baseUrl());
        System.out.println("H5    " + server.h5Url());
        System.out.println("卖家  " + seller.mPhone + " / " + server.mState.mSeedPassword);
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            mState.purge(System.currentTimeMillis());
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> p = parseForm(query);
            p.putAll(readBody(ex));
            if (path.startsWith("/c1st/files/")) {
                String name = path.substring(12);
                byte[] file = mFiles.get(name);
                send(ex, file == null ? 404 : 200, "image/" + name.substring(name.lastIndexOf('.') + 1),
                        file == null ? new byte[0] : file);
            } else if (path.equals("/vue/checkbox.html")) {
                sendHtml(ex, checkboxPage(get(p, "token"), get(p, "id"), null));
            } else if (path.equals("/vue/pick")) {
                pick(ex, query, p);
            } else if (path.equals("/c1st/api/page/person1.html") || path.equals("/c1st/api/page/company1.html")) {
                sendHtml(ex, auditPage(path.contains("company") ? "company" : "person", get(p, "token")));
            } else if (path.equals("/c1st/api/page/audit")) {
                sendJson(ex, audit(p));
            } else if (path.startsWith("/c1st/")) {
                String route = path.substring(6).replaceAll("/+$", "");
                Object result = api(ex, route.equals("api/seller") ? route + "?" + (query == null ? "" : query.split("[&=]")[0]) : route, p);
                if (result == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
                } else {
                    sendJson(ex, result);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    /** route: the path under /c1st/; for api/seller it carries the bare query key, e.g. "api/seller?login". */
    private Object api(HttpExchange ex, String route, Map<String, String> p) {
        switch (route) {
            case "api/seller?":
                return register(p);
            case "api/seller?checkSeller":
                String phone = get(p, "phone").replace(" ", "");
                return ok("", obj("result", !PHONE.matcher(phone).matches() ? "2" : mState.byPhone(phone) != null ? "1" : "0"));
            case "api/seller?login":
                State.Seller s = mState.byPhone(get(p, "phone"));
                if (s == null) {
                    return fail("该手机号未注册");
                }
                return s.mPassword.equalsIgnoreCase(get(p, "password")) ? signIn(s, p) : fail("密码错误");
            case "api/seller?loginplus":
                s = mState.byPhone(get(p, "phone"));
                return s == null ? fail("该手机号未注册") : signIn(s, p);
            case "api/seller?resetLoginPassword":
                s = mState.byPhone(get(p, "phone"));
                if (s == null || get(p, "password").isEmpty()) {
                    return fail(s == null ? "该手机号未注册" : "请设置密码");
                }
                s.mPassword = get(p, "password");
                return ok("密码已重置", null);
            case "api/seller?logout":
                s = mState.mTokens.remove(get(ex, "authorization"));
                if (s != null) {
                    s.mToken = null;
                }
                return ok("已退出登录", obj("result", "1"));
            default:
                break;
        }
        State.Seller seller = mState.mTokens.get(get(ex, "authorization"));
        if (seller == null) {
            Map<String, Object> r = base(false, AUTH_MESSAGE, route.equals("api/seller/transfer") ? AUTH_MESSAGE : null);
            r.put("code", 401);
            return r;
        }
        switch (route) {
            case "api/seller?updateSeller":
                String url = storeImage(get(p, "avatar"), "avatar", seller);
                if (url == null) {
                    return fail("图片格式不正确");
                }
                seller.mAvatar = url;
                seller.mPvoImage = url;
                return ok("头像修改成功", null);
            case "api/shops/list":
                List<Object> shops = new ArrayList<Object>();
                for (State.Shop shop : mState.mShops.values()) {
                    shops.add(obj("id", shop.mId, "name", shop.mName, "address", shop.mAddress, "image", shop.mImage));
                }
                return ok("", obj("list", shops));
            case "api/seller/personal":
                return ok("", obj("pvo", obj("image", seller.mPvoImage, "name", seller.mPvoName, "company", seller.mPvoCompany,
                        "createtime", seller.mPvoCreatetime), "totalAmount", yuan(mState.incomeCents(seller))));
            case "api/shelf/list":
                return shelfList(p);
            case "api/shelf/sign":
                return sign(seller, p);
            case "api/alipay/pay":
            case "api/weixinpay/weixinpay":
                return pay(seller, p, route.startsWith("api/alipay"));
            case "api/seller/isFirstSign":
                return ok("", seller.mAudited ? 1 : 0);
            case "api/seller/signList":
                return signList(seller);
            case "api/seller/saleCondition":
                return ok("", obj("list", shelfRows(seller, LocalDate.now(), true)));
            case "api/seller/getShelfSaleCondition":
            case "api/seller/getSelectedShelfSaleCondition":
                return cellRows(seller, p, route.contains("Selected"));
            case "api/seller/getProductSaleCondition":
                return productSales(seller, p);
            case "api/seller/getSelectedSaleCondition":
                LocalDate day = parseDay(get(p, "date"));
                return day == null ? fail("日期格式不正确") : ok("", obj("list", shelfRows(seller, day, false)));
            case "api/seller/myAccount":
                return ok("", obj("balance", yuan(mState.balanceCents(seller))));
            case "api/seller/transferInfo":
                return seller.mCardno == null ? fail("请先完成认证并绑定银行卡")
                        : ok("", obj("bankcard", obj("cardno", seller.mCardno, "bank", seller.mBank)));
            case "api/seller/transfer":
                return transfer(seller, p);
            case "api/seller/totalAmount":
                return ok("", obj("totalAmount", yuan(mState.incomeCents(seller))));
            default:
                return null;
        }
    }

    private Object register(Map<String, String> p) {
        String phone = get(p, "phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail("请输入正确的手机号");
        }
        if (get(p, "password").isEmpty()) {
            return fail("请设置密码");
        }
        if (mState.byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        State.Seller s = new State.Seller();
        s.mId = mState.mNextSellerId++;
        s.mPhone = phone;
        s.mPassword = get(p, "password");
        s.mCreateTime = now();
        s.mPvoCreatetime = s.mCreateTime;
        mState.mSellers.add(s);
        return ok("注册成功", null);
    }

    private Object signIn(State.Seller s, Map<String, String> p) {
        if (!get(p, "pushRegistrationId").isEmpty()) {
            s.mPushId = get(p, "pushRegistrationId");
        }
        if (s.mToken != null) {
            mState.mTokens.remove(s.mToken);
        }
        s.mToken = randomHex(16);
        mState.mTokens.put(s.mToken, s);
        return ok("登录成功", obj("authorizationId", s.mToken, "sellerVO", obj("id", s.mId, "phone", s.mPhone,
                "name", s.mName, "email", s.mEmail, "age", s.mAge, "gender", s.mGender, "avatar", s.mAvatar,
                "createTime", s.mCreateTime)));
    }

    private Object shelfList(Map<String, String> p) {
        int shopId = toInt(get(p, "shopId"));
        if (!mState.mShops.containsKey(shopId)) {
            return fail("店铺不存在");
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Shelf shelf : mState.mShelves.values()) {
            if (shelf.mShopId == shopId) {
                list.add(obj("id", shelf.mId, "name", shelf.mName, "number", shelf.mNumber, "image", shelf.mImage));
            }
        }
        return ok("", obj("list", list));
    }

    private Object sign(State.Seller s, Map<String, String> p) {
        State.Shelf shelf = mState.mShelves.get(toInt(get(p, "id")));
        if (shelf == null) {
            return fail("货架不存在");
        }
        int lease = toInt(get(p, "lease"));
        if (lease < 1) {
            return fail("租期不正确");
        }
        List<State.Cell> cells = new ArrayList<State.Cell>();
        long cost = 0;
        for (String part : get(p, "location").split(",")) {
            State.Cell cell = findCell(shelf, part.trim().replaceFirst("^(.)-", "$1"));
            if (cell == null || cells.contains(cell)) {
                return fail("格子不存在：" + part);
            }
            if (mState.holder(cell) != null) {
                return fail("格子已被占用：" + part);
            }
            cells.add(cell);
            cost += (long) cell.mPrice * lease;
        }
        if (toDouble(get(p, "amount")) != cost) {
            return fail("金额不正确");
        }
        int storeNumber = toInt(get(p, "storeNumber"));
        double price = toDouble(get(p, "salePrice"));
        if (get(p, "brandName").isEmpty() || storeNumber < 0 || !(price >= 0)) {
            return fail(get(p, "brandName").isEmpty() ? "请填写品牌名称" : storeNumber < 0 ? "库存数量不正确" : "销售价格不正确");
        }
        State.Contract c = new State.Contract();
        c.mBillingId = mState.mNextBillingId++;
        c.mSeller = s;
        c.mShelf = shelf;
        c.mLease = lease;
        c.mAmount = cost;
        c.mSignTime = now();
        c.mState = 1;
        c.mExpiresAt = System.currentTimeMillis() + PAY_WINDOW_MS;
        for (State.Cell cell : cells) {
            State.Product product = new State.Product();
            product.mName = get(p, "brandName");
            product.mTaste = get(p, "taste");
            product.mPrice = price;
            product.mStoreNumber = storeNumber;
            product.mCommodityCode = get(p, "commodityCode");
            product.mCreateTime = c.mSignTime;
            c.mProducts.put(cell, product);
        }
        mState.mContracts.put(c.mBillingId, c);
        return ok("签约成功", obj("billingId", c.mBillingId));
    }

    /** The stored amount is charged; the app's `value` text (1200 or 1200.0) is not needed. */
    private Object pay(State.Seller s, Map<String, String> p, boolean alipay) {
        State.Contract c = mState.mContracts.get(toInt(get(p, "billingId")));
        if (c == null || c.mSeller != s) {
            return fail("订单不存在或已过期");
        }
        if (c.mState == 0) {
            return fail("订单已支付");
        }
        String total = String.format("%.2f", c.mAmount);
        String subject = c.mShelf.mName + " x" + c.mProducts.size();
        if (alipay) {
            String biz = sGson.toJson(obj("out_trade_no", "" + c.mBillingId, "total_amount", total, "subject", subject,
                    "timeout_express", remainingSeconds(c) + "s"));
            String order = "biz_content=" + encode(biz) + "&out_trade_no=" + c.mBillingId + "&total_amount=" + total;
            // Alipay's real order strings also carry app_id, method, sign_type and similar fields,
            // and are signed with the merchant's RSA key. This one has three fields and an MD5 of
            // them with no key.
            return ok("", obj("aliPayDetail", order + "&sign=" + md5(order)));
        }
        Map<String, Object> detail = obj("noncestr", randomHex(16), "package", "Sign=WXPay", "partnerid", "stub-partner",
                "prepayid", "wx" + c.mBillingId + randomHex(8), "timestamp", "" + System.currentTimeMillis() / 1000);
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : detail.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // WeChat Pay signs these fields together with appid, sorted by name, with the merchant key
        // appended. Here appid is missing and partnerid is a fixed text. The MD5 takes the map's
        // insertion order, which happens to be alphabetical, and uses no key.
        detail.put("sign", md5(signed.toString()).toUpperCase());
        return ok("", obj("weixinPayDetail", detail));
    }

    private Object signList(State.Seller s) {
        List<Object> list = new ArrayList<Object>();
        for (State.Contract c : mState.mContracts.values()) {
            if (c.mSeller == s) {
                list.add(obj("state", c.mState, "remaintimestamp", c.mState == 1 ? remainingSeconds(c) : 0,
                        "billingId", c.mBillingId, "amount", c.mAmount, "shelfName", c.mShelf.mName,
                        "number", c.mProducts.size(), "location", c.location(), "lease", c.mLease, "rent", c.mAmount,
                        "signTime", c.mSignTime));
            }
        }
        Collections.reverse(list);
        return ok("", obj("list", list));
    }

    /** One row per shelf holding paid cells of the seller: sums of its cells on the day (and in total). */
    private List<Object> shelfRows(State.Seller s, LocalDate day, boolean withTotal) {
        Map<State.Shelf, long[]> rows = new LinkedHashMap<State.Shelf, long[]>();
        for (State.Cell cell : mState.paidCells(s, null)) {
            long[] row = rows.get(cell.mShelf);
            if (row == null) {
                row = new long[4];
                rows.put(cell.mShelf, row);
            }
            long[] today = mState.sales(cell, day);
            long[] total = mState.sales(cell, null);
            row[0] += today[0];
            row[1] += today[1];
            row[2] += total[0];
            row[3] += total[1];
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<State.Shelf, long[]> e : rows.entrySet()) {
            long[] r = e.getValue();
            if (!withTotal && r[0] == 0) {
                continue; // a chosen day lists only the shelves that sold on it
            }
            Map<String, Object> row = obj("shelfId", e.getKey().mId, "name", e.getKey().mName,
                    "todaySaleAmount", yuan(r[1]), "todaySaleNumber", (int) r[0]);
            if (withTotal) {
                row.put("totalSaleAmount", yuan(r[3]));
                row.put("totalSaleNumber", (int) r[2]);
            }
            list.add(row);
        }
        return list;
    }

    /** The seller's paid cells on a shelf: today's figures (#17), or those that sold on one date (#20). */
    private Object cellRows(State.Seller s, Map<String, String> p, boolean someday) {
        State.Shelf shelf = mState.mShelves.get(toInt(get(p, "shelfId")));
        LocalDate day = someday ? parseDay(get(p, "date")) : LocalDate.now();
        if (shelf == null || day == null) {
            return fail(shelf == null ? "货架不存在" : "日期格式不正确");
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Cell cell : mState.paidCells(s, shelf)) {
            State.Product pr = mState.product(cell);
            int sold = (int) mState.sales(cell, day)[0];
            if (someday && sold == 0) {
                continue;
            }
            list.add(someday ? obj("name", pr.mName, "price", pr.mPrice, "todaySaleNumber", sold, "image", pr.mImage)
                    : obj("id", cell.mId, "storeNumber", pr.mStoreNumber, "name", pr.mName, "todaySaleNumber", sold,
                    "price", pr.mPrice, "createTime", pr.mCreateTime, "image", pr.mImage));
        }
        return ok("", obj("list", list));
    }

    private Object productSales(State.Seller s, Map<String, String> p) {
        State.Cell cell = mState.mCells.get(toInt(get(p, "cellId")));
        if (cell == null || !mState.paidCells(s, null).contains(cell)) {
            return fail("格子不存在");
        }
        State.Product pr = mState.product(cell);
        long[] today = mState.sales(cell, LocalDate.now());
        long[] total = mState.sales(cell, null);
        return ok("", obj("createtime", pr.mCreateTime, "price", pr.mPrice, "name", pr.mName, "image", pr.mImage,
                "saleCondition", obj("todaySaleAmount", yuan(today[1]), "todaySaleNumber", (int) today[0],
                        "totalSaleAmount", yuan(total[1]), "totalSaleNumber", (int) total[0]),
                "location", cell.location()));
    }

    /** Transfer is read without a success check: data is always a readable result. */
    private Object transfer(State.Seller s, Map<String, String> p) {
        long cents = Math.round(toDouble(get(p, "applyAmount")) * 100);
        String message;
        boolean ok = false;
        if (s.mCardno == null) {
            message = "请先绑定银行卡";
        } else if (!(cents > 0)) {
            message = "请输入正确的提现金额";
        } else if (!s.mCardno.equals(get(p, "card"))) {
            message = "银行卡不正确";
        } else if (get(p, "interest").isEmpty()) {
            message = "缺少手续费率";
        } else if (cents > mState.balanceCents(s)) {
            message = "余额不足";
        } else {
            State.Withdrawal w = new State.Withdrawal();
            w.mSeller = s;
            w.mCents = cents;
            w.mCard = s.mCardno;
            w.mInterest = get(p, "interest");
            w.mTime = now();
            mState.mWithdrawals.add(w);
            s.mWithdrawnCents += cents;
            message = "提现申请已提交：¥" + String.format("%.2f", cents / 100.0);
            ok = true;
        }
        return base(ok, message, message);
    }

    private Object audit(Map<String, String> p) {
        State.Seller s = mState.mTokens.get(get(p, "token"));
        if (s == null) {
            Map<String, Object> r = fail(AUTH_MESSAGE);
            r.put("code", 401);
            return r;
        }
        boolean company = get(p, "type").equals("company");
        String name = get(p, "name").trim();
        String companyName = company ? get(p, "company").trim() : "";
        String bank = get(p, "bank").trim();
        String cardno = get(p, "cardno").replaceAll("\\s", "");
        String error = !company && !get(p, "type").equals("person") ? "认证类型不正确"
                : name.isEmpty() ? "请填写法人姓名" : company && companyName.isEmpty() ? "请填写公司名称"
                : bank.isEmpty() ? "请填写开户银行" : cardno.length() < 4 ? "请填写正确的银行卡号" : null;
        String image = get(p, "image").isEmpty() || error != null ? "" : storeImage(get(p, "image"), "audit", s);
        if (error != null || image == null) {
            return fail(error != null ? error : "图片格式不正确");
        }
        s.mPvoName = name;
        s.mPvoCompany = companyName;
        if (!image.isEmpty()) {
            s.mPvoImage = image;
        }
        s.mPvoCreatetime = now();
        s.mBank = bank;
        s.mCardno = cardno;
        s.mAudited = true;
        return ok("提交成功", null);
    }

    private String auditPage(String type, String token) throws IOException {
        boolean company = type.equals("company");
        String fields = company ? field("公司名称", "company") + field("法人姓名", "name")
                : field("法人姓名", "name") + field("身份证号（选填）", "idno");
        return new String(readAll(StubServer.class.getResourceAsStream("/pages/audit.html")), UTF8)
                .replace("{{title}}", company ? "企业认证" : "个人认证")
                .replace("{{token}}", escape(token))
                .replace("{{type}}", type)
                .replace("{{fields}}", fields)
                .replace("{{photo}}", company ? "营业执照照片" : "身份证照片");
    }

    private static String field(String label, String name) {
        return "<label>" + label + "<input name=\"" + name + "\"></label>\n";
    }

    private String checkboxPage(String token, String shelfId, String error) {
        State.Shelf shelf = mState.mShelves.get(toInt(shelfId));
        boolean ready = mState.mTokens.containsKey(token) && shelf != null;
        String title = ready ? shelf.mName : shelf == null ? "货架不存在" : "登录已失效";
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(escape(title)).append("</title>\n<style>body{font-family:sans-serif;margin:16px}")
                .append("label{display:inline-block;margin:6px 12px 6px 0}.taken{color:#999}.error{color:#c00}")
                .append("button{padding:8px 16px}</style></head>\n<body><h3>").append(escape(title)).append("</h3>\n");
        if (!ready) {
            return sb.append("</body></html>\n").toString();
        }
        if (error != null) {
            sb.append("<p class=\"error\">").append(escape(error)).append("</p>\n");
        }
        // The empty first field keeps this GET from having the shape the app captures as the picker's result.
        sb.append("<form method=\"get\" action=\"/vue/pick\"><input type=\"hidden\" name=\"step\" value=\"\">\n")
                .append("<input type=\"hidden\" name=\"token\" value=\"").append(escape(token)).append("\">\n")
                .append("<input type=\"hidden\" name=\"id\" value=\"").append(shelf.mId).append("\">\n");
        char row = 0;
        for (State.Cell cell : shelf.mCells) {
            boolean taken = mState.holder(cell) != null;
            sb.append(row != 0 && row != cell.mLabel.charAt(0) ? "<br>\n" : "")
                    .append(taken ? "<label class=\"taken\">" : "<label>")
                    .append("<input type=\"checkbox\" name=\"cell\" value=\"").append(cell.mLabel)
                    .append(taken ? "\" disabled> " : "\"> ").append(cell.mLabel).append(" ¥").append(cell.mPrice)
                    .append("/年").append(taken ? "（已租）" : "").append("</label>\n");
            row = cell.mLabel.charAt(0);
        }
        sb.append("<p><label>租期 <select name=\"year\">");
        for (int y = 1; y <= 3; y++) {
            sb.append("<option value=\"").append(y).append("\">").append(y).append("年</option>");
        }
        return sb.append("</select></label></p>\n<button type=\"submit\">确定</button></form></body></html>\n").toString();
    }

    /** The picker's submit: answers 302 to the URL the app captures (bluebox, id, cost, year, number). */
    private void pick(HttpExchange ex, String query, Map<String, String> p) throws IOException {
        State.Shelf shelf = mState.mShelves.get(toInt(get(p, "id")));
        int year = toInt(get(p, "year"));
        StringBuilder labels = new StringBuilder();
        long cost = 0;
        int number = 0;
        String error = null;
        for (String pair : (query == null ? "" : query).split("&")) {
            if (shelf == null || !pair.startsWith("cell=")) {
                continue;
            }
            State.Cell cell = findCell(shelf, decode(pair.substring(5)));
            if (cell == null || mState.holder(cell) != null) {
                error = (cell == null ? "格子不存在：" : "格子已被占用：") + decode(pair.substring(5));
                break;
            }
            labels.append(number++ == 0 ? "" : "、").append(cell.mLabel);
            cost += (long) cell.mPrice * year;
        }
        if (error == null && number == 0) {
            error = "请选择格子";
        } else if (error == null && (year < 1 || year > 3)) {
            error = "请选择租期";
        }
        if (shelf == null || !mState.mTokens.containsKey(get(p, "token")) || error != null) {
            sendHtml(ex, checkboxPage(get(p, "token"), get(p, "id"), error));
            return;
        }
        ex.getResponseHeaders().set("Location", h5Url() + "order?bluebox=" + encode(labels.toString()) + "&id="
                + shelf.mId + "&cost=" + cost + "&year=" + year + "&number=" + number);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static State.Cell findCell(State.Shelf shelf, String label) {
        for (State.Cell cell : shelf.mCells) {
            if (cell.mLabel.equals(label)) {
                return cell;
            }
        }
        return null;
    }

    /** Stores a data URL's image and answers the http URL it is served at, or null if it is no image. */
    private String storeImage(String dataUrl, String prefix, State.Seller s) {
        Matcher m = DATA_URL.matcher(dataUrl.replaceAll("\\s", ""));
        if (!m.matches()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(m.group(2));
        } catch (IllegalArgumentException e) {
            return null;
        }
        String name = prefix + "-" + s.mId + "-" + (++mFileCount) + "." + m.group(1);
        mFiles.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    private static int remainingSeconds(State.Contract c) {
        return (int) ((c.mExpiresAt - System.currentTimeMillis() + 999) / 1000);
    }

    /** The first three digit groups of any date text are year, month, day. */
    private static LocalDate parseDay(String text) {
        Matcher m = DIGITS.matcher(text);
        int[] parts = new int[3];
        for (int i = 0; i < 3; i++) {
            if (!m.find()) {
                return null;
            }
            parts[i] = toInt(m.group());
        }
        try {
            return LocalDate.of(parts[0], parts[1], parts[2]);
        } catch (DateTimeException e) {
            return null;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> base(boolean success, String message, Object data) {
        return obj("success", success, "message", message, "data", data, "timestamp", System.currentTimeMillis(), "code", 0);
    }

    private static Map<String, Object> ok(String message, Object data) {
        return base(true, message, data);
    }

    private static Map<String, Object> fail(String message) {
        return base(false, message, null);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(sTimeFormat);
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String get(HttpExchange ex, String header) {
        String v = ex.getRequestHeaders().getFirst(header);
        return v == null ? "" : v;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return hex(b);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return m;
    }

    /** Form-encoded bodies, or the text parts of a multipart body. */
    private static Map<String, String> readBody(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), UTF8);
        String type = get(ex, "Content-Type");
        if (!type.toLowerCase().startsWith("multipart/form-data")) {
            return parseForm(body);
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(start < 0 ? "" : part.substring(0, start));
            if (name.find()) {
                String value = part.substring(start + 4);
                m.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", sGson.toJson(body).getBytes(UTF8));
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
