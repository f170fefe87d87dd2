/*
 * Implements the network client interface by handing GET and POST calls to the HTTP API service,
 * together with one IRetrofit that the constructor builds for a fixed base URL. Form posts and
 * byte posts catch every exception and return null, while GET lets exceptions reach the caller.
 * When a byte post fails with an error the cert-date check accepts, the main process shows a
 * warning toast on the main thread, and a shared flag keeps it from being shown again.
 */
package app.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.CustomToast;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.net.INetworkClient;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RetrofitNetworkClient implements INetworkClient {
    private final static String BASE_URL = "https://sdk-api.example/";
    /**
     * Static, so every client instance shares it; once set, it suppresses later warnings.
     */
    private static volatile boolean certWarningShown = false;
    private Context context;

    public RetrofitNetworkClient(Context context) {
        this.context = context;
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(BASE_URL);
    }

    private final IRetrofit retrofit;

    @Override
    public String get(String url, Map<String, String> headers) throws Exception {
        // Passes true and two nulls to the HTTP API service; its exceptions propagate to the
        // caller.
        return ModuleManager.INSTANCE.getService(TTHttpApi.class).get(retrofit, true, url, null, headers, null);
    }

    @Override
    public String post(String url, List<Pair<String, String>> params, Map<String, String> headers) {

        try {
            Map<String, String> map = new HashMap<>();
            // Pairs are flattened into a map, so a repeated key keeps its last value: ("a","1")
            // then ("a","2") posts a=2. A null params list fails here and, like any other error,
            // makes the method return null.
            for (Pair<String, String> pair : params) {
                map.put(pair.first, pair.second);
            }
            return ModuleManager.INSTANCE.getService(TTHttpApi.class).doPost(retrofit, url, headers,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String post(String url, byte[] body, Map<String, String> header) throws Exception {
        try {
            // The body is always labeled as UTF-8 plain text, whatever its bytes hold.
            String contentTypeValue = "text/plain;charset=utf-8";
            return ModuleManager.INSTANCE.getService(TTHttpApi.class).doPost(retrofit, url, header,
                new TTHttpApi.TTHttpBody(contentTypeValue, body));
        } catch (Exception e) {
            e.printStackTrace();

            String errorMessage = e.getMessage();
            // The flag is tested first, so after one warning the process and message checks are
            // skipped.
            if(!certWarningShown && ProcessNameUtils.isMainProcess(context) && CertDateInvalidUtlis.isCertDateInvalid(errorMessage)) {
                certWarningShown = true;
                String warningMessage = context.getResources().getString(R.string.cert_date_invalid);
                try {
                    if (isMainThread()) {
                        showToast(warningMessage);
                    } else {
                        // A toast needs a Looper, so from a background thread it is posted to the
                        // main thread and this call returns at once.
                        new Handler(Looper.getMainLooper()).post(() -> showToast(warningMessage));
                    }

                }catch (Exception error) {
                    Timber.tag("gsdk").e(error);
                }
            }
        }
        return null;
    }

    public boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so it counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void showToast(final String warningMessage) {
        if(FlavorUtilKt.isI18nFlavor()) {
            Toast.makeText(context, warningMessage, Toast.LENGTH_LONG).show();
        }else {
            CustomToast.showToast(context, warningMessage);
        }
    }
}
