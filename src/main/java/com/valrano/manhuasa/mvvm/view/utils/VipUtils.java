/*
 * Answers VIP questions from the signed-in user's isvip level. The level reads as 0 when there is
 * no user or no level.
 */
package com.valrano.manhuasa.mvvm.view.utils;

import com.valrano.manhuasa.app.AppState;
import com.valrano.manhuasa.mvvm.model.bean.UserInfo;

import java.util.Objects;

/** VIP rules on AppState.userInfo.isvip: 7 is a member; 2, 3, 4, 5 and 10 are members who can upgrade. */
public final class VipUtils {
    public static boolean isVip() {
        // For example, level 4 counts as VIP through canUpgradeVip, while level 0 or 1 does not.
        return level() == 7 || canUpgradeVip();
    }

    public static boolean canUpgradeVip() {
        int v = level();
        return v == 2 || v == 3 || v == 4 || v == 5 || v == 10;
    }

    public static boolean canShowAd() {
        return !isVip();
    }

    /**
     * Uses UserInfo's equals. Two nulls count as unchanged, and null against a user counts as
     * changed.
     */
    public static boolean isUserChanged(UserInfo old, UserInfo now) {
        return !Objects.equals(old, now);
    }

    private static int level() {
        UserInfo user = AppState.userInfo;
        Integer v = user == null ? null : user.getIsvip();
        return v == null ? 0 : v;
    }
}
