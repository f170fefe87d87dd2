// Replacement for the maker's retrofit fork: makes service interfaces into proxies whose calls run the interceptors and the client, converting bodies.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Retrofit {
    final String endpoint;
    private final Executor httpExecutor;
    private final Client.Provider client;
    private final List<Interceptor> interceptors;
    private final List<Converter.Factory> converters;
    private final List<CallAdapter.Factory> adapters;

    private Retrofit(Builder b) {
        endpoint = b.endpoint;
        httpExecutor = b.httpExecutor;
        client = b.client;
        interceptors = new ArrayList<>(b.interceptors);
        converters = new ArrayList<>(b.converters);
        adapters = new ArrayList<>(b.adapters);
    }

    /**
     * A method returns Call<T>, or whatever the first call adapter factory that accepts its return
     * type makes of the Call.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            Type returnType = method.getGenericReturnType();
            for (CallAdapter.Factory f : adapters) {
                CallAdapter<?> adapter = f.get(returnType, method.getAnnotations(), this);
                if (adapter != null) return adapter.adapt(new RealCall<>(method, args, adapter.responseType()));
            }
            if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Call.class) {
                return new RealCall<>(method, args, ((ParameterizedType) returnType).getActualTypeArguments()[0]);
            }
            throw new IllegalArgumentException("no call adapter for " + returnType + " of " + method);
        });
    }

    Converter<Object, TypedByteArray> requestBodyConverter(Type type) {
        for (Converter.Factory f : converters) {
            Converter<Object, TypedByteArray> c = f.requestBodyConverter(type);
            if (c != null) return c;
        }
        throw new IllegalArgumentException("no converter for @Body " + type);
    }

    private Object convert(TypedByteArray body, Type type) throws Exception {
        if (type == TypedInput.class || type == TypedByteArray.class) return body;
        if (type == String.class) return body.text();
        for (Converter.Factory f : converters) {
            Converter<TypedInput, ?> c = f.responseBodyConverter(type);
            if (c != null) return c.convert(body);
        }
        throw new IllegalArgumentException("no converter for " + type);
    }

    private final class RealCall<T> implements Call<T> {
        private final RequestBuilder builder;
        private final Type type;
        private Request request;

        RealCall(Method method, Object[] args, Type type) {
            this.builder = new RequestBuilder(Retrofit.this, method, args);
            this.type = type;
        }

        /** Null if the arguments don't make a request; execute() then throws why. */
        @Override
        public synchronized Request request() {
            try {
                if (request == null) request = builder.build();
            } catch (Exception ignored) {
            }
            return request;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SsResponse<T> execute() throws Exception {
            // A Call here may be executed or enqueued again and again, reusing the request that
            // request() cached, while a Retrofit Call throws IllegalStateException once it has
            // already been executed.
            Request r = request() != null ? request : builder.build();
            return (SsResponse<T>) new Chain(0, r).proceed(r);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void enqueue(Callback<T> callback) {
            httpExecutor.execute(() -> {
                if (callback instanceof ExpandCallback) ((ExpandCallback<T>) callback).onAsyncPreRequest(builder);
                SsResponse<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                if (callback instanceof ExpandCallback) ((ExpandCallback<T>) callback).onAsyncResponse(this, response);
                callback.onResponse(this, response);
            });
        }

        /** Interceptors in the order they were added; after the last one the client sends the request. */
        private final class Chain implements Interceptor.Chain {
            private final int index;
            private final Request request;

            Chain(int index, Request request) {
                this.index = index;
                this.request = request;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse<?> proceed(Request request) throws Exception {
                if (index < interceptors.size()) return interceptors.get(index).intercept(new Chain(index + 1, request));
                Response raw = client.get().execute(request);
                boolean ok = raw.getStatus() >= 200 && raw.getStatus() < 300;
                // Every 2xx body goes through convert in this stub, 204 and 205 included, while
                // Retrofit skips conversion and gives a null body for those two codes.
                return new SsResponse<>(raw, ok ? convert(raw.getBody(), type) : null, ok ? null : raw.getBody());
            }
        }
    }

    public static final class Builder {
        private String endpoint;
        private Executor httpExecutor;
        private Client.Provider client;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converters = new ArrayList<>();
        private final List<CallAdapter.Factory> adapters = new ArrayList<>();

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        /** The provider is asked for a client on every request. */
        public Builder client(Client.Provider client) {
            this.client = client;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapters.add(factory);
            return this;
        }

        public Retrofit build() {
            if (httpExecutor == null || client == null) throw new IllegalStateException("httpExecutor and client are required");
            return new Retrofit(this);
        }
    }
}
