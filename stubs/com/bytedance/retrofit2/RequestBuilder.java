// Replacement for the maker's retrofit fork: builds the Request of one service-method call from its annotations and arguments.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet.TTNetInit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestBuilder {
    private final Retrofit retrofit;
    private final Method method;
    private final Object[] args;

    RequestBuilder(Retrofit retrofit, Method method, Object[] args) {
        this.retrofit = retrofit;
        this.method = method;
        this.args = args == null ? new Object[0] : args;
    }

    @SuppressWarnings("unchecked")
    Request build() throws IOException {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) throw new IllegalArgumentException("no @GET or @POST on " + method);
        String path = get != null ? get.value() : post.value();
        List<Header> headers = new ArrayList<>();
        Headers fixed = method.getAnnotation(Headers.class);
        if (fixed != null) {
            for (String h : fixed.value()) {
                int i = h.indexOf(':');
                headers.add(new Header(h.substring(0, i).trim(), h.substring(i + 1).trim()));
            }
        }
        StringBuilder query = new StringBuilder();
        StringBuilder form = null;
        TypedByteArray body = null;
        Object extraInfo = null;
        boolean commonParams = false;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object v = args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Url) {
                    if (v != null) path = v.toString();
                } else if (a instanceof Path) {
                    // A null argument puts the text "null" into the path in this stub, while
                    // Retrofit throws IllegalArgumentException for a null @Path value.
                    path = path.replace("{" + ((Path) a).value() + "}", encode(String.valueOf(v)));
                } else if (a instanceof Query) {
                    if (v != null) add(query, ((Query) a).value(), v);
                } else if (a instanceof QueryMap || a instanceof FieldMap) {
                    StringBuilder to = query;
                    if (a instanceof FieldMap) to = form = new StringBuilder();
                    // A null map is skipped here and null values are dropped by add, while
                    // Retrofit throws IllegalArgumentException for either; a second @FieldMap
                    // parameter here also starts a new form that replaces the first, and no
                    // @FormUrlEncoded marker is required, which Retrofit demands for @FieldMap.
                    if (v != null) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) add(to, e.getKey(), e.getValue());
                } else if (a instanceof HeaderList) {
                    if (v != null) headers.addAll((List<Header>) v);
                } else if (a instanceof Body) {
                    body = v instanceof TypedByteArray ? (TypedByteArray) v
                            : retrofit.requestBodyConverter(method.getGenericParameterTypes()[i]).convert(v);
                } else if (a instanceof ExtraInfo) {
                    extraInfo = v;
                } else if (a instanceof AddCommonParam) {
                    commonParams = Boolean.TRUE.equals(v);
                }
            }
        }
        if (form != null) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                    form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String url = join(retrofit.endpoint, path);
        if (query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
        if (commonParams) url = TTNetInit.addCommonParams(url);
        return new Request(get != null ? "GET" : "POST", url, headers, body, extraInfo);
    }

    /** An absolute URL stands alone; otherwise the path is joined to the endpoint with one slash. */
    private static String join(String endpoint, String path) {
        if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) return path;
        if (path.isEmpty() || endpoint == null) return endpoint == null ? path : endpoint;
        return endpoint.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    private static void add(StringBuilder to, Object name, Object value) {
        if (value == null) return;
        if (to.length() > 0) to.append('&');
        to.append(encode(String.valueOf(name))).append('=').append(encode(value.toString()));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
