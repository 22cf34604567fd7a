// Stand-in for the interstitial ad SDK: counts the ads it is asked to show and shows none.
package ad;

import android.content.Context;

public final class InterstitialAd {
    public static int shown;

    private InterstitialAd() {
    }

    public static void show(Context context) {
        shown++;
    }
}
