/*
 * Builds Retrofit clients for a base URL with a Gson converter, call adapters, an HTTP executor
 * and a stack of request interceptors. init stores the package name, app version, BOE flag and BOE
 * header in static fields that createCompatibleRetrofit reads, so init should run first. Before
 * init, the common-params interceptor gets null values and the BOE interceptor is skipped. Three
 * pieces are looked up by reflection: the RxJava2 call adapter, the account token interceptor and
 * the debug interceptor. Each is left out when its class or call fails.
 */
package com.bytedance.ttgame.main.internal.net.retrofit;

import androidx.annotation.Keep;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.main.BoeHeaderInterceptor;
import app.main.CallAdapterFactories;
import app.main.CommonParamsInterceptor;
import app.wrapper_net.GsonConverterFactories;
import app.wrapper_net.HeaderInterceptor;
import app.wrapper_net.HttpClientProvider;
import app.wrapper_net.HttpExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import timber.log.Timber;

@Keep
final public class TTRetrofitFactory {
    private static String packageName;
    private static String appVersion;
    private static boolean isBoe;
    private static String boeHeader;
    /**
     * Resolved once in the static block below. Both fields stay null when the RxJava2 adapter
     * class is absent, and createCompatibleRetrofit then skips that adapter.
     */
    private static Class rxJava2CallAdapterFactoryClass;
    private static Method rxJava2CallAdapterFactoryCreateMtd;

    public static void init(String packageName,
                            String appVersion,
                            boolean isBoe,
                            String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
        TTRetrofitFactory.isBoe = isBoe;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    /**
     * One Gson instance with default settings, shared by every Retrofit this factory builds.
     */
    private static final Gson sGson = new GsonBuilder().create();

    static {
        try {
            // Looking the class up by name lets this run when the class is not on the classpath.
            // Any failure is swallowed and leaves both fields null.
            rxJava2CallAdapterFactoryClass = Class.forName("com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd = rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception ignored) {
        }
    }

    public static Retrofit createCompatibleRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactories.create(sGson))
                .addCallAdapterFactory(CallAdapterFactories.create());
        if (rxJava2CallAdapterFactoryCreateMtd != null) {
            try {
                // Method.invoke ignores the receiver for a static method. Any exception here only
                // leaves the RxJava2 adapter out.
                builder.addCallAdapterFactory((CallAdapter.Factory) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass));
            } catch (Exception ignored) {
            }
        }
        Interceptor ttTokenInterceptor = null;
        try {
            // A new token interceptor is built through its public no-arg constructor on each call,
            // so every Retrofit gets its own. If that fails, the interceptor is not added and an
            // error is logged below.
            Class ttTokenInterceptorClass = Class.forName("com.ss.android.account.token.TTTokenInterceptor");
            Constructor constructor = ttTokenInterceptorClass.getConstructor();
            ttTokenInterceptor = (Interceptor) constructor.newInstance();
        } catch (Exception ignored) {
        }

        // Interceptors are added in this order: headers, common params, then the optional token,
        // BOE and debug interceptors.
        builder.httpExecutor(new HttpExecutor())
                .setEndpoint(baseUrl)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CommonParamsInterceptor(packageName, appVersion));

        // 每次都是新的实例
        if (ttTokenInterceptor != null) {
            builder.addInterceptor(ttTokenInterceptor);
        } else {
            Timber.tag("gsdk").e("ttTokenInterceptor is null 非自研渠道不影响");
        }

        // isBoe and boeHeader come from init. Before init, isBoe is false and this step is
        // skipped.
        if (isBoe) {
            builder.addInterceptor(new BoeHeaderInterceptor(boeHeader));
        }

        Interceptor interceptor = null;
        try {
            // getDebugSdkInterceptor is called on the service that ModuleManager returns for
            // IDebugService. A missing class, method or service, or a failed call, leaves the
            // interceptor null, and nothing is added.
            Class debugServiceClass = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Class debugServiceImplClass = Class.forName("com.bytedance.ttgame.module.debug.impl.DebugService");

            Method method = debugServiceImplClass.getDeclaredMethod("getDebugSdkInterceptor");

            interceptor = (Interceptor) method.invoke(ModuleManager.INSTANCE.getService(debugServiceClass));
        } catch (Exception ignored) {
        }


        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        // The supplier hands out a new HttpClientProvider each time it is asked.
        builder.client(() -> new HttpClientProvider());

        return builder.build();
    }

}
