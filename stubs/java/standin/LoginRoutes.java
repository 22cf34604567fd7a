// Stand-in for the app's backend: SMS codes, SMS login, one-key (tourist) login, QQ login and password reset.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** One-key login takes a token this server issued (its user again) or a new one (a tourist account of its own). */
public final class LoginRoutes implements Routes {
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** The code last sent to mobile and not used yet (what the SMS would show); null when none. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public void register(StandInServer s) {
        s.route("login/sms/send", r -> {
            codes.put(r.param("mobile"), String.format("%04d", random.nextInt(10000)));
            return null;
        });
        s.route("login/sms", r -> session(s, s.store.userByMobile(verified(r, "code"), true)));
        s.route("login/tours", r -> {
            Store.User u = s.store.userByToken(r.param("token"));
            if (u == null) {
                u = s.store.userByMobile("tours:" + r.param("token"), true);
                u.info.addProperty("isTourist", 1);
            }
            return session(s, u);
        });
        s.route("login/qq", r -> {
            if (r.param("openid") == null || r.param("access_token") == null) throw new ApiError(400, "QQ授权失败");
            return session(s, s.store.userByMobile("qq:" + r.param("openid"), true));
        });
        s.route("login/password/reset", r -> {
            Store.User u = s.store.userByMobile(verified(r, "verify"), false);
            if (u == null) throw new ApiError(404, "该手机号未注册");
            u.password = r.param("password");
            return null;
        });
    }

    /** The mobile whose code the request carries under key; the code is used up. */
    private String verified(Req r, String key) {
        String mobile = r.param("mobile");
        String code = r.param(key);
        if (code == null || !code.equals(codes.get(mobile))) throw new ApiError(400, "验证码错误");
        codes.remove(mobile);
        return mobile;
    }

    private static JsonObject session(StandInServer s, Store.User u) {
        return s.store.newSession(u).info;
    }
}
