/*
 * Resolves the device's location from its IPv4 address through a server lookup, caches it in
 * shared preferences and reports it to AppInfoReporter and the network layer. init stores the
 * config, creates the module logger and asks SDK settings for an app-id allow list, which decides
 * whether geoname IDs are copied onto each Location. reportLocation first replays the cached
 * location, then on a background executor registers a TTNetUtil location context backed by that
 * cache and runs reportCountry, which retries the blocking lookup and saves the first success. All
 * shared state is static: the config, the logger and the allow list.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.loccom.api.LocationIpApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.module.loccom.model.LocationBean;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.main.AppInfoReporter;
import app.main.ExecutorManager;
import app.main.LocationStatus;
import app.main.ServiceEventReporter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class LocationCommon {
    private static final String TAG = "LocationCommon";
    private static SdkConfig sdkConfig;
    private static IModuleLogger logger;
    private static final String TGAME_APP_ID = "1807";
    private static final String P5_CN_APP_ID = "3444";
    private static final String P5_I18N_APP_ID = "3509";
    private static final String APP_ID_ALLOW_LIST = "gsdk_location_appid_allowlist";
    /**
     * Written only by the settings callback and read by geoNameIdWhiteList, possibly on different
     * threads; CopyOnWriteArrayList lets those reads run while the callback appends. It is empty
     * until the callback has run.
     */
    private static List<String> appIdAllowList = new CopyOnWriteArrayList<>();

    /**
     * Must run before the methods that log, since they dereference logger without a null check.
     * The allow list is filled from a settings callback, so until that callback fires
     * geoNameIdWhiteList returns false.
     */
    public static void init(SdkConfig config) {
        sdkConfig = config;
        logger = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG);
        requestAppIdAllowList();
    }

    public static void registLocationContext(Context context) {
        // Both getters re-read shared preferences on every call, so they follow the latest saved
        // location. With nothing cached, getLocationInfoFromSp returns null and each getter
        // returns an empty string.
        TTNetUtil.setLocationContext(new TTNetUtil.LocationContext() {
            @Override
            public String getCountry() {
                Location location = getLocationInfoFromSp(context);
                if (location != null) {
                    logger.d("getCountry", "country:" + location.getCountry() + " code:" + location.getCountryCode());
                }
                if (location == null) {
                    return "";
                }
                // CN flavor returns the localized country name, other flavors the lowercased code:
                // a stored code "US" gives "us". Locale.ROOT keeps the lowercasing independent of
                // the device locale, and a null code yields "".
                if(FlavorUtilKt.isCnFlavor()){
                    return location.getCountry();
                }else {
                    return location.getCountryCode() != null ? location.getCountryCode().toLowerCase(Locale.ROOT) : "";
                }
            }

            @Override
            public String getCity() {
                Location location = getLocationInfoFromSp(context);
                if (location != null) {
                    logger.d("getCountry", "city:" + location.getCity() + " asci:" + location.getCityAsci());
                }
                if (location == null) {
                    return "";
                }
                // Unlike getCountry, neither branch maps a null value to "", so a cached location
                // without a city returns null here.
                if(FlavorUtilKt.isCnFlavor()){
                    return location.getCity();
                }else {
                    return location.getCityAsci();
                }
            }

        });
    }

    public static void reportLocation(Application context) {
        // Runs on the caller's thread so that a location cached by an earlier run is reported at
        // once. The fresh lookup below may later overwrite it through updateLocationStatus.
        reportCountryCache(context);
        // reportCountry performs a blocking network lookup, so it runs on the executor instead of
        // the calling thread.
        ExecutorManager.getInstance().getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                registLocationContext(context);
                reportCountry(context, 0);
            }
        });

    }

    /**
     * Called by reportCountry with a non-null Location. CN flavor reports localized names, other
     * flavors the ASCII ones, and the country code is sent either way. The location is then
     * persisted so later cache reads and the TTNetUtil getters see it.
     */
    static void updateLocationStatus(Context context, Location location) {
        logger.d("updateLocationStatus", String.valueOf(location));
        if (FlavorUtilKt.isCnFlavor()) {
            AppInfoReporter.reportLocation(location.getCountry(), location.getProvince(),
                    location.getCity(), location.getCountryCode());
        } else {
            AppInfoReporter.reportLocation(location.getCountryAsci(), location.getProvinceAsci(),
                    location.getCityAsci(), location.getCountryCode());
        }
        saveLocationSp(location, context);
    }

    static void saveLocationSp(Location location, Context context) {
        logger.d("saveLocationSp", String.valueOf(location));
        // Each key here must match the key read in getLocationInfoFromSp, including the "asic"
        // spelling. Renaming only one side silently drops that field from the cache.
        SpUtil.setSharedPreferences("location_country",
                location.getCountry(), context);
        SpUtil.setSharedPreferences("location_province",
                location.getProvince(), context);
        SpUtil.setSharedPreferences("location_city",
                location.getCity(), context);
        SpUtil.setSharedPreferences("location_country_code",
                location.getCountryCode(), context);
        SpUtil.setSharedPreferences("location_country_asic",
                location.getCountryAsci(), context);
        SpUtil.setSharedPreferences("location_city_asic",
                location.getCityAsci(), context);
        SpUtil.setSharedPreferences("location_province_asic",
                location.getProvinceAsci(), context);
        SpUtil.setSharedPreferences("location_district",
                location.getDistrict(), context);
        SpUtil.setSharedPreferences("location_district_asic",
                location.getDistrictAsci(), context);
        // The disputed flag matters to getLocationInfoFromSp, which treats a disputed location as
        // present even when country, province and city are all empty.
        SpUtil.setSharedPreferences("location_is_disputed",
                location.isDisputed(), context);
    }

    /**
     * Always reports the ASCII names, whatever the flavor. It does nothing when the cache is
     * empty.
     */
    public static void reportCountryCache(Context context) {
        Location location = getLocationInfoFromSp(context);
        if (location != null) {
            AppInfoReporter.reportLocation(location.getCountryAsci(), location.getProvinceAsci(),
                    location.getCityAsci(), location.getCountryCode());
        }
    }

    /**
     * Blocking request, so it must not run on the main thread. It returns null when the call could
     * not be built, the body was null or had no location, or the request threw.
     */
    public static Location getLocationByIp(Context context) {
        Call<BaseResponse> locationCall = getCallOfLocationIp(context);
        Location location = null;
        if (locationCall != null) {
            try {
                // execute() blocks this thread until the response arrives. Unlike the async
                // overload, isSuccessful() is not consulted here: only a null body or a missing
                // location bean leaves the result null.
                BaseResponse res = locationCall.execute().body();
                if (res != null && res.getLocationBean() != null) {
                    location = locationBeanToLocation(res.getLocationBean());
                }
            } catch (Exception e) {
                logger.e("getLocationByIp", "retrofit call error: " + e.toString()
                        + " cause:" + e.getCause());
            }
        }
        logger.d("getLocationByIp", String.valueOf(location));
        return location;
    }

    /**
     * Asynchronous counterpart. When the call cannot be built, onFailed runs at once with
     * ResponseCode.ERROR. Otherwise the Retrofit callback ends each path in one call to onSuccess
     * or onFailed.
     */
    public static void getLocationByIp(Context context,
                                       LocationCallback<Location> callback) {
        Call<BaseResponse> locationCall = getCallOfLocationIp(context);
        if (locationCall != null) {
            locationCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, SsResponse<BaseResponse> response) {
                    // Success needs a non-null, successful response whose body holds a location
                    // bean. Any other outcome falls through to onFailed.
                    if (response != null && response.isSuccessful() && response.body() != null
                            && response.body().getLocationBean() != null) {
                        Location location = locationBeanToLocation(response.body().getLocationBean());
                        logger.d("getLocationByIpAsync", String.valueOf(location));
                        callback.onSuccess(location);
                    } else {
                        logger.w("getLocationByIpAsync",
                                "response is null or unsuccessful at call of onResponse()");
                        // A response without a location that still has a body passes the
                        // server's own code and message through. Otherwise ResponseCode.ERROR is
                        // used.
                        if (response != null && response.body() != null) {
                            callback.onFailed(response.body().getCode(), response.body().getMessage());
                        } else {
                            callback.onFailed(ResponseCode.ERROR, "response is null");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    logger.w("getLocationByIpAsync", "failed:" + t.getLocalizedMessage());
                    callback.onFailed(ResponseCode.ERROR, "call is onFailure: t: " + t.getMessage());
                }
            });
        } else {
            callback.onFailed(ResponseCode.ERROR, "getIPAddress or getLocationApi is null.");
        }
    }

    /**
     * Returns null when the net-diagnose service, the Retrofit service or the created API is
     * missing, and both getLocationByIp overloads treat that as failure. A new Retrofit instance
     * for the SDK server URL is created on every call.
     */
    private static Call<BaseResponse> getCallOfLocationIp(Context context) {
        INetDiagnoseService netInfo =
                ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netInfo == null) {
            Timber.tag(TAG)
                    .e("ModuleManager.INSTANCE.getService(INetDiagnoseService.class) = null");
            return null;
        }
        IRetrofitService retrofitService = ModuleManager.INSTANCE
                .getService(IRetrofitService.class);
        if (retrofitService == null) {
            Timber.tag(TAG)
                    .e("ModuleManager.INSTANCE.getService(IRetrofitService.class) = null");
            return null;
        }
        LocationIpApi api = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(LocationIpApi.class);
        if (api == null) {
            Timber.tag(TAG).e("LocationIpApi = null");
            return null;
        }
        IMainInternalService internalParam = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // The request sends the current SDK language and the device's IPv4 address, followed by a
        // constant 0.
        return api.getLocationByIp(
                internalParam.getCurrentLanguage(),
                netInfo.getIPAddress(context).getIpv4Address(),
                0);
    }

    private static void requestAppIdAllowList() {
        ModuleManager.INSTANCE.getService(IGsdkSettingsService.class)
                .initSDKSettings(null)
                .requestSDKSettings(allSettings -> {
                    if (allSettings == null) {
                        return;
                    }
                    logger.d("requestAppIdWhiteList", String.valueOf(allSettings));
                    try {
                        JSONArray array = allSettings.getJSONArray(APP_ID_ALLOW_LIST);
                        for (int i = 0; i < array.length(); i++) {
                            if (!appIdAllowList.contains(array.getString(i))) {
                                appIdAllowList.add(array.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        Timber.tag(TAG).d(e);
                        LocationStatus.reportLocationStatus(ServiceEventReporter.ERROR_CODE_SERVICE, e.toString());
                    }
                });
    }

    /**
     * Returns true only when sdkConfig's appId is in the allow list, so it stays false until the
     * settings callback has added that id.
     */
    public static boolean geoNameIdWhiteList() {
        String appId = "";
        if (sdkConfig != null) {
            appId = sdkConfig.appId;
        }
        if (appIdAllowList.contains(appId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never returns null: a null bean yields an empty Location. Each section is copied only when
     * it is present, and geoname IDs only when geoNameIdWhiteList is true, which is checked once
     * per section.
     */
    private static Location locationBeanToLocation(LocationBean locationBean) {
        Location location = new Location();
        if (locationBean == null) {
            return location;
        }
        LocationBean.Country country = locationBean.getCountry();
        if (country != null) {
            location.setCountry(country.getName());
            location.setCountryAsci(country.getASCIName());
            location.setCountryCode(country.getCode());
            if (geoNameIdWhiteList()) {
                location.setCountryGeoNameId(country.getGeoNameID());
            }
        }
        List<LocationBean.Subdivisions> subdivisions = locationBean.getSubdivisions();
        if (subdivisions != null && !subdivisions.isEmpty()) {
            // Only the first subdivision is kept, as the province. For example, subdivisions
            // [state, county] set province to state and drop county.
            LocationBean.Subdivisions province = subdivisions.get(0);
            location.setProvinceAsci(province.getASCIName());
            location.setProvince(province.getName());
            if (geoNameIdWhiteList()) {
                location.setAdministrativeAreaGeoNameId(province.getGeoNameID());
            }
        }
        LocationBean.City city = locationBean.getCity();
        if (city != null) {
            location.setCity(city.getName());
            location.setCityAsci(city.getASCIName());
            if (geoNameIdWhiteList()) {
                location.setCityGeoNameId(city.getGeoNameID());
            }
        }

        LocationBean.District district = locationBean.getDistrict();
        if (district != null) {
            location.setDistrictAsci(district.getASCIName());
            location.setDistrict(district.getName());
            if (geoNameIdWhiteList()) {
                location.setDistrictGeoNameId(district.getGeoNameID());
            }
        }
        return location;
    }

    public static Location getLocationInfoFromSp(Context context) {
        String country = SpUtil.getSharedPreferences("location_country",
                context);
        String province = SpUtil.getSharedPreferences("location_province",
                context);
        String city = SpUtil.getSharedPreferences("location_city", context);
        String countryCode = SpUtil.getSharedPreferences("location_country_code", context);
        String countryAsic = SpUtil.getSharedPreferences("location_country_asic", context);
        String cityAsic = SpUtil.getSharedPreferences("location_city_asic", context);
        String provinceAsic = SpUtil.getSharedPreferences("location_province_asic", context);
        String district = SpUtil.getSharedPreferences("location_district", context);
        String districtAsic = SpUtil.getSharedPreferences("location_district_asic", context);
        // Coordinates default to 0 when their keys are absent, and saveLocationSp writes neither
        // key.
        double longitude = SpUtil.getSharedPreferences("location_longitude", context, 0);
        double latitude = SpUtil.getSharedPreferences("location_latitude", context, 0);
        boolean isDisputed = SpUtil.getSharedPreferences("location_is_disputed", context, false);

        // The cache counts as empty only when country, province and city are all empty and the
        // location is not disputed. For example, a stored district alone still returns null, while
        // a disputed flag with no names returns a Location.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)
                && !isDisputed) {
            Timber.tag(TAG).d("getLocationInfoFromSp is empty");
            return null;
        }
        Location location = new Location();
        location.setProvinceAsci(provinceAsic);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setProvince(province);
        location.setCountryAsci(countryAsic);
        location.setCountry(country);
        location.setCountryCode(countryCode);
        location.setCity(city);
        location.setCityAsci(cityAsic);
        location.setDistrict(district);
        location.setDistrictAsci(districtAsic);
        location.setDisputed(isDisputed);
        logger.d("getLocationInfoFromSp", String.valueOf(location));
        return location;
    }

    /**
     * Retries a failed blocking lookup from count 0. A failure at count 0 or 1 schedules
     * reportCountry(count + 1) after 10 s. A failure at count 2 schedules one last lookup that
     * does not reschedule. That gives up to four requests, at 0, 10, 20 and 30 s. The first
     * non-null result is saved and reported, and it ends the chain.
     */
    static void reportCountry(Context context, int count) {
        try {
            ScheduledExecutorService executorService =
                    ExecutorManager.getInstance().getScheduledExecutor();
            Location location = getLocationByIp(context);
            if (location != null) {
                updateLocationStatus(context, location);
                return;
            }
            if (count < 2) {
                executorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        reportCountry(context, count + 1);
                    }
                }, 10 * 1000, TimeUnit.MILLISECONDS);
            } else if (count == 2) {
                executorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Location location = getLocationByIp(context);
                        if (location != null) {
                            updateLocationStatus(context, location);
                        }
                    }
                }, 10 * 1000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Any exception, including a rejected schedule, is printed and ends the retry chain
            // without a saved location.
            e.printStackTrace();
        }
    }
}
