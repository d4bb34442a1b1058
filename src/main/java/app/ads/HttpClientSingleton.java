/*
 * Lazily creates one shared holder for an OkHttpClient; getInstance locks the class, builds the
 * holder on the first call and returns that same object afterwards.
 */
package app.ads;

import okhttp3.OkHttpClient;

public class HttpClientSingleton {

    public static HttpClientSingleton instance;
    public final OkHttpClient client;

    public HttpClientSingleton() {
        client = new OkHttpClient();
    }

    public synchronized static HttpClientSingleton getInstance() {
        if (instance == null) {
            synchronized (HttpClientSingleton.class) {
                if (instance == null) {
                    instance = new HttpClientSingleton();
                }
            }
        }
        return instance;
    }
}
