/*
 * Builds Retrofit services and caches one Retrofit instance, rebuilding it only when the resolved
 * base URL changes. Its OkHttp client adds a token header from AppState.accessToken to each
 * request.
 */
package app.tools.core.net;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.app.App;
import com.valrano.manhuasa.app.AppState;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit services on the server base URL (system property "manhuasa.baseUrl", else R.string.base_url). */
public final class ApiClient {
    private static String baseUrl;
    private static Retrofit retrofit;

    /**
     * Synchronized, so concurrent callers see one consistent cached instance and URL.
     */
    public static synchronized <T> T create(Class<T> api) {
        // A non-empty system property overrides the string resource; an empty one counts as unset.
        String url = System.getProperty("manhuasa.baseUrl");
        if (url == null || url.isEmpty()) url = App.instance.getString(R.string.base_url);
        // For example, the first call builds because retrofit is null, a later call with the same
        // URL reuses it, and a changed property forces a rebuild.
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                // Read on every request, so a token set after the service was created is still
                // sent. A null or empty token sends no header.
                String token = AppState.accessToken;
                if (token != null && !token.isEmpty()) request = request.newBuilder().header("token", token).build();
                return chain.proceed(request);
            }).build();
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit.create(api);
    }
}
