// Stand-in for the app's backend: privacy mode, turned on with a password and off with the same password.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class PrivacyRoutes implements Routes {
    private final Map<Integer, String> passwords = new HashMap<>();

    public void register(StandInServer s) {
        s.route("privacy/mode", r -> {
            Store.User u = r.requireUser();
            int mode = r.intParam("mode", 0);
            if (mode == 0 && !Objects.equals(passwords.get(u.id), r.param("password"))) return 2;
            if (mode == 1) passwords.put(u.id, r.param("password")); else passwords.remove(u.id);
            u.info.addProperty("privacyMode", mode);
            return 1;
        });
    }
}
