// Stand-in for the carrier one-key login SDK: hands out this device's pre-login token.
package onekey;

import java.util.UUID;

public final class OneKeyLogin {
    private static final String TOKEN = UUID.randomUUID().toString();

    private OneKeyLogin() {
    }

    public static String getToken() {
        return TOKEN;
    }
}
