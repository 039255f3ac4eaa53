// Stand-in for the shop's web service (wcf/MyService.svc): a small working replacement written from the app's
// callers. It serves the catalogue of shop-data.json and keeps users, baskets, invoices and wallets in memory.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    /** The online bank is billing and is not rebuilt: a payment counts as paid only if this says so. */
    public interface Bank {
        boolean paid(int invoiceId);
    }

    /**
     * Every invoice counts as unpaid here until a caller puts another Bank in this field, so
     * GetBankPaymentResult answers false for any invoice; reset() brings this default back.
     */
    public Bank bank = invoiceId -> false;

    static final String BASE = "/wcf/MyService.svc/";

    private HttpServer http;
    private String baseUrl;
    private JSONObject data;
    private JSONObject state;
    private final Map<Integer, JSONObject> products = new HashMap<>();
    private final Map<Integer, JSONObject> subs = new HashMap<>();
    private final Map<Integer, JSONObject> productOfSub = new HashMap<>();
    private final Map<Integer, String> subInfo = new HashMap<>();
    private final Map<JSONObject, List<JSONObject>> choices = new HashMap<>();
    private final Map<Integer, Integer> tabOf = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + BASE;
            s.load();
            s.http.createContext(BASE, s::handle);
            s.http.createContext("/", s::video);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The address the product videos' paths are appended to (the app's setting ixbeVia.videoHost). */
    public String host() {
        return baseUrl.substring(0, baseUrl.length() - BASE.length());
    }

    public JSONObject state() {
        return state;
    }

    /** Makes the state fresh again, as at start: data reloaded, the bank unpaid. */
    public synchronized void reset() {
        try {
            products.clear();
            subs.clear();
            productOfSub.clear();
            subInfo.clear();
            choices.clear();
            uploads.clear();
            bank = invoiceId -> false;
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void load() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@BASE@", baseUrl);
            data = new JSONObject(text);
            state = new JSONObject();
            for (String k : new String[]{"users", "invoices", "comments", "nextId"}) {
                state.put(k, data.get(k));
            }
            state.put("baskets", new JSONObject()).put("contactMessages", new JSONArray()).put("notifyMe", new JSONArray())
                    .put("errorLogs", new JSONArray()).put("passwordResets", new JSONArray());
            JSONObject filterGroups = data.getJSONObject("filterGroups");
            int tab = 0;
            for (java.util.Iterator<String> g = filterGroups.keys(); g.hasNext(); ) {
                JSONArray tabs = filterGroups.getJSONArray(g.next());
                for (int i = 0; i < tabs.length(); i++, tab++) {
                    JSONArray items = tabs.getJSONObject(i).getJSONArray("Items");
                    for (int j = 0; j < items.length(); j++) {
                        tabOf.put(items.getJSONObject(j).getInt("ID"), tab);
                    }
                }
            }
            JSONArray list = data.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                products.put(p.getInt("ID"), p);
                choices.put(p, new ArrayList<>());
                index(p, p.getJSONArray("P_1_Models"), "مدل");
                index(p, p.getJSONArray("P_4_Mandatory"), "الزامی");
                index(p, p.getJSONArray("P_5_Optional"), "اختیاری");
                for (String kind : new String[]{"P_2_Color", "P_3_Size"}) {
                    JSONArray groups = p.getJSONArray(kind);
                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject gr = groups.getJSONObject(j);
                        index(p, gr.getJSONArray("SubItems"), (kind.equals("P_2_Color") ? "رنگ " : "سایز ") + gr.getString("Title"));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void index(JSONObject p, JSONArray list, String info) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            subs.put(s.getInt("ID"), s);
            productOfSub.put(s.getInt("ID"), p);
            subInfo.put(s.getInt("ID"), "<p>" + info + ": " + s.getString("Title") + "</p>");
            if (!info.equals("الزامی") && !info.equals("اختیاری")) {
                choices.get(p).add(s);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out;
        String type;
        if (path.startsWith("Images/")) {
            synchronized (this) {
                // An image path that was never uploaded still gets a generated 64x64 one-colour
                // PNG, chosen by the path's hash. So an image address here never answers "not
                // found".
                out = uploads.containsKey(path) ? uploads.get(path) : png(path.hashCode());
            }
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
        } else {
            String answer;
            synchronized (this) {
                try {
                    answer = route(path, ex.getRequestURI().getQuery(), body);
                } catch (JSONException | RuntimeException e) {
                    // A malformed body, a missing key or any other runtime failure answers the
                    // plain text "false". Like every other answer from this handler, it is sent
                    // with status 200.
                    answer = "false";
                }
            }
            type = answer.startsWith("<html") ? "text/html" : answer.startsWith("{") ? "application/json" : "text/plain";
            out = answer.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Serves a product's video path with one small placeholder video; other paths are not found. */
    private void video(HttpExchange ex) throws IOException {
        boolean known = false;
        synchronized (this) {
            for (JSONObject p : products.values()) {
                known |= p.optString("M_6_Video").equals(ex.getRequestURI().getPath());
            }
        }
        byte[] out = new byte[0];
        try (InputStream in = ShopServer.class.getResourceAsStream("/video.mp4")) {
            out = known ? in.readAllBytes() : out;
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(known ? 200 : 404, known ? out.length : -1);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String route(String path, String query, String body) throws JSONException {
        String[] part = path.split("/");
        String head = part[0];
        int id = part.length > 1 && part[part.length - 1].matches("-?\\d+") ? Integer.parseInt(part[part.length - 1]) : 0;
        JSONObject req = new JSONObject();
        if (body.trim().startsWith("{")) {
            req = new JSONObject(body);
        }
        JSONObject user = user(req);
        switch (head) {
            case "isServerAccessible":
                return "true";
            case "ErrorLog":
                state.getJSONArray("errorLogs").put(body);
                return "true";
            case "Slider":
                return wrap("SliderResult", data.getJSONObject("sliders").optJSONArray("" + id));
            case "Groups":
                return groups(id);
            case "Filters":
                return filters(id);
            case "NewProducts":
                return newProducts(id);
            case "RelatedProducts":
                return related(id);
            case "ProductGallery":
                return wrap("ProductGalleryResult", subs.containsKey(id) ? subs.get(id).getJSONArray("Gallery") : null);
            case "PriceChart":
                return priceChart(id);
            case "ProductDetail":
                return productDetail(req.optInt("ID"), user);
            case "Search":
                return search(req);
            case "ProductFilter":
                return productFilter(req);
            case "Comments":
                return wrap("CommentsResult", state.getJSONObject("comments").optJSONArray(part[1] + "/" + id));
            case "CommentInsert":
                return commentInsert(req, user);
            case "ContentDetail":
                return data.getJSONObject("contents").has("" + id)
                        ? new JSONObject().put("ContentDetailResult", data.getJSONObject("contents").get("" + id)).toString() : "false";
            case "ContactUsDetail":
                return new JSONObject().put("ContactUsDetailResult", data.get("contact")).toString();
            case "ContactUsPost":
                state.getJSONArray("contactMessages").put(req);
                return "true";
            case "NewsList":
            case "BlogList":
                return newsList(head);
            case "NewsDetail":
            case "BlogDetail":
                return newsDetail(head, id);
            case "SocialNetwork":
                return data.getJSONObject("social").toString();
            case "Login":
                return new JSONObject().put("Result", user != null ? "true" : "false").put("Name", user != null ? user.getString("Name") : "")
                        .put("YF", user != null && user.getBoolean("YF")).toString();
            case "Register":
                return register(req);
            case "Profile":
                return profile(user);
            case "UpdateProfile":
                return updateProfile(req, user);
            case "ChangePassword":
                if (user == null) {
                    return "false";
                }
                user.put("Password", req.getString("NewPassword"));
                return "true";
            case "ForgetPassword":
                if (!state.getJSONObject("users").has(req.optString("Username"))) {
                    return "false";
                }
                state.getJSONArray("passwordResets").put(req.getString("Username"));
                return "true";
            case "WishList":
                return wishList(user);
            case "WishListAdd":
            case "WishListRemove":
                return wishChange(head.equals("WishListAdd"), req.optInt("ID"), user);
            case "NotifyMe":
                state.getJSONArray("notifyMe").put(new JSONObject().put("Username", user != null ? user.getString("Username") : "")
                        .put("ProductID", req.optInt("ID")).put("Date", today()));
                return "true";
            case "Basket_Count":
                return "" + (basket(user, false) == null ? 0 : basket(user, false).getJSONArray("Lines").length());
            case "Basket_Add":
                return basketAdd(req, user);
            case "Basket_UpdateCount":
            case "Basket_Remove":
                return basketUpdateCount(req, user);
            case "Basket_Step_1":
                return step1(user);
            case "Basket_Step_2":
                return step2(user);
            case "Basket_UpdateAddress":
                return updateAddress(req, user);
            case "Basket_UpdatePostType":
                return updatePostType(req, user);
            case "Basket_Step_3":
                return step3(user);
            case "Payment_AllFromWallet":
                return paymentAllFromWallet(req, user);
            case "Payment_Card2Card":
                return paymentCard2Card(req, user);
            case "Payment_Bank":
                return paymentBank(req, user);
            case "GetBankPaymentResult":
                return bankResult(req.optInt("ID"), user);
            case "Invoices":
                return invoices(user);
            case "InvoiceDetail":
                return invoiceDetail(req.optInt("ID"), user);
            case "Wallet":
                return wallet(user);
            case "Bank":
                // The bank page takes no payment. It only shows the invoice id and a link to the
                // shop's return address. Whether the invoice counts as paid is decided only by the
                // bank field.
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>درگاه بانک (نمونه)</h3><p>پرداخت فاکتور " + id
                        + "</p><a href=\"" + baseUrl + "Payment/Payment_M.aspx?InvoiceID=" + id + "\">بازگشت به فروشگاه</a></body></html>";
            case "Payment":
                return "<html><head><meta charset=\"utf-8\"></head><body><p>بازگشت از بانک: " + query + "</p></body></html>";
            default:
                return "false";
        }
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject user(JSONObject req) {
        JSONObject info = req.optJSONObject("UserInfo") != null ? req.optJSONObject("UserInfo") : req;
        JSONObject u = state.optJSONObject("users") == null ? null : state.optJSONObject("users").optJSONObject(info.optString("Username"));
        return u != null && u.optString("Password").equals(info.optString("Password")) ? u : null;
    }

    private static String wrap(String key, JSONArray list) throws JSONException {
        return new JSONObject().put(key, list == null ? new JSONArray() : list).toString();
    }

    static String money(long v) {
        return String.format(Locale.US, "%,d", v);
    }

    private int nextId() throws JSONException {
        int n = state.getInt("nextId");
        state.put("nextId", n + 1);
        return n;
    }

    /** Today's date in the Persian (Jalali) calendar, yyyy/MM/dd. */
    static String today() {
        LocalDate d = LocalDate.now();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = d.getMonthValue() > 2 ? d.getYear() + 1 : d.getYear();
        long days = 355666 + 365L * d.getYear() + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + d.getDayOfMonth() + before[d.getMonthValue() - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.US, "%d/%02d/%02d", jy, jm, jd);
    }

    // ---------------------------------------------------------------- catalogue

    private String groups(int id) throws JSONException {
        JSONObject all = data.getJSONObject("groups");
        JSONArray list = all.optJSONArray("" + id);
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i);
            out.put(new JSONObject().put("ID", g.getInt("ID")).put("Title", g.getString("Title")).put("Image", g.getString("Image"))
                    .put("hasChildren", all.has("" + g.getInt("ID"))));
        }
        return wrap("GroupsResult", out);
    }

    /** The category and every category below it. */
    private List<Integer> subtree(int id) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        for (int k = 0; k < ids.size(); k++) {
            JSONArray list = data.getJSONObject("groups").optJSONArray("" + ids.get(k));
            for (int i = 0; list != null && i < list.length(); i++) {
                ids.add(list.getJSONObject(i).getInt("ID"));
            }
        }
        return ids;
    }

    private List<JSONObject> productsIn(int groupId) throws JSONException {
        List<Integer> tree = subtree(groupId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : allProducts()) {
            if (groupId == -1 || tree.contains(p.getInt("GroupID"))) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> allProducts() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    private long price(JSONObject p) throws JSONException {
        long min = 0;
        for (JSONObject s : choices.get(p)) {
            min = min == 0 ? s.getLong("Price") : Math.min(min, s.getLong("Price"));
        }
        return min;
    }

    private int stock(JSONObject p) throws JSONException {
        int n = 0;
        for (JSONObject s : choices.get(p)) {
            n += Math.max(0, s.getInt("ExistingCount"));
        }
        return n;
    }

    private JSONObject item(JSONObject p) throws JSONException {
        return new JSONObject().put("ID", p.getInt("ID")).put("Image_Small", p.getString("Image_Small")).put("Title", p.getString("Title"))
                .put("Price", money(price(p))).put("BadgeID", p.getInt("BadgeID"))
                .put("hasColor", p.getJSONArray("P_2_Color").length() > 0).put("hasSize", p.getJSONArray("P_3_Size").length() > 0);
    }

    private JSONArray items(List<JSONObject> list, int start, int count) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, start); i < list.size() && (count < 0 || i < start + count); i++) {
            out.put(item(list.get(i)));
        }
        return out;
    }

    private static Comparator<JSONObject> by(String key) {
        return Comparator.comparing(p -> p.optString(key));
    }

    private String filters(int groupId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray brands = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject p : productsIn(groupId)) {
            if (!seen.contains(p.getInt("BrandID"))) {
                seen.add(p.getInt("BrandID"));
                brands.put(new JSONObject().put("ID", p.getInt("BrandID")).put("Title", p.getString("Brand")));
            }
        }
        if (brands.length() > 0) {
            out.put(new JSONObject().put("Title", "برند").put("isBrand", true).put("Items", brands));
        }
        for (int g : subtree(groupId)) {
            JSONArray list = data.getJSONObject("filterGroups").optJSONArray("" + g);
            for (int i = 0; list != null && i < list.length(); i++) {
                out.put(new JSONObject(list.getJSONObject(i).toString()).put("isBrand", false));
            }
        }
        return wrap("FiltersResult", out);
    }

    private String newProducts(int id) throws JSONException {
        List<JSONObject> list = products.containsKey(id) ? productsIn(products.get(id).getInt("GroupID")) : productsIn(id);
        list.sort(by("Date").reversed());
        return wrap("NewProductsResult", items(list, 0, 10));
    }

    private String related(int id) throws JSONException {
        List<JSONObject> list = products.containsKey(id) ? productsIn(products.get(id).getInt("GroupID")) : new ArrayList<>();
        list.remove(products.get(id));
        return wrap("RelatedProductsResult", items(list, 0, 10));
    }

    private String priceChart(int id) throws JSONException {
        JSONArray list = data.getJSONObject("priceHistory").optJSONArray("" + id);
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.put(new JSONObject().put("X", list.getJSONObject(i).getString("X")).put("Y", "" + list.getJSONObject(i).getLong("Y")));
        }
        return wrap("PriceChartResult", out);
    }

    private String search(JSONObject req) throws JSONException {
        String q = req.optString("Query").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : allProducts()) {
            if (!q.isEmpty() && (p.getString("Title") + " " + p.getString("Other_Title")).toLowerCase(Locale.ROOT).contains(q)) {
                list.add(p);
            }
        }
        return wrap("SearchResult", items(list, req.optInt("Start"), req.optInt("Count", 10)));
    }

    /** Brands: the product's brand is one of them. Filters: the product has at least one of the items. */
    private String productFilter(JSONObject req) throws JSONException {
        String brands = "," + req.optString("Brands") + ",";
        String filters = req.optString("Filters");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : productsIn(req.optInt("GroupID", -1))) {
            boolean ok = brands.replace(",", "").isEmpty() || brands.contains("," + p.getInt("BrandID") + ",");
            // Items of one tab widen the list, items of different tabs narrow it.
            Map<Integer, Boolean> tabs = new HashMap<>();
            for (String f : filters.split(",")) {
                if (!f.trim().isEmpty()) {
                    tabs.merge(tabOf.getOrDefault(Integer.valueOf(f.trim()), -1),
                            ("," + p.getJSONArray("Filters").join(",") + ",").contains("," + f.trim() + ","), Boolean::logicalOr);
                }
            }
            ok &= !tabs.containsValue(false);
            if (ok && (!req.optBoolean("OnlyExisting") || stock(p) > 0)) {
                list.add(p);
            }
        }
        Map<JSONObject, Long> prices = new HashMap<>();
        for (JSONObject p : list) {
            prices.put(p, price(p));
        }
        switch (req.optInt("SortNumber", 1)) {
            case 2:
                list.sort(Comparator.comparing((JSONObject p) -> p.optInt("Visits")).reversed());
                break;
            case 3:
                list.sort(Comparator.comparing((JSONObject p) -> p.optInt("Sales")).reversed());
                break;
            case 4:
                list.sort(Comparator.comparing((JSONObject p) -> prices.get(p)).reversed());
                break;
            case 5:
                list.sort(Comparator.comparing((JSONObject p) -> prices.get(p)));
                break;
            default:
                list.sort(by("Date").reversed());
        }
        return new JSONObject().put("ProductFilter", items(list, req.optInt("Start"), req.optInt("Count", 10))).toString();
    }

    private JSONObject subOut(JSONObject s) throws JSONException {
        JSONArray discount = new JSONArray();
        JSONArray tiers = s.optJSONArray("Discount");
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            discount.put(new JSONObject().put("From", tiers.getJSONObject(i).getLong("From")).put("Price", money(tiers.getJSONObject(i).getLong("Price"))));
        }
        return new JSONObject().put("ID", s.getInt("ID")).put("Title", s.getString("Title")).put("Code", s.getString("Code"))
                .put("Description", s.getString("Description")).put("Image_Small", subImage(s)).put("Price_long", s.getLong("Price"))
                .put("Price_Str", money(s.getLong("Price"))).put("ExistingCount", s.getInt("ExistingCount"))
                .put("CanNotify", s.getBoolean("CanNotify")).put("Discount", discount);
    }

    private String subImage(JSONObject s) throws JSONException {
        JSONArray g = s.getJSONArray("Gallery");
        return g.length() > 0 ? g.getJSONObject(0).getString("Image_Small") : productOfSub.get(s.getInt("ID")).getString("Image_Small");
    }

    private JSONArray subsOut(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            out.put(subOut(list.getJSONObject(i)));
        }
        return out;
    }

    private String productDetail(int id, JSONObject user) throws JSONException {
        JSONObject p = products.get(id);
        if (p == null) {
            return "false";
        }
        p.put("Visits", p.optInt("Visits") + 1);
        JSONObject out = new JSONObject();
        for (String k : new String[]{"Title", "Other_Title", "Brand", "Code", "Country", "Summery", "M_1_Description", "M_2_Properties",
                "M_3_TechSpecs", "M_5_Catalogue_File", "M_6_Video", "Gallery"}) {
            out.put(k, p.get(k));
        }
        out.put("ExistingCount", stock(p)).put("User_Login", user != null).put("User_YF", user != null && user.getBoolean("YF"))
                .put("isFavorite", user != null && user.getJSONArray("WishList").toString().matches(".*\\b" + id + "\\b.*"));
        for (String k : new String[]{"P_1_Models", "P_4_Mandatory", "P_5_Optional"}) {
            out.put(k, subsOut(p.getJSONArray(k)));
        }
        for (String k : new String[]{"P_2_Color", "P_3_Size"}) {
            JSONArray groups = new JSONArray();
            for (int i = 0; i < p.getJSONArray(k).length(); i++) {
                JSONObject g = p.getJSONArray(k).getJSONObject(i);
                groups.put(new JSONObject().put("Title", g.getString("Title")).put("ColorCode", g.getString("ColorCode"))
                        .put("SubItems", subsOut(g.getJSONArray("SubItems"))));
            }
            out.put(k, groups);
        }
        return out.toString();
    }

    private String newsList(String head) throws JSONException {
        JSONArray list = data.getJSONArray(head.equals("NewsList") ? "news" : "blogs");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            out.put(new JSONObject().put("ID", n.getInt("ID")).put("VisitCount", n.getInt("VisitCount")).put("Title", n.getString("Title"))
                    .put("Date", n.getString("Date")).put("Image_Small", n.getString("Image_Small")));
        }
        return wrap(head + "Result", out);
    }

    private String newsDetail(String head, int id) throws JSONException {
        JSONArray list = data.getJSONArray(head.equals("NewsDetail") ? "news" : "blogs");
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            if (n.getInt("ID") == id) {
                n.put("VisitCount", n.getInt("VisitCount") + 1);
                return new JSONObject().put(head + "Result", n).toString();
            }
        }
        return "false";
    }

    private String commentInsert(JSONObject req, JSONObject user) throws JSONException {
        if (user == null || req.optString("Text").trim().isEmpty()) {
            return "false";
        }
        String key = req.optString("Type") + "/" + req.optInt("TypeID");
        JSONObject all = state.getJSONObject("comments");
        if (!all.has(key)) {
            all.put(key, new JSONArray());
        }
        all.getJSONArray(key).put(new JSONObject().put("Name", (user.getString("Name") + " " + user.getString("LastName")).trim())
                .put("Text", req.getString("Text")).put("Date", today()).put("Answers", new JSONArray()));
        return "true";
    }

    // ---------------------------------------------------------------- users

    private static final String[] PROFILE = {"Username", "Address", "Name", "LastName", "POBox", "Tel", "Mobile", "Province", "City",
            "Sex", "Javaz_Status", "Javaz_Img"};

    private void setProfile(JSONObject user, JSONObject from) throws JSONException {
        for (String k : PROFILE) {
            if (from.has(k) && !k.equals("Username") && !k.startsWith("Javaz_")) {
                user.put(k, from.get(k));
            }
        }
        // The licence is the shop's to approve: only a new image changes it, and it waits for approval.
        if (from.optString("Javaz_Img").length() > 0 && !from.optString("Javaz_Img").startsWith("http")) {
            String image = "Images/javaz_" + nextId() + ".jpg";
            uploads.put(image, Base64.getDecoder().decode(from.getString("Javaz_Img")));
            user.put("Javaz_Img", baseUrl + image).put("Javaz_Status", false);
        }
    }

    private String register(JSONObject req) throws JSONException {
        JSONObject users = state.getJSONObject("users");
        String name = req.optString("Username");
        if (name.isEmpty() || users.has(name)) {
            return new JSONObject().put("Name", "").put("Result", false).put("YF", false).put("Message", "این ایمیل قبلا ثبت شده است").toString();
        }
        JSONObject u = new JSONObject().put("Username", name).put("Password", req.optString("Password")).put("YF", false)
                .put("Wallet", 0).put("History", new JSONArray()).put("WishList", new JSONArray())
                .put("Address", "").put("Name", "").put("LastName", "").put("POBox", "").put("Tel", "").put("Mobile", "")
                .put("Province", 0).put("City", 0).put("Sex", false).put("Javaz_Status", false).put("Javaz_Img", "");
        setProfile(u, req);
        users.put(name, u);
        return new JSONObject().put("Name", u.getString("Name")).put("Result", true).put("YF", false).put("Message", "").toString();
    }

    private String profile(JSONObject user) throws JSONException {
        if (user == null) {
            return "false";
        }
        JSONObject out = new JSONObject();
        for (String k : PROFILE) {
            out.put(k, user.get(k));
        }
        return out.toString();
    }

    private String updateProfile(JSONObject req, JSONObject user) throws JSONException {
        if (user == null || req.optJSONObject("Profile") == null) {
            return new JSONObject().put("Name", "").put("Result", false).put("YF", false).put("Message", "نام کاربری یا رمز عبور اشتباه است").toString();
        }
        setProfile(user, req.getJSONObject("Profile"));
        return new JSONObject().put("Name", user.getString("Name")).put("Result", true).put("YF", user.getBoolean("YF")).put("Message", "").toString();
    }

    private String wishList(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = user == null ? new JSONArray() : user.getJSONArray("WishList");
        for (int i = 0; i < ids.length(); i++) {
            if (products.containsKey(ids.getInt(i))) {
                list.add(products.get(ids.getInt(i)));
            }
        }
        return wrap("WishListResult", items(list, 0, -1));
    }

    private String wishChange(boolean add, int id, JSONObject user) throws JSONException {
        if (user == null || !products.containsKey(id)) {
            return "false";
        }
        JSONArray ids = user.getJSONArray("WishList");
        for (int i = ids.length() - 1; i >= 0; i--) {
            if (ids.getInt(i) == id) {
                ids.remove(i);
            }
        }
        if (add) {
            ids.put(id);
        }
        return "true";
    }

    // ---------------------------------------------------------------- basket

    private JSONObject basket(JSONObject user, boolean create) throws JSONException {
        if (user == null) {
            return null;
        }
        JSONObject baskets = state.getJSONObject("baskets");
        String name = user.getString("Username");
        if (!baskets.has(name) && create) {
            baskets.put(name, new JSONObject().put("InvoiceID", nextId()).put("PostTypeID", data.getJSONArray("postTypes").getJSONObject(0).getInt("ID"))
                    .put("Lines", new JSONArray()));
        }
        return baskets.optJSONObject(name);
    }

    private String basketAdd(JSONObject req, JSONObject user) throws JSONException {
        JSONArray add = req.optJSONArray("Products");
        JSONObject b = basket(user, true);
        if (b == null || add == null) {
            return "false";
        }
        JSONArray lines = b.getJSONArray("Lines");
        for (int i = 0; i < add.length(); i++) {
            int sub = add.getJSONObject(i).getInt("ProductID");
            if (!subs.containsKey(sub)) {
                continue;
            }
            JSONObject line = null;
            for (int j = 0; j < lines.length(); j++) {
                if (lines.getJSONObject(j).getInt("SubID") == sub) {
                    line = lines.getJSONObject(j);
                }
            }
            if (line == null) {
                lines.put(new JSONObject().put("ID", nextId()).put("SubID", sub).put("Count", 1));
            } else {
                line.put("Count", line.getInt("Count") + 1);
            }
        }
        return "true";
    }

    private String basketUpdateCount(JSONObject req, JSONObject user) throws JSONException {
        JSONObject b = basket(user, false);
        if (b == null) {
            return "false";
        }
        JSONArray lines = b.getJSONArray("Lines");
        for (int j = lines.length() - 1; j >= 0; j--) {
            if (lines.getJSONObject(j).getInt("ID") == req.optInt("ID")) {
                if (req.optInt("Count") <= 0) {
                    lines.remove(j);
                } else {
                    lines.getJSONObject(j).put("Count", req.getInt("Count"));
                }
            }
        }
        return lines.length() == 0 ? "false" : step1(user);
    }

    private long unitPrice(JSONObject s, int count) throws JSONException {
        long unit = s.getLong("Price");
        JSONArray tiers = s.optJSONArray("Discount");
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            if (count >= tiers.getJSONObject(i).getLong("From")) {
                unit = Math.min(unit, tiers.getJSONObject(i).getLong("Price"));
            }
        }
        return unit;
    }

    private JSONObject postType(JSONObject b) throws JSONException {
        JSONArray types = data.getJSONArray("postTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getInt("ID") == b.getInt("PostTypeID")) {
                return types.getJSONObject(i);
            }
        }
        return types.getJSONObject(0);
    }

    /** BasketSums plus the order lines; "Final" is the amount to pay as a number. */
    private JSONObject sums(JSONObject user, JSONObject b) throws JSONException {
        long main = 0;
        long after = 0;
        long weight = 0;
        JSONArray orders = new JSONArray();
        JSONArray lines = b.getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject s = subs.get(line.getInt("SubID"));
            JSONObject p = productOfSub.get(line.getInt("SubID"));
            int count = line.getInt("Count");
            long unit = unitPrice(s, count);
            main += s.getLong("Price") * count;
            after += unit * count;
            weight += s.optLong("Weight") * count;
            orders.put(new JSONObject().put("ID", line.getInt("ID")).put("Code", s.getInt("ID")).put("BadgeID", p.getInt("BadgeID"))
                    .put("ProductID", p.getInt("ID")).put("Count", count).put("MaxQty", Math.max(1, Math.max(count, s.getInt("ExistingCount"))))
                    .put("Image", subImage(s)).put("Info", subInfo.get(s.getInt("ID"))).put("Price_Sum", money(unit * count))
                    .put("Price_Unit", money(unit)).put("Title", p.getString("Title") + " - " + s.getString("Title")));
        }
        long post = postType(b).getLong("Price");
        return new JSONObject().put("InvoiceID", b.getInt("InvoiceID")).put("Sum_1_Products", money(main))
                .put("Sum_2_Discount", money(main - after)).put("Sum_3_AfterDiscount", money(after)).put("Sum_4_Weight", money(weight))
                .put("Sum_5_Post", money(post)).put("Sum_6_Payment", money(after + post)).put("Orders", orders)
                .put("Final", after + post);
    }

    private JSONObject filled(JSONObject user) throws JSONException {
        JSONObject b = basket(user, false);
        return b != null && b.getJSONArray("Lines").length() > 0 ? b : null;
    }

    private String step1(JSONObject user) throws JSONException {
        JSONObject b = filled(user);
        if (b == null) {
            return "false";
        }
        JSONObject s = sums(user, b);
        s.remove("Final");
        return s.toString();
    }

    /** The post address: the one given for the basket, else the profile's. */
    private JSONObject address(JSONObject user, JSONObject b) throws JSONException {
        JSONObject from = b.has("Address") ? b : user;
        return new JSONObject().put("Address", from.getString("Address")).put("POBox", from.getString("POBox"))
                .put("Province", from.getInt("Province")).put("City", from.getInt("City"))
                .put("Mobile", user.getString("Mobile")).put("Tel", user.getString("Tel"));
    }

    private String step2(JSONObject user) throws JSONException {
        JSONObject b = filled(user);
        if (b == null) {
            return "false";
        }
        JSONObject a = address(user, b);
        JSONArray types = new JSONArray();
        JSONArray all = data.getJSONArray("postTypes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            types.put(new JSONObject().put("ID", t.getInt("ID")).put("Title", t.getString("Title")).put("Description", t.getString("Description"))
                    .put("Price_Str", money(t.getLong("Price"))).put("Price_Long", t.getLong("Price")).put("Image", t.getString("Image"))
                    .put("isSelected", t.getInt("ID") == b.getInt("PostTypeID")));
        }
        boolean valid = a.getString("Address").trim().length() >= 10 && a.getString("POBox").matches("\\d{10}")
                && a.getInt("Province") > 0 && a.getInt("City") > 0;
        return new JSONObject().put("InvoiceID", b.getInt("InvoiceID")).put("Post_Address", a.getString("Address"))
                .put("Post_Mobile", a.getString("Mobile")).put("Post_Tel", a.getString("Tel")).put("Post_POBox", a.getString("POBox"))
                .put("isValid", valid).put("PostTypes", types).toString();
    }

    private String updateAddress(JSONObject req, JSONObject user) throws JSONException {
        JSONObject b = filled(user);
        if (b == null) {
            return "false";
        }
        b.put("Province", req.optInt("Province")).put("City", req.optInt("City")).put("Address", req.optString("Address"))
                .put("POBox", req.optString("POBox"));
        return "true";
    }

    private String updatePostType(JSONObject req, JSONObject user) throws JSONException {
        JSONObject b = filled(user);
        JSONArray types = data.getJSONArray("postTypes");
        for (int i = 0; b != null && i < types.length(); i++) {
            if (types.getJSONObject(i).getInt("ID") == req.optInt("PostTypeID")) {
                b.put("PostTypeID", req.getInt("PostTypeID"));
                return "true";
            }
        }
        return "false";
    }

    private String step3(JSONObject user) throws JSONException {
        JSONObject b = filled(user);
        if (b == null) {
            return "false";
        }
        long fin = sums(user, b).getLong("Final");
        long wallet = user.getLong("Wallet");
        return new JSONObject().put("InvoiceID", b.getInt("InvoiceID")).put("FinalPrice_Str", money(fin)).put("FinalPrice_Long", fin)
                .put("Wallet_Str", money(wallet)).put("Wallet_Long", wallet).toString();
    }

    // ---------------------------------------------------------------- invoices, wallet, payments

    private void history(JSONObject user, int invoiceId, long price, int type, String description) throws JSONException {
        user.getJSONArray("History").put(new JSONObject().put("InvoiceID", "" + invoiceId).put("Date", today()).put("Price", money(price))
                .put("Description", description).put("ExpirationDate", "").put("Type", type).put("isReduction", type == 3));
    }

    private JSONObject fromWallet(long wallet, long card) throws JSONException {
        return new JSONObject().put("Wallet_Long", wallet).put("Card_Long", card).put("Wallet_Str", money(wallet)).put("Card_Str", money(card));
    }

    /** Turns the user's basket into an invoice: the wallet share is debited and the stock taken. */
    private JSONObject closeBasket(JSONObject user, JSONObject b, int status, int paymentType, long walletShare) throws JSONException {
        JSONObject s = sums(user, b);
        JSONObject a = address(user, b);
        int id = b.getInt("InvoiceID");
        long fin = s.getLong("Final");
        JSONObject inv = new JSONObject().put("ID", id).put("Username", user.getString("Username")).put("Type", 0).put("Status", status)
                .put("SendStatus", 1).put("SendStatusCode", "").put("PaymentType", paymentType).put("Date", today()).put("Description", "")
                .put("Post_1_Tel", a.getString("Tel")).put("Post_2_Mobile", a.getString("Mobile")).put("Post_3_Address", a.getString("Address"))
                .put("Post_4_POBox", a.getString("POBox")).put("Price_1_Main", s.getString("Sum_1_Products"))
                .put("Price_2_Discount", s.getString("Sum_2_Discount")).put("Price_3_Post", s.getString("Sum_5_Post"))
                .put("Price_4_Final", s.getString("Sum_6_Payment")).put("Final", fin).put("FromWallet", fromWallet(walletShare, fin - walletShare))
                .put("Orders", s.getJSONArray("Orders"));
        state.getJSONArray("invoices").put(inv);
        state.getJSONObject("baskets").remove(user.getString("Username"));
        JSONArray lines = b.getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject sub = subs.get(lines.getJSONObject(i).getInt("SubID"));
            int count = lines.getJSONObject(i).getInt("Count");
            sub.put("ExistingCount", Math.max(0, sub.getInt("ExistingCount") - count));
            JSONObject p = productOfSub.get(sub.getInt("ID"));
            p.put("Sales", p.optInt("Sales") + count);
        }
        if (walletShare > 0) {
            user.put("Wallet", user.getLong("Wallet") - walletShare);
            history(user, id, walletShare, 3, "خرید از سایت - فاکتور " + id);
        }
        return inv;
    }

    private JSONObject basketFor(JSONObject user, int invoiceId) throws JSONException {
        JSONObject b = filled(user);
        return b != null && b.getInt("InvoiceID") == invoiceId ? b : null;
    }

    private String paymentAllFromWallet(JSONObject req, JSONObject user) throws JSONException {
        JSONObject b = basketFor(user, req.optInt("ID"));
        if (b == null) {
            return "0";
        }
        long fin = sums(user, b).getLong("Final");
        if (user.getLong("Wallet") < fin) {
            return "2";
        }
        closeBasket(user, b, 3, 2, fin);
        return "3";
    }

    /** A Type 1 invoice: charging the wallet with the given amount. */
    private JSONObject walletCharge(JSONObject user, long amount, int status, int paymentType) throws JSONException {
        int id = nextId();
        JSONObject inv = new JSONObject().put("ID", id).put("Username", user.getString("Username")).put("Type", 1).put("Status", status)
                .put("SendStatus", 1).put("SendStatusCode", "").put("PaymentType", paymentType).put("Date", today()).put("Description", "شارژ کیف پول")
                .put("Post_1_Tel", "").put("Post_2_Mobile", "").put("Post_3_Address", "").put("Post_4_POBox", "")
                .put("Price_1_Main", money(amount)).put("Price_2_Discount", "0").put("Price_3_Post", "").put("Price_4_Final", money(amount))
                .put("Final", amount).put("FromWallet", fromWallet(0, amount)).put("Orders", new JSONArray());
        state.getJSONArray("invoices").put(inv);
        return inv;
    }

    private String paymentCard2Card(JSONObject req, JSONObject user) throws JSONException {
        JSONObject card = req.optJSONObject("Payment_Card");
        if (user == null || card == null) {
            return "0";
        }
        if (req.optInt("InvoiceID") == 0) {
            if (req.optLong("WalletCharge") <= 0) {
                return "0";
            }
            walletCharge(user, req.getLong("WalletCharge"), 1, 1).put("Payment_Card", card);
            return "3";
        }
        JSONObject b = basketFor(user, req.optInt("InvoiceID"));
        if (b == null) {
            return "0";
        }
        long wallet = Math.max(0, req.optLong("Wallet"));
        if (wallet > user.getLong("Wallet")) {
            return "2";
        }
        closeBasket(user, b, 1, 1, Math.min(wallet, sums(user, b).getLong("Final"))).put("Payment_Card", card);
        return "3";
    }

    private String paymentBank(JSONObject req, JSONObject user) throws JSONException {
        int id = req.optInt("InvoiceID");
        if (user == null) {
            id = 0;
        } else if (id == 0) {
            id = req.optLong("WalletCharge") > 0 ? walletCharge(user, req.getLong("WalletCharge"), 2, 2).getInt("ID") : 0;
        } else if (basketFor(user, id) != null) {
            basketFor(user, id).put("BankWallet", Math.max(0, Math.min(req.optLong("Wallet"), user.getLong("Wallet"))));
        } else {
            id = 0;
        }
        return new JSONObject().put("InvoiceID", id).put("Url", id == 0 ? "" : baseUrl + "Bank/" + id).toString();
    }

    private JSONObject invoice(int id, JSONObject user) throws JSONException {
        JSONArray all = state.getJSONArray("invoices");
        for (int i = 0; user != null && i < all.length(); i++) {
            JSONObject inv = all.getJSONObject(i);
            if (inv.getInt("ID") == id && inv.getString("Username").equals(user.getString("Username"))) {
                return inv;
            }
        }
        return null;
    }

    private String bankResult(int id, JSONObject user) throws JSONException {
        if (user == null || !bank.paid(id)) {
            return "false";
        }
        JSONObject inv = invoice(id, user);
        if (inv != null && inv.getInt("Status") == 3) {
            return "true";
        }
        if (inv != null && inv.getInt("Type") == 1 && inv.getInt("Status") == 2) {
            inv.put("Status", 3).put("Payment_Online", new JSONObject().put("Transaction", "TR-" + id));
            user.put("Wallet", user.getLong("Wallet") + inv.getLong("Final"));
            history(user, id, inv.getLong("Final"), 1, "شارژ کیف پول - فاکتور " + id);
            return "true";
        }
        JSONObject b = basketFor(user, id);
        if (b == null) {
            return "false";
        }
        long wallet = Math.min(b.optLong("BankWallet"), user.getLong("Wallet"));
        closeBasket(user, b, 3, 2, wallet).put("Payment_Online", new JSONObject().put("Transaction", "TR-" + id));
        return "true";
    }

    private String invoices(JSONObject user) throws JSONException {
        JSONArray all = state.getJSONArray("invoices");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; user != null && i >= 0; i--) {
            JSONObject inv = all.getJSONObject(i);
            if (inv.getString("Username").equals(user.getString("Username"))) {
                out.put(new JSONObject().put("ID", inv.getInt("ID")).put("Date", inv.getString("Date")).put("Price", inv.getString("Price_4_Final"))
                        .put("PaymentType", inv.getInt("PaymentType")).put("SendStatus", inv.getInt("SendStatus")).put("Status", inv.getInt("Status"))
                        .put("Type", inv.getInt("Type")).put("SendStatusCode", inv.getString("SendStatusCode")));
            }
        }
        return wrap("InvoiceResult", out);
    }

    private String invoiceDetail(int id, JSONObject user) throws JSONException {
        JSONObject inv = invoice(id, user);
        return inv == null ? "false" : inv.toString();
    }

    private String wallet(JSONObject user) throws JSONException {
        if (user == null) {
            return "false";
        }
        JSONArray history = user.getJSONArray("History");
        JSONArray out = new JSONArray();
        for (int i = history.length() - 1; i >= 0; i--) {
            out.put(history.get(i));
        }
        return new JSONObject().put("Remainder_Long", user.getLong("Wallet")).put("Remainder_Str", money(user.getLong("Wallet")))
                .put("Wallet", out).toString();
    }

    // ---------------------------------------------------------------- placeholder image

    /** A 64x64 PNG of one solid colour, picked by seed, so that each image address shows its own colour. */
    private static byte[] png(int seed) {
        int rgb = Color.HSBtoRGB((seed * 0x9E3779B9 >>> 16) / 65536f, 0.65f, 0.85f);
        byte[] rows = new byte[64 * 193];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i % 193 == 0 ? 0 : (byte) (rgb >> (8 * (2 - (i % 193 - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buf = new byte[rows.length];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
