// Stand-in for the shop's API server: the in-memory store and one handler per DypApi endpoint. Replies
// have the shape the calling screens parse ({"code","message","result"}; getToken {"code":200,"token"};
// categorys_detail {"result":{"programme":[...]}}), with the bean classes' keys. Codes: 1 success, 0
// failure with a message, 4000 when a call that carries a token does not carry the one issued at the
// user's last login. Data is seeded from seed.json and changed by the calls.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ShopStore {
    static final int PAGE_SIZE = 10;
    /** Order phases 1-4 (5 = finished) and the states reached one after another in each. */
    static final String[] PHASE_NAMES = {"", "方案", "设计", "打样", "大货"};
    static final String[][] STATES = {{},
            {"等待方案", "待确认方案", "方案确认"},
            {"正在设计", "设计审核", "设计确认"},
            {"打样清单待上传", "清单待确认", "清单已确认", "待付款", "样品制作中", "样品审核中", "样品确认"},
            {"大货清单待上传", "清单待确认", "清单已确认", "待付款", "大货制作中", "大货验收", "大货已确认"}};
    /** OrderFragment opens its detail screen by progress / 5 (2 need, 3 plan, 4-5 design, 6-7 sample list, ...). */
    static final int[][] PROGRESS = {{}, {10, 15, 15}, {20, 25, 25}, {30, 35, 35, 40, 45, 50, 55}, {60, 65, 65, 70, 75, 80, 85}};
    /** The endpoints to which DypApi sends a token (login issues tokens and checks none). */
    static final Set<String> TOKEN_CHECKED = Set.of("kehujingli_fanganxiangqing", "search_history", "destroy_keywords",
            "add_shopcart", "remove_shopcart", "shopcart_list", "need", "getToken", "feedback_problem", "ordered_list",
            "ordering_list", "kehu_fanganxiangqing", "service_replay", "acknowledge_programme", "design_detail",
            "design_service_replay", "acknowledge_design", "samplecontract_detail", "acknowledge_samplecontract",
            "example_detail", "acknowledge_example", "masscontract_detail", "masscontract_confirm",
            "acknowledge_masscontract", "update_face", "getOrderTracesByJson", "confirmation_receipt", "order_detail",
            "create_order", "order_state", "order_reason", "after_sale", "getaftersale", "aftersaledetail");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An uploaded file, served back at its path. */
    static final class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private JSONObject data; // the seed, changed in place by the calls
    private final Map<String, Integer> tokens = new HashMap<>(); // token issued at the last login -> user id
    private final Map<String, Upload> uploads = new HashMap<>();
    private int uploadCount;

    ShopStore() {
        reset();
    }

    synchronized void reset() {
        try (InputStream in = ShopStore.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path beside ShopServer");
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        uploads.clear();
        uploadCount = 0;
    }

    synchronized Upload upload(String path) {
        return uploads.get(path);
    }

    synchronized JSONObject call(String endpoint, ShopServer.Req q) {
        JSONObject user;
        if (TOKEN_CHECKED.contains(endpoint)) {
            Integer id = tokens.get(q.str("token"));
            if (id == null) return reply(4000, "登录已过期，请重新登录", null);
            if (q.has("userid") && q.num("userid") != id) return fail("用户信息与登录不符");
            user = byId(list("users"), id);
        } else {
            user = q.has("userid") ? byId(list("users"), q.num("userid")) : null;
        }
        switch (endpoint) {
            case "login": return login(q);
            case "getToken": // TokenBean: the chat token of the user, the same at every call
                return obj("code", 200, "token", "chat-" + user.getIntValue("id") + "-" + Integer.toHexString(user.getString("username").hashCode()));
            case "banner": return ok(filter(list("banners"), b -> "0".equals(b.getString("is_closed"))));
            case "categorys": return ok(industries());
            case "gethotprogramme": return ok(map(filter(list("plans"), p -> p.getBooleanValue("hot")), this::planBean));
            case "categorys_detail": return categoryDetail(q);
            case "programme_detail": return programmeDetail(q, user);
            case "getsuccesscase": return ok(page(list("cases"), q.num("page_num")));
            case "search": return search(q, user);
            case "search_history": return ok(history(user));
            case "destroy_keywords":
                history(user).clear();
                return ok(null, "清空搜索记录成功");
            case "good_detail": return goodDetail(q, user);
            case "add_shopcart": return addToCart(q, user);
            case "remove_shopcart": return removeFromCart(q, user);
            case "shopcart_list": return ok(map(idsToGoods(cart(user)), g -> goods2(g, user)));
            case "create_order": return createOrder(q, user);
            case "need": return submitNeed(q, user);
            case "feedback_problem": return feedback(q, user);
            case "update_face": return updateFace(q, user);
            case "ordering_list": return ok(map(filter(orders(user), o -> phase(o) < 5), this::ongoingOrder));
            case "ordered_list": return ok(map(filter(orders(user), o -> phase(o) >= 5), o -> orderSummary(o, user)));
            case "order_state": return orderStates(q, user);
            case "order_detail": return withOrder(q, user, this::historyDetail);
            case "kehu_fanganxiangqing": return withOrder(q, user, o -> needDetail(o, user));
            case "kehujingli_fanganxiangqing": return withOrder(q, user, this::planDetail);
            case "service_replay": return refusePlan(q, user);
            case "acknowledge_programme": return passPlan(q, user);
            case "design_detail": return withOrder(q, user, this::designDetail);
            case "design_service_replay": return refuseDesign(q, user);
            case "acknowledge_design": return passDesign(q, user);
            case "samplecontract_detail": return withOrder(q, user, this::sampleList);
            case "acknowledge_samplecontract": return sign(q, user, 3, "image", "sample_letter");
            case "finance_confirm": return confirmFinance(q);
            case "example_detail": return withOrder(q, user, this::exampleDetail);
            case "acknowledge_example": return passExample(q, user);
            case "masscontract_detail": return withOrder(q, user, this::massList);
            case "acknowledge_masscontract": return sign(q, user, 4, "image", "mass_letter");
            case "masscontract_confirm": return withOrder(q, user, this::massAccept);
            case "getOrderTracesByJson": return traces(q, user);
            case "confirmation_receipt": return confirmReceipt(q, user);
            case "order_reason": return ok(list("reasons"));
            case "after_sale": return applyAfterSale(q, user);
            case "getaftersale": {
                List<JSONObject> mine = filter(list("after_sales"), a -> owns(user, a));
                mine.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id")); // newest first
                return ok(map(mine, a -> afterSale(a, false)));
            }
            case "aftersaledetail": {
                JSONObject a = byId(list("after_sales"), q.num("id"));
                return a == null || !owns(user, a) ? fail("售后单不存在") : ok(afterSale(a, true));
            }
            default: return fail("没有这个接口: " + endpoint);
        }
    }

    // ---- user, login, search, cart ----

    private JSONObject login(ShopServer.Req q) {
        if (!q.has("username") || !q.has("password")) return fail("用户名或密码为空");
        JSONObject u = first(list("users"), x -> q.str("username").equals(x.getString("username")));
        if (u == null || !q.str("password").equals(u.getString("password"))) return fail("用户名或密码错误");
        tokens.values().remove(u.getIntValue("id")); // only the token of the last login stays valid
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("id"));
        JSONObject result = copy(u);
        result.remove("password");
        result.put("token", token);
        return ok(result, "登录成功");
    }

    private JSONObject search(ShopServer.Req q, JSONObject user) {
        String keyword = q.str("keywords");
        if (user != null && !keyword.isEmpty()) {
            List<Object> h = history(user);
            h.remove(keyword);
            h.add(0, keyword);
            while (h.size() > 10) h.remove(h.size() - 1);
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        if (q.num("type") == 1) { // products
            List<JSONObject> found = filter(list("goods"), g -> matches(k, g, "goods_name", "parameter", "material", "description"));
            return ok(map(page(found, q.num("page_num")), g -> goodsBean(g, user)));
        }
        List<JSONObject> found = filter(list("plans"), p -> matches(k, p, "programme_name", "description", "detail"));
        return ok(map(page(found, q.num("page_num")), this::planBean));
    }

    private static boolean matches(String keyword, JSONObject o, String... keys) {
        for (String key : keys) {
            if (o.getString(key) != null && o.getString(key).toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    private JSONObject addToCart(ShopServer.Req q, JSONObject user) {
        JSONObject g = byId(list("goods"), q.num("good_id"));
        if (g == null) return fail("商品不存在");
        List<Object> cart = cart(user);
        if (cart.contains(g.getIntValue("id"))) return fail("商品已在购物车中");
        cart.add(g.getIntValue("id"));
        return ok(obj("count", cart.size()), "加入购物车成功");
    }

    private JSONObject removeFromCart(ShopServer.Req q, JSONObject user) {
        List<Object> cart = cart(user);
        int removed = 0;
        for (int id : ids(q.str("good_id"))) {
            if (cart.remove((Object) id)) removed++;
        }
        return removed == 0 ? fail("购物车中没有这些商品") : ok(obj("count", cart.size()), "删除商品成功");
    }

    private JSONObject goodDetail(ShopServer.Req q, JSONObject user) {
        JSONObject g = byId(list("goods"), q.num("good_id"));
        return g == null ? fail("商品不存在") : ok(goods2(g, user));
    }

    private JSONObject programmeDetail(ShopServer.Req q, JSONObject user) {
        JSONObject p = byId(list("plans"), q.num("programme_id"));
        if (p == null) return fail("方案不存在");
        JSONObject r = planBean(p);
        List<String> images = csv(p.getString("image"));
        r.put("images", images);
        r.put("firstimg", images.isEmpty() ? "" : images.get(0));
        r.put("goods_list", map(idsToGoods(ids(p.getString("goods_ids"))), g -> goods2(g, user)));
        return ok(r);
    }

    private JSONObject categoryDetail(ShopServer.Req q) {
        int industry = q.num("classify_id");
        int sub = q.num("classify_children_id");
        List<JSONObject> found = filter(list("plans"), p -> {
            int cls = Integer.parseInt(p.getString("class_id"));
            return sub > 0 ? cls == sub : industryOf(cls) == industry;
        });
        return ok(obj("programme", map(page(found, q.num("page_num")), this::planBean), "page_num", Math.max(1, q.num("page_num")),
                "total", found.size()));
    }

    private JSONArray industries() {
        JSONArray out = new JSONArray();
        for (JSONObject i : list("industries")) {
            JSONArray classes = new JSONArray();
            for (Object c : i.getJSONArray("classes")) {
                JSONObject sub = copy((JSONObject) c);
                sub.put("parent_id", "" + i.getIntValue("id"));
                classes.add(sub);
            }
            // IndustryBean reads the sub-types as "classes", IndustryWithChildrenBean as "child".
            out.add(obj("id", i.get("id"), "class_name", i.get("class_name"), "parent_id", "0", "classes", classes, "child", classes));
        }
        return out;
    }

    private int industryOf(int subType) {
        for (JSONObject i : list("industries")) {
            for (Object c : i.getJSONArray("classes")) {
                if (((JSONObject) c).getIntValue("id") == subType) return i.getIntValue("id");
            }
        }
        return -1;
    }

    private JSONObject feedback(ShopServer.Req q, JSONObject user) {
        if (!q.has("content")) return fail("内容为空，不能提交");
        JSONArray all = data.getJSONArray("feedback");
        JSONObject f = obj("id", nextId(all), "user_id", user.get("id"), "content", q.str("content"), "create_time", now());
        all.add(f);
        return ok(f, "提交成功");
    }

    private JSONObject updateFace(ShopServer.Req q, JSONObject user) {
        List<ShopServer.Part> files = q.files("face");
        if (files.isEmpty()) return fail("没有收到头像图片");
        user.put("face", save("face", files.get(0)));
        return ok(obj("face", user.getString("face")), "头像已更新");
    }

    // ---- orders ----

    private JSONObject createOrder(ShopServer.Req q, JSONObject user) {
        List<Object> cart = cart(user);
        List<Integer> chosen = ids(q.str("good_id"));
        if (chosen.isEmpty()) return fail("请先选择商品");
        for (int id : chosen) {
            if (!cart.contains(id)) return fail("商品不在购物车中: " + id);
        }
        List<JSONObject> goods = idsToGoods(chosen);
        JSONObject o = newOrder(user, "1", goods.get(0).getString("goods_name") + (goods.size() > 1 ? "等" + goods.size() + "件商品" : ""));
        o.put("remark", q.str("remark"));
        o.put("good_ids", q.str("good_id").replace(" ", ""));
        cart.removeAll(chosen);
        return ok(obj("orderid", o.get("id"), "order_num", o.get("order_num")), "下单成功");
    }

    private JSONObject submitNeed(ShopServer.Req q, JSONObject user) {
        if (!q.has("remark")) return fail("需求描述不能为空");
        List<String> pictures = new ArrayList<>();
        for (ShopServer.Part p : q.files("example_image")) pictures.add(save("need", p));
        String remark = q.str("remark");
        JSONObject o = newOrder(user, "0", remark.length() > 12 ? remark.substring(0, 12) : remark);
        o.put("remark", remark);
        o.put("classify_id", q.num("classify_children_id"));
        o.put("budget", q.str("budget"));
        o.put("single_budget", q.str("single_budget"));
        o.put("quantity_budget", q.str("quantity_budget"));
        o.put("example_image", String.join(",", pictures));
        return ok(obj("orderid", o.get("id"), "order_num", o.get("order_num"), "example_image", pictures), "提交需求成功");
    }

    private JSONObject newOrder(JSONObject user, String type, String name) {
        JSONArray all = data.getJSONArray("orders");
        int id = nextId(all);
        String time = now();
        JSONObject o = obj("id", id, "user_id", user.get("id"), "type", type, "need_name", name, "remark", "", "budget", "",
                "good_ids", "", "phase", 1, "step", 1, "create_time", time, "time", time,
                "order_num", "DD" + time.replaceAll("\\D", "") + id);
        all.add(o);
        return o;
    }

    private JSONObject orderStates(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("orderid"));
        if (o == null) return fail("订单不存在");
        int type = q.num("type");
        if (type < 1 || type > 4) return fail("阶段类型错误");
        if (type == 2 && o.getBooleanValue("skip_design")) return fail("此订单无需设计");
        if (type > phase(o)) return fail("该阶段尚未开始");
        int count = type < phase(o) ? STATES[type].length : step(o);
        return ok(Arrays.asList(STATES[type]).subList(0, count));
    }

    private JSONObject passPlan(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.has("orderid") ? q.num("orderid") : q.num("id"));
        if (o == null) return fail("订单不存在");
        if (!at(o, 1, 2) || planStatus(o) != 1) return fail("当前状态不能确认方案");
        o.put("plan_status", 2);
        o.put("fanganqueren_time", now());
        nextPhase(o);
        return ok(null, "通过方案成功");
    }

    private JSONObject refusePlan(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("id")); // the plan id is its order's id
        if (o == null) return fail("方案不存在");
        if (!at(o, 1, 2) || planStatus(o) != 1) return fail("当前状态不能修改方案");
        List<Integer> removed = ids(q.str("goods_id"));
        List<Integer> kept = new ArrayList<>(planGoodIds(o));
        kept.removeAll(removed);
        o.put("plan_goods", join(kept));
        o.put("plan_status", 0); // the manager is changing the plan
        o.put("plan_reply_time", now());
        o.put("time", now());
        return ok(obj("removed", removed), "已提交修改意见");
    }

    private JSONObject passDesign(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("id")); // the design id is its order's id
        if (o == null) return fail("设计不存在");
        if (!at(o, 2, 2) || designStatus(o) != 1) return fail("当前状态不能确认设计");
        o.put("design_status", 2);
        o.put("designqueren_time", now());
        nextPhase(o);
        return ok(null, "通过设计成功");
    }

    private JSONObject refuseDesign(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("id"));
        if (o == null) return fail("设计不存在");
        if (!at(o, 2, 2) || designStatus(o) != 1) return fail("当前状态不能修改设计");
        o.put("design_status", 0); // the designer is changing it
        o.put("design_reply_time", now());
        o.put("time", now());
        return ok(null, "已提交修改意见");
    }

    /** Signing a sample or mass list: stores the signature and moves 清单待确认 on to 待付款 (past 清单已确认). */
    private JSONObject sign(ShopServer.Req q, JSONObject user, int phase, String fileKey, String letterKey) {
        JSONObject o = order(user, q.num("orderid"));
        if (o == null) return fail("订单不存在");
        if (!at(o, phase, 2)) return fail("当前状态不能签署清单");
        List<ShopServer.Part> files = q.files(fileKey);
        if (files.isEmpty()) return fail("没有收到签名图片");
        o.put(letterKey, save("sign", files.get(0)));
        o.put(letterKey + "_time", now());
        moveTo(o, phase, 4);
        return ok(obj("letter", o.getString(letterKey)), "提交签名成功");
    }

    /** The amount to pay for the sample (type 1) or mass (type 2) list; the call confirms 待付款 and production starts. */
    private JSONObject confirmFinance(ShopServer.Req q) {
        JSONObject o = byId(list("orders"), q.num("orderid"));
        int phase = q.num("type") + 2;
        if (o == null) return fail("订单不存在");
        if (phase != 3 && phase != 4) return fail("类型错误");
        if (!reached(o, phase, 2)) return fail("清单尚未生成");
        if (at(o, phase, 4)) {
            o.put(phase == 3 ? "sample_paid_time" : "mass_paid_time", now());
            moveTo(o, phase, 5);
        }
        return ok(phase == 3 ? (Object) sampleList(o).getJSONObject("result").getIntValue("total")
                : massList(o).getJSONObject("result").getString("money"));
    }

    private JSONObject passExample(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("orderid"));
        if (o == null) return fail("订单不存在");
        if (!at(o, 3, 6)) return fail("当前状态不能确认样品");
        o.put("yangpinqueren_time", now());
        nextPhase(o);
        return ok(null, "通过样品成功");
    }

    private JSONObject confirmReceipt(ShopServer.Req q, JSONObject user) {
        JSONObject o = order(user, q.num("orderid"));
        if (o == null) return fail("订单不存在");
        if (!at(o, 4, 6)) return fail("大货尚未发货，不能验收");
        List<ShopServer.Part> files = q.files("sign_image");
        if (files.isEmpty()) return fail("没有收到签名图片");
        o.put("receipt_sign", save("sign", files.get(0)));
        nextPhase(o);
        return ok(obj("receipt_sign", o.getString("receipt_sign")), "验收成功");
    }

    private JSONObject traces(ShopServer.Req q, JSONObject user) {
        for (JSONObject o : orders(user)) {
            for (Object r : rows(o)) {
                JSONObject row = (JSONObject) r;
                if (!row.getString("caigou_list_id").isEmpty() && row.getString("caigou_list_id").equals(q.str("caigou_list_id"))) {
                    return ok(obj("remark", "顺丰速运 运单号 " + row.getString("tracking_number"), "data", list("traces")));
                }
            }
        }
        return fail("没有物流信息");
    }

    private JSONObject applyAfterSale(ShopServer.Req q, JSONObject user) {
        JSONObject reason = byId(list("reasons"), q.num("reason"));
        if (reason == null) return fail("必须选择售后原因");
        if (!q.has("type")) return fail("必须选择售后类型");
        JSONObject o = order(user, q.num("orderid"));
        if (o == null) return fail("订单不存在");
        if (!reached(o, 4, 5)) return fail("大货尚未交付，不能申请售后");
        JSONObject row = byId(rowList(o), q.num("mass_list_id"));
        if (row == null) return fail("商品不存在");
        if (row.getIntValue("status") == 1) return fail("该商品已申请过售后");
        List<ShopServer.Part> files = q.files("voucher_image");
        if (files.size() > 3) return fail("最多三张图片");
        List<String> pictures = new ArrayList<>();
        for (ShopServer.Part p : files) pictures.add(save("aftersale", p));
        JSONArray all = data.getJSONArray("after_sales");
        String time = now();
        JSONObject a = obj("id", nextId(all), "user_id", user.get("id"), "orderid", o.get("id"), "mass_list_id", row.get("id"),
                "reason", reason.get("id"), "type", q.str("type"), "remark", q.str("remark"), "voucher_image", pictures,
                "status", 0, "refuse_reason", "", "sale_number", "SH" + time.replaceAll("\\D", ""), "create_time", time, "update_time", time);
        all.add(a);
        return ok(obj("id", a.get("id")), "申请售后成功");
    }

    private JSONObject withOrder(ShopServer.Req q, JSONObject user, java.util.function.Function<JSONObject, JSONObject> view) {
        JSONObject o = order(user, q.num("orderid"));
        return o == null ? fail("订单不存在") : view.apply(o);
    }

    // ---- order views (each the bean its screen parses) ----

    private JSONObject ongoingOrder(JSONObject o) { // OnGoingOrderBean2
        int phase = phase(o);
        JSONArray states = new JSONArray();
        for (int p = 1; p <= phase; p++) {
            boolean skipped = p == 2 && o.getBooleanValue("skip_design");
            String state = skipped ? "已跳过" : p < phase ? STATES[p][STATES[p].length - 1] : STATES[p][step(o) - 1];
            states.add(obj("step", PHASE_NAMES[p], "ispass", skipped ? 1 : 0, "state", state));
        }
        return obj("id", o.get("id"), "status", phase, "status_name", PHASE_NAMES[phase] + "阶段", "time", time(o),
                "create_time", o.get("create_time"), "progress", PROGRESS[phase][step(o) - 1], "state", states);
    }

    private JSONObject orderSummary(JSONObject o, JSONObject user) { // OnGoingOrderBean
        JSONObject r = obj("id", o.get("id"), "good_ids", o.getString("good_ids"), "example_image", cover(o),
                "customer_id", "" + o.get("user_id"), "userid", o.get("user_id"), "budget", o.getString("budget"),
                "order_num", orderNum(o), "create_time", o.get("create_time"), "remark", o.getString("remark"),
                "need_name", o.get("need_name"), "phone", user.get("phone"), "company_name", user.get("company_name"),
                "username", user.get("name"), "status", phase(o), "type", o.get("type"),
                "single_budget", o.getString("single_budget"), "quantity_budget", o.getString("quantity_budget"));
        JSONObject industry = byId(list("industries"), o.getIntValue("classify_id")); // the need's industry, as chosen
        r.put("classify_name", industry == null ? "" : industry.getString("class_name"));
        for (String key : new String[]{"fanganqueren_time", "designqueren_time", "yangpinqueren_time", "complete_time"}) {
            r.put(key, milestone(o, key));
        }
        return r;
    }

    private JSONObject needDetail(JSONObject o, JSONObject user) { // type "0": NeedDetailBean, "1": OrderDetailBean
        JSONObject r = orderSummary(o, user);
        if ("0".equals(o.getString("type"))) r.put("example_image", csv(o.getString("example_image")));
        else r.put("good_list", map(idsToGoods(ids(o.getString("good_ids"))), g -> goods2(g, user)));
        return ok(r);
    }

    private JSONObject planDetail(JSONObject o) { // PlanBean2
        if (!reached(o, 1, 2)) return fail("客户经理正在制定方案，请稍候");
        JSONArray goods = goods3List(o, false);
        int total = 0;
        for (Object g : goods) total += ((JSONObject) g).getIntValue("sum");
        return ok(obj("id", o.get("id"), "order_id", o.get("id"), "user_id", "" + o.get("user_id"), "programe_name", o.get("need_name"),
                "detail", "为「" + o.getString("need_name") + "」配置 " + goods.size() + " 件商品", "create_time", o.get("create_time"),
                "status", planStatus(o), "goods_ids", join(planGoodIds(o)), "total", total, "goods_list", goods));
    }

    private JSONObject designDetail(JSONObject o) { // DesignBean2
        if (o.getBooleanValue("skip_design")) return fail("此订单无需设计");
        if (!reached(o, 2, 2)) return fail("设计师正在设计，请稍候");
        return ok(obj("id", o.get("id"), "order_id", o.get("id"), "user_id", "" + o.get("user_id"), "programe_name", o.get("need_name"),
                "good_ids", join(planGoodIds(o)), "detail", "", "create_time", o.get("create_time"), "status", designStatus(o),
                "goods_list", goods3List(o, true)));
    }

    private JSONObject sampleList(JSONObject o) { // PatternListBean
        if (!reached(o, 3, 2)) return fail("打样清单待上传");
        JSONArray rows = rows(o);
        double example = 0, cost = 0, fee = 0;
        for (Object r : rows) {
            example += Double.parseDouble(((JSONObject) r).getString("example_price"));
            cost += Double.parseDouble(((JSONObject) r).getString("example_cost_price"));
            fee += Double.parseDouble(((JSONObject) r).getString("cost_mass_fee"));
        }
        return ok(obj("id", o.get("id"), "order_id", "" + o.get("id"), "user_id", "" + o.get("user_id"), "type", "1",
                "number", "" + rows.size(), "cost_price", money(cost), "example_price", money(example), "logistics_cost", "20.00",
                "profit", "", "money", money(example + 20), "total", (int) Math.round(example + 20),
                "remark", "样品寄出后请在 7 天内确认", "create_time", o.get("create_time"), "replay_time", milestone(o, "sample_letter_time"),
                "example_confirmation_letter", letter(o, 3), "cost_mass_fee", money(fee),
                "contract_image", pictures("contract", "sample_" + o.get("id"), 2), "goods_list", rows));
    }

    private JSONObject exampleDetail(JSONObject o) { // PatternCheckOuterBean
        if (!reached(o, 3, 6)) return fail("样品制作中，请稍候");
        JSONArray goods = new JSONArray();
        for (JSONObject g : planGoods(o)) {
            goods.add(obj("order_id", o.get("id"), "goods_name", g.get("goods_name"), "parameter", g.get("parameter"),
                    "design_image", designImage(o, g), "example_image", pictures("sample", o.get("id") + "_" + g.get("id"), 2)));
        }
        return ok(obj("status", at(o, 3, 6) ? 1 : 2, "goods_list", goods));
    }

    private JSONObject massList(JSONObject o) { // MassListBean
        if (!reached(o, 4, 2)) return fail("大货清单待上传");
        JSONArray rows = rows(o);
        double count = 0, fee = 0;
        for (Object r : rows) {
            count += Double.parseDouble(((JSONObject) r).getString("mass_count_price"));
            fee += Double.parseDouble(((JSONObject) r).getString("cost_mass_fee"));
        }
        return ok(obj("id", o.get("id"), "order_id", "" + o.get("id"), "user_id", "" + o.get("user_id"),
                "money", money(count - fee + 200), "type", "1", "number", "" + rows.size(), "cost_price", money(count),
                "logistics_cost", "200.00", "tax_transport", "0", "profit", "", "replay_time", milestone(o, "mass_letter_time"),
                "create_time", o.get("create_time"), "mass_confirmation_letter", letter(o, 4), "status", reached(o, 4, 3) ? 1 : 0,
                "contract_image", pictures("contract", "mass_" + o.get("id"), 2), "goods_list", rows));
    }

    private JSONObject massAccept(JSONObject o) { // MassListBean of the goods delivered
        return reached(o, 4, 5) ? massList(o) : fail("大货尚未开始制作");
    }

    private JSONObject historyDetail(JSONObject o) { // HistoryOrderDetailBean
        String id = "" + o.get("id");
        JSONObject r = obj("id", o.get("id"), "order_num", orderNum(o), "need_name", o.get("need_name"),
                "complete_time", milestone(o, "complete_time"), "fanganqueren_time", milestone(o, "fanganqueren_time"),
                "designqueren_time", milestone(o, "designqueren_time"), "yangpinqueren_time", milestone(o, "yangpinqueren_time"));
        if (reached(o, 1, 2)) r.put("fangan", obj("id", o.get("id"), "order_id", id, "programe_name", o.get("need_name"),
                "create_time", o.get("create_time"), "replay_time", milestone(o, "fanganqueren_time")));
        if (reached(o, 2, 2) && !o.getBooleanValue("skip_design")) {
            List<String> images = new ArrayList<>();
            for (JSONObject g : planGoods(o)) images.addAll(pictures("design", id + "_" + g.get("id"), 3));
            r.put("design", obj("id", o.get("id"), "order_id", id, "design_image", images, "create_time", o.get("create_time"),
                    "reply_time", milestone(o, "designqueren_time")));
        }
        if (reached(o, 3, 2)) r.put("dayang_hetong", contract(sampleList(o).getJSONObject("result")));
        if (reached(o, 4, 2)) r.put("dahuo_hetong", contract(massList(o).getJSONObject("result")));
        if (reached(o, 4, 6) && !rows(o).isEmpty()) r.put("dahuo_wuliu", obj("id", o.get("id"), "order_id", id, "tracking_name", "顺丰速运",
                "tracking_number", rows(o).getJSONObject(0).get("tracking_number"), "code", "SF", "create_time", time(o)));
        return ok(r);
    }

    private static JSONObject contract(JSONObject list) {
        JSONObject c = copy(list);
        c.remove("goods_list");
        return c;
    }

    private JSONObject afterSale(JSONObject a, boolean detail) { // AfterServiceOrderBean / AfterServiceOrderDetailBean
        JSONObject o = byId(list("orders"), a.getIntValue("orderid"));
        JSONObject row = o == null ? null : byId(rowList(o), a.getIntValue("mass_list_id"));
        JSONObject reason = byId(list("reasons"), a.getIntValue("reason"));
        JSONObject r = obj("id", a.get("id"), "goods_name", row == null ? "" : row.get("goods_name"),
                "parameter", row == null ? "" : row.get("parameter"), "type", a.get("type"),
                "reason_name", reason == null ? "" : reason.get("reason_name"), "status", a.get("status"),
                "example_image", row == null ? "" : row.get("example_image"));
        if (detail) {
            r.putAll(obj("userid", a.get("user_id"), "orderid", a.get("orderid"), "reason", a.get("reason"),
                    "sale_number", a.get("sale_number"), "mass_list_id", a.get("mass_list_id"), "voucher_image", a.get("voucher_image"),
                    "refuse_reason", a.get("refuse_reason"), "remark", a.get("remark"), "create_time", a.get("create_time"),
                    "update_time", a.get("update_time")));
        }
        return r;
    }

    /** One row per goods of the order's plan (GoodsBeanForPatternList); row id = order id * 100 + position. */
    private JSONArray rows(JSONObject o) {
        JSONArray out = new JSONArray();
        List<JSONObject> goods = planGoods(o);
        boolean shipped = reached(o, 4, 6);
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.get(i);
            int rowId = o.getIntValue("id") * 100 + i + 1, n = g.getIntValue("min_number");
            double p = price(g);
            boolean applied = first(list("after_sales"), a -> a.getIntValue("mass_list_id") == rowId) != null;
            out.add(obj("id", rowId, "order_id", o.get("id"), "goods_name", g.get("goods_name"), "parameter", g.get("parameter"),
                    "example_price", money(p * 3), "mass_price", money(p), "pcs", "2", "tax", g.get("tax"), "transport", g.get("transport"),
                    "customized", g.get("customized"), "cost_mass_fee", money(p * 3), "example_cost_price", money(p * 1.5),
                    "mass_cost_price", money(p * n), "mass_count_price", money(p * n), "e_customized", "", "e_transport", "", "e_tax", "",
                    "remark", "", "design_image", designImage(o, g), "example_image", pictures("sample", o.get("id") + "_" + g.get("id"), 1).get(0),
                    "mass_cycle", "20", "examle_cycle", "7", "number", "" + n,
                    "tracking_number", shipped ? "SF" + (7000000 + rowId) : "", "caigou_list_id", shipped ? "CG" + rowId : "",
                    "example_contract_image", String.join(",", pictures("contract", "sample_" + o.get("id"), 2)),
                    "programe_good_id", g.get("id"), "status", applied ? 1 : 0));
        }
        return out;
    }

    private List<JSONObject> rowList(JSONObject o) {
        List<JSONObject> out = new ArrayList<>();
        for (Object r : rows(o)) out.add((JSONObject) r);
        return out;
    }

    private JSONArray goods3List(JSONObject o, boolean withDesign) { // GoodsBean3 rows of the plan
        JSONArray out = new JSONArray();
        for (JSONObject g : planGoods(o)) {
            JSONObject r = goods2(g, null);
            r.remove("shop_cart");
            int n = g.getIntValue("min_number");
            r.putAll(obj("number", "" + n, "sum", (int) Math.round(price(g) * n), "jiaoyi_price", g.get("price"),
                    "type_son_id", g.get("type_children_id"), "is_closed", 0));
            if (withDesign) r.put("design", pictures("design", o.get("id") + "_" + g.get("id"), 3));
            out.add(r);
        }
        return out;
    }

    private String designImage(JSONObject o, JSONObject g) {
        return o.getBooleanValue("skip_design") ? g.getString("goods_image") : pictures("design", o.get("id") + "_" + g.get("id"), 1).get(0);
    }

    private static List<String> pictures(String kind, String name, int count) {
        List<String> out = new ArrayList<>();
        for (int k = 1; k <= count; k++) out.add("/uploads/" + kind + "/" + name + "_" + k + ".jpg");
        return out;
    }

    /** The signed list: the uploaded signature, or a seeded one for orders that were past signing already. */
    private String letter(JSONObject o, int phase) {
        String key = phase == 3 ? "sample_letter" : "mass_letter";
        if (o.containsKey(key)) return o.getString(key);
        return reached(o, phase, 3) ? "/uploads/sign/" + key + "_" + o.get("id") + ".png" : "";
    }

    private String cover(JSONObject o) {
        List<String> pictures = csv(o.getString("example_image"));
        if (!pictures.isEmpty()) return pictures.get(0);
        List<JSONObject> goods = idsToGoods(ids(o.getString("good_ids")));
        return goods.isEmpty() ? "" : goods.get(0).getString("goods_image");
    }

    /** A milestone time: as recorded, else (for seeded orders past it) the order's creation time, else "". */
    private String milestone(JSONObject o, String key) {
        if (o.containsKey(key)) return o.getString(key);
        boolean past;
        switch (key) {
            case "fanganqueren_time": past = reached(o, 2, 1); break;
            case "designqueren_time": past = reached(o, 3, 1) && !o.getBooleanValue("skip_design"); break;
            case "yangpinqueren_time": past = reached(o, 4, 1); break;
            case "complete_time": past = phase(o) >= 5; break;
            case "sample_letter_time": past = reached(o, 3, 3); break;
            case "mass_letter_time": past = reached(o, 4, 3); break;
            default: past = false;
        }
        return past ? o.getString("create_time") : "";
    }

    private static String orderNum(JSONObject o) {
        return o.containsKey("order_num") ? o.getString("order_num")
                : "DD" + o.getString("create_time").replaceAll("\\D", "").substring(0, 8) + o.get("id");
    }

    private static String time(JSONObject o) {
        return o.containsKey("time") ? o.getString("time") : o.getString("create_time");
    }

    // ---- order state ----

    private static int phase(JSONObject o) {
        return o.getIntValue("phase");
    }

    private static int step(JSONObject o) {
        return Math.max(1, o.getIntValue("step"));
    }

    /** True once the order has reached state number step of phase (or gone past that phase). */
    private static boolean reached(JSONObject o, int phase, int step) {
        return phase(o) > phase || phase(o) == phase && step(o) >= step;
    }

    private static boolean at(JSONObject o, int phase, int step) {
        return phase(o) == phase && step(o) == step;
    }

    private static int planStatus(JSONObject o) { // 1 waiting for the customer, 0 being changed, 2 confirmed
        return o.containsKey("plan_status") ? o.getIntValue("plan_status") : reached(o, 2, 1) ? 2 : 1;
    }

    private static int designStatus(JSONObject o) {
        return o.containsKey("design_status") ? o.getIntValue("design_status") : reached(o, 3, 1) ? 2 : 1;
    }

    private static void moveTo(JSONObject o, int phase, int step) {
        o.put("phase", phase);
        o.put("step", step);
        o.put("time", now());
    }

    /** The last state of the phase is reached: the order enters the next phase (design may be skipped), 5 = finished. */
    private static void nextPhase(JSONObject o) {
        int next = phase(o) + 1;
        if (next == 2 && o.getBooleanValue("skip_design")) next = 3;
        moveTo(o, next, 1);
        if (next == 5) o.put("complete_time", now());
    }

    private List<Integer> planGoodIds(JSONObject o) {
        return ids(o.containsKey("plan_goods") ? o.getString("plan_goods") : o.getString("good_ids"));
    }

    private List<JSONObject> planGoods(JSONObject o) {
        return idsToGoods(planGoodIds(o));
    }

    // ---- goods and plan beans ----

    private JSONObject goods2(JSONObject g, JSONObject user) { // GoodsBean2
        JSONObject r = copy(g);
        r.putAll(obj("min_price", g.get("begin_price"), "max_price", g.get("end_price"), "good_sku", "SKU" + g.get("id"),
                "supplier_ids", "", "type_id", industryOf(g.getIntValue("type_children_id")), "create_time", "2024-04-01 10:00:00",
                "shop_cart", user != null && cart(user).contains(g.getIntValue("id")) ? 1 : 0));
        return r;
    }

    private JSONObject goodsBean(JSONObject g, JSONObject user) { // GoodsBean (search results)
        return obj("id", g.get("id"), "goods_image", g.get("goods_image"), "goods_name", g.get("goods_name"),
                "parameter", g.get("parameter"), "price", g.get("price"),
                "begin_price", Double.parseDouble(g.getString("begin_price")), "end_price", Double.parseDouble(g.getString("end_price")),
                "tax_shipping", "关税" + g.getString("tax") + "，运费" + g.getString("transport"), "create_time", "2024-04-01 10:00:00",
                "is_singgleprice", "0", "shop_cart", user != null && cart(user).contains(g.getIntValue("id")) ? 1 : 0);
    }

    private JSONObject planBean(JSONObject p) { // PlanBean
        JSONObject r = copy(p);
        r.remove("hot");
        r.put("goods_count", ids(p.getString("goods_ids")).size());
        return r;
    }

    private List<JSONObject> idsToGoods(List<?> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject g = byId(list("goods"), ((Number) id).intValue());
            if (g != null) out.add(g);
        }
        return out;
    }

    private static double price(JSONObject g) {
        return Double.parseDouble(g.getString("price"));
    }

    // ---- per-user data ----

    private List<JSONObject> orders(JSONObject user) { // newest first
        List<JSONObject> out = filter(list("orders"), o -> o.getIntValue("user_id") == user.getIntValue("id"));
        out.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return out;
    }

    private JSONObject order(JSONObject user, int id) {
        JSONObject o = byId(list("orders"), id);
        return o != null && o.getIntValue("user_id") == user.getIntValue("id") ? o : null;
    }

    private static boolean owns(JSONObject user, JSONObject a) {
        return a.getIntValue("user_id") == user.getIntValue("id");
    }

    private List<Object> cart(JSONObject user) {
        return perUser("carts", user);
    }

    private List<Object> history(JSONObject user) {
        return perUser("history", user);
    }

    private List<Object> perUser(String key, JSONObject user) {
        JSONObject all = data.getJSONObject(key);
        String id = "" + user.getIntValue("id");
        if (!all.containsKey(id)) all.put(id, new JSONArray());
        return all.getJSONArray(id);
    }

    private String save(String kind, ShopServer.Part p) {
        String name = p.filename == null ? "" : p.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "")
                : p.type.contains("jpeg") ? ".jpg" : ".png";
        String path = "/uploads/" + kind + "/" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "/"
                + (++uploadCount) + ext;
        String type = p.type.isEmpty() || p.type.startsWith("application/octet") ? (ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "image/png") : p.type;
        uploads.put(path, new Upload(p.bytes, type));
        return path;
    }

    // ---- small helpers ----

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data.getJSONArray(key)) out.add((JSONObject) o);
        return out;
    }

    private static JSONObject byId(List<JSONObject> items, int id) {
        return first(items, x -> x.getIntValue("id") == id);
    }

    private static JSONObject first(List<JSONObject> items, java.util.function.Predicate<JSONObject> test) {
        for (JSONObject x : items) if (test.test(x)) return x;
        return null;
    }

    private static List<JSONObject> filter(List<JSONObject> items, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : items) if (test.test(x)) out.add(x);
        return out;
    }

    private static JSONArray map(List<JSONObject> items, java.util.function.Function<JSONObject, JSONObject> f) {
        JSONArray out = new JSONArray();
        for (JSONObject x : items) out.add(f.apply(x));
        return out;
    }

    /** Page page_num (1 first; 0 or less is page 1) of PAGE_SIZE items. */
    private static <T> List<T> page(List<T> items, int pageNum) {
        int from = (Math.max(1, pageNum) - 1) * PAGE_SIZE;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static int nextId(JSONArray items) {
        int max = 0;
        for (Object o : items) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        return max + 1;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : csv(csv)) {
            try {
                out.add(Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    private static List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static String join(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) sb.append(sb.length() == 0 ? "" : ",").append(id);
        return sb.toString();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField);
    }

    /** An ordered object from key, value, key, value... */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    static JSONObject reply(int code, String message, Object result) {
        return obj("code", code, "message", message, "result", result);
    }

    static JSONObject ok(Object result) {
        return reply(1, "成功", result);
    }

    static JSONObject ok(Object result, String message) {
        return reply(1, message, result);
    }

    static JSONObject fail(String message) {
        return reply(0, message, null);
    }
}
