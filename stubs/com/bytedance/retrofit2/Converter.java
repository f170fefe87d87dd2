// Replacement for the maker's retrofit fork: converts response bodies to objects and @Body objects to bytes.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /** A converter to the given type, or null if this factory doesn't handle it. */
        public abstract Converter<TypedInput, ?> responseBodyConverter(Type type);

        public abstract Converter<Object, TypedByteArray> requestBodyConverter(Type type);
    }
}
