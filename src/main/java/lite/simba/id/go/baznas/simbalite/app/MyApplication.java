package lite.simba.id.go.baznas.simbalite.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/** The application: one Volley queue for every screen's requests. */
public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return toServer(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public PrefManager getPrefManager() {
        return new PrefManager();
    }

    /** The stored login ("isLogin", written at login), read as getPrefManager().getUser().getAmilEmail(). */
    public class PrefManager {
        public PrefManager getUser() {
            return this;
        }

        public String getAmilEmail() {
            return getSharedPreferences("isLogin", MODE_PRIVATE).getString("email", null);
        }
    }

    /** When the setting "server.url" is given, every request goes to that server, keeping its path and query. */
    static String toServer(String url) {
        String server = System.getProperty("server.url");
        if (server == null) {
            return url;
        }
        // '<' and '>' (as in a placeholder token) are escaped, as Android's own HTTP stack does
        String rest = url.replaceFirst("^[a-zA-Z]+://[^/?#]*/?", "").replace("<", "%3C").replace(">", "%3E");
        return server.endsWith("/") ? server + rest : server + "/" + rest;
    }
}
