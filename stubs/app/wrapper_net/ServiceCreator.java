// Stand-in for the network wrapper's ServiceCreator: a service proxy on the given base URL over HttpClientProvider.
package app.wrapper_net;

import com.bytedance.retrofit2.Retrofit;
import com.google.gson.Gson;

public final class ServiceCreator {
    private ServiceCreator() {
    }

    public static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .setEndpoint(baseUrl)
                .httpExecutor(new HttpExecutor())
                .client(HttpClientProvider::new)
                .addConverterFactory(GsonConverterFactories.create(new Gson()))
                .build()
                .create(service);
    }
}
