/*
 * Matches return types of the form LiveData<ApiResponse<T>>, unwrapping wildcards at each level,
 * and gives T to LiveDataCallAdapter; any other return type gets null from this factory.
 */
package app.main;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/** Gives the LiveData adapter to service methods that return LiveData of ApiResponse. */
public final class CallAdapterFactories {
    public static CallAdapter.Factory create() {
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                Type inner = argOf(returnType, LiveData.class);
                Type body = inner == null ? null : argOf(inner, ApiResponse.class);
                // A LiveData that does not hold ApiResponse, e.g. LiveData<String>, fails at once
                // rather than being passed over.
                if (inner != null && body == null) {
                    throw new IllegalArgumentException("LiveData must hold ApiResponse<T>: " + returnType);
                }
                return body == null ? null : new LiveDataCallAdapter(body);
            }
        };
    }

    private static Type argOf(Type type, Class<?> raw) {
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != raw) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        // For LiveData<? extends ApiResponse<T>> the wildcard's first upper bound is taken, so it
        // matches the same way as LiveData<ApiResponse<T>>.
        return arg instanceof WildcardType ? ((WildcardType) arg).getUpperBounds()[0] : arg;
    }
}
