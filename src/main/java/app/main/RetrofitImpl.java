/*
 * Wraps a Retrofit built by TTRetrofitFactory for one base URL and exposes only service-interface
 * creation through IRetrofit.
 */
package app.main;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.retrofit.TTRetrofitFactory;

public class RetrofitImpl implements IRetrofit {

    final Retrofit retrofit;

    public RetrofitImpl(String baseUrl) {

        retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);

    }

    @Override
    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
