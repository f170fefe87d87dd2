// Stand-in for the network wrapper's Gson converter: JSON bodies to and from objects with the given Gson.
package app.wrapper_net;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public final class GsonConverterFactories {
    private GsonConverterFactories() {
    }

    public static Converter.Factory create(Gson gson) {
        return new Converter.Factory() {
            /** An empty body gives null. */
            @Override
            public Converter<TypedInput, ?> responseBodyConverter(Type type) {
                return body -> {
                    try (Reader r = new InputStreamReader(body.in(), StandardCharsets.UTF_8)) {
                        return gson.fromJson(r, type);
                    }
                };
            }

            @Override
            public Converter<Object, TypedByteArray> requestBodyConverter(Type type) {
                return value -> new TypedByteArray("application/json; charset=UTF-8",
                        gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
