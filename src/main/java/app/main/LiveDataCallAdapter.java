/*
 * Adapts Retrofit calls into LiveData that starts the request the first time an observer becomes
 * active and posts a single ApiResponse. A successful response carries its body; an error carries
 * the error body text or, failing that, the HTTP reason phrase. The Link header is parsed into a
 * rel-to-URL map and x-tt-logid is passed through. A transport failure posts an ApiResponse built
 * from the throwable.
 */
package app.main;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * A Retrofit adapter that converts the Call into a LiveData of ApiResponse.
 *
 */
class LiveDataCallAdapter implements CallAdapter<LiveData<ApiResponse<?>>> {
    /**
     * The body type Retrofit converts responses into, reported back through responseType.
     */
    private final Type type;
    /**
     * Create a new CallAdapter that wraps the response into a {@link LiveData} of
     * {@link ApiResponse}.
     *
     * @param responseType The response type.
     */
    public LiveDataCallAdapter(Type responseType) {
        type = responseType;
    }
    @Override
    public Type responseType() {
        return type;
    }

    public <R> LiveData<ApiResponse<?>> toLiveData(final Call<R> call) {
        return new LiveData<ApiResponse<?>>() {
            // Per-LiveData flag, so the call is enqueued at most once even as observers come and
            // go. Later activations only see the already posted value.
            AtomicBoolean started = new AtomicBoolean(false);
            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // Callbacks arrive off the main thread, so results are delivered with
                    // postValue rather than setValue.
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, SsResponse<R> response) {
                            int status = response.code();
                            R result = null;
                            String err = null;
                            Map<String, String> links = new HashMap<>();
                            if (response.isSuccessful()) {
                                result = response.body();
                            } else {
                                if (response.errorBody() != null){
                                    // Try-with-resources closes the error stream even when reading
                                    // fails. On an IOException, err stays null and the reason
                                    // phrase is used.
                                    try (InputStream ssInputStream = response.errorBody().in()) {
                                        err = new String(ssInputStream.readAllBytes(), StandardCharsets.UTF_8);
                                    } catch (IOException e) {
                                        Timber.e(e, "error while parsing response");
                                    }
                                }
                                // Example: a 404 with an empty or whitespace-only body gets err
                                // set to the reason phrase, such as "Not Found".
                                if (err == null || err.trim().length() == 0) {
                                    err = response.raw().getReason();
                                }
                            }

                            String linkHeader = null;
                            List<Header> headers = response.headers();
                            String logid = null;
                            if (null != headers && headers.size() > 0){
                                for (Header header:headers){
                                    // Header names are compared ignoring case, as HTTP defines
                                    // them. A later header overrides an earlier one.
                                    if ("link".equalsIgnoreCase(header.getName())){
                                        linkHeader = header.getValue();
                                    }

                                    if ("x-tt-logid".equalsIgnoreCase(header.getName())){
                                        logid = header.getValue();
                                    }
                                }
                            }

                            if (linkHeader == null) {
                                // No Link header gives an immutable empty map.
                                links = Collections.emptyMap();
                            } else {
                                links = new ArrayMap<>();
                                Matcher matcher = LINK_PATTERN.matcher(linkHeader);

                                while (matcher.find()) {
                                    int count = matcher.groupCount();

                                    if (count == 2) {
                                        // The key is the rel name and the value is the URL. For
                                        // example, "</items?page=2>; rel=\"next\"" maps next to
                                        // /items?page=2. A repeated rel keeps the last URL.
                                        links.put(matcher.group(2), matcher.group(1));
                                    }
                                }
                            }
                            // On success, err is null. On an HTTP error, result is null and err
                            // holds the message.
                            ApiResponse<R> apiResponse = new ApiResponse<>(status, result, err, links, logid);
                            postValue(apiResponse);
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(new ApiResponse<R>(t));
                        }
                    });
                }
            }
        };
    }

    @Override
    public Object adapt(Call call) {
        return toLiveData(call);
    }

    /**
     * Group 1 is the text inside angle brackets and group 2 is the rel value. The rel must be
     * letters and digits only, so a value such as rel="first-page" is not matched.
     */
    final static Pattern LINK_PATTERN = Pattern.compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");
}
