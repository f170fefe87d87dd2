// Replacement for the maker's retrofit fork: turns a Call into a service method's declared return type.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface CallAdapter<T> {
    /** The type the response body is converted to. */
    Type responseType();

    <R> Object adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for this return type of a service method, or null if this factory doesn't handle it. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);
    }
}
