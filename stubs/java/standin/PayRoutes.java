// Stand-in for the app's backend: coins, exchanges, tasks, VIP list, pay items, orders, coupons and VIP time.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Coins are the user's score. Orders stay unpaid; only a test's markPaid pays one, which gives its user the item's level (isvip). */
public final class PayRoutes implements Routes {
    private static final Set<Integer> UPGRADABLE = Set.of(2, 3, 4, 5, 10);
    private final JsonObject seed = Seed.load("pay").getAsJsonObject();
    private final Map<Store.User, Wallet> wallets = new HashMap<>();
    private static final int TOP_LEVEL = 7;
    private final List<Order> orders = new ArrayList<>();

    private static final class Wallet {
        final JsonObject info;
        int unlocks;
        int vipDays;
        boolean coupon;
        final Set<String> tasks = new HashSet<>();
        final JsonArray details = new JsonArray();

        Wallet(Store.User user) {
            info = user.info;
        }

        int coins() {
            return info.get("score").getAsInt();
        }

        void book(String title, int coins) {
            info.addProperty("score", coins() + coins);
            JsonObject d = new JsonObject();
            d.addProperty("title", title);
            d.addProperty("coins", coins);
            d.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            details.add(d);
        }
    }

    private static final class Order {
        final String id;
        final Store.User user;
        final int days;
        final int level;
        int status;

        Order(String id, Store.User user, int days, int level) {
            this.id = id;
            this.user = user;
            this.days = days;
            this.level = level;
        }
    }

    public void register(StandInServer s) {
        on(s, "pay/coins", r -> obj("coins", wallet(r).coins()));
        on(s, "pay/exchange/list", r -> seed.get("exchanges"));
        on(s, "pay/exchange", this::exchange);
        on(s, "pay/coins/details", r -> wallet(r).details);
        on(s, "pay/task/list", this::tasks);
        on(s, "pay/task/complete", this::completeTask);
        on(s, "pay/vip/list", r -> obj("list", seed.get("vipList")));
        on(s, "pay/items", r -> seed.getAsJsonArray("payItems"));
        on(s, "pay/items/default", r -> seed.getAsJsonArray("payItems").get(seed.get("defaultItem").getAsInt()));
        on(s, "pay/order/create", this::createOrder);
        on(s, "pay/order/url", r -> "pay://order/" + order(r).id);
        on(s, "pay/order/result", this::result);
        on(s, "pay/order/status", this::status);
        on(s, "pay/coupon", r -> coupon(wallet(r)));
        on(s, "pay/coupon/receive", this::receiveCoupon);
        on(s, "pay/coupon/status", r -> obj("status", wallet(r).coupon ? 1 : 0));
        on(s, "pay/video/unlock", r -> obj("num", wallet(r).unlocks));
        on(s, "pay/vip/time", this::vipTime);
        on(s, "pay/vip/upgrade", this::upgrade);
    }

    /** Test-only: the order is paid and its user gets its level; a top member stays one. */
    public synchronized void markPaid(String orderId) {
        for (Order o : orders) {
            if (!o.id.equals(orderId)) continue;
            o.status = 1;
            Wallet w = wallets.computeIfAbsent(o.user, Wallet::new);
            w.vipDays += o.days;
            if (o.user.info.get("isvip").getAsInt() != TOP_LEVEL) o.user.info.addProperty("isvip", o.level);
            o.user.info.addProperty("vipetime", LocalDate.now().plusDays(w.vipDays).toString());
        }
    }

    private void on(StandInServer s, String path, Handler h) {
        s.route(path, r -> {
            synchronized (this) {
                return h.handle(r);
            }
        });
    }

    private Wallet wallet(Req r) {
        return wallets.computeIfAbsent(r.requireUser(), Wallet::new);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, (Number) value);
        return o;
    }

    private static JsonObject find(JsonArray all, String key, String value, String missing) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw new ApiError(404, missing);
    }

    private Object exchange(Req r) {
        Wallet w = wallet(r);
        JsonObject item = find(seed.getAsJsonArray("exchanges"), "id", r.param("id"), "兑换项不存在");
        int cost = item.get("coins").getAsInt();
        if (w.coins() < cost) throw new ApiError(400, "金币不足");
        w.book(item.get("title").getAsString(), -cost);
        w.unlocks += item.get("unlocks").getAsInt();
        return w.coins();
    }

    private Object tasks(Req r) {
        Wallet w = wallet(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("done", w.tasks.contains(t.get("id").getAsString()) ? 1 : 0);
            list.add(t);
        }
        return obj("list", list);
    }

    private Object completeTask(Req r) {
        Wallet w = wallet(r);
        JsonObject task = find(seed.getAsJsonArray("tasks"), "id", r.param("task_id"), "任务不存在");
        if (!w.tasks.add(r.param("task_id"))) throw new ApiError(400, "任务已完成");
        int coins = task.get("coins").getAsInt() * ("1".equals(r.param("isDouble")) ? 2 : 1);
        w.book(task.get("title").getAsString(), coins);
        return coins;
    }

    private Object createOrder(Req r) {
        JsonObject item = find(seed.getAsJsonArray("payItems"), "id", r.param("commodityId"), "商品不存在");
        return newOrder(r.requireUser(), item.get("days").getAsInt() * Math.max(1, r.intParam("count", 1)), item.get("level").getAsInt());
    }

    private String newOrder(Store.User user, int days, int level) {
        Order o = new Order("PO" + (10001 + orders.size()), user, days, level);
        orders.add(o);
        return o.id;
    }

    private Order order(Req r) {
        Store.User user = r.requireUser();
        for (Order o : orders) if (o.user == user && o.id.equals(r.param("orderId"))) return o;
        throw new ApiError(404, "订单不存在");
    }

    private Object result(Req r) {
        Store.User user = r.requireUser();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user != user) continue;
            JsonObject res = new JsonObject();
            res.addProperty("orderStatus", o.status);
            return res;
        }
        throw new ApiError(404, "没有订单");
    }

    private Object status(Req r) {
        Order o = order(r);
        if (o.status != 1) throw new ApiError(402, "订单未支付");
        return o.user.info;
    }

    private JsonObject coupon(Wallet w) {
        JsonObject c = seed.getAsJsonObject("coupon").deepCopy();
        c.addProperty("status", w.coupon ? 1 : 0);
        return c;
    }

    private Object receiveCoupon(Req r) {
        Wallet w = wallet(r);
        if (!seed.getAsJsonObject("coupon").get("id").getAsString().equals(r.param("id"))) throw new ApiError(404, "优惠券不存在");
        if (w.coupon) throw new ApiError(400, "已领取");
        w.coupon = true;
        return coupon(w);
    }

    private Object vipTime(Req r) {
        JsonObject info = r.requireUser().info;
        JsonObject res = new JsonObject();
        res.add("isvip", info.get("isvip"));
        res.add("vipetime", info.get("vipetime"));
        res.addProperty("days", wallet(r).vipDays);
        return res;
    }

    private Object upgrade(Req r) {
        Store.User user = r.requireUser();
        if (!UPGRADABLE.contains(user.info.get("isvip").getAsInt())) throw new ApiError(403, "当前会员不可升级");
        return newOrder(user, seed.get("upgradeDays").getAsInt(), TOP_LEVEL);
    }
}
