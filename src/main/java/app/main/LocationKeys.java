/*
 * Holds the string keys under which location data is stored or passed: country, province, city and
 * district names, a country code, the _asic variants, a disputed-location flag, and latitude and
 * longitude. Each key's value equals its constant name in lower case.
 */
package app.main;

/**
 * 地理位置信息键值常量定义
 */
public class LocationKeys {
    //国家省市
    public static final String LOCATION_COUNTRY = "location_country";
    public static final String LOCATION_PROVINCE = "location_province";
    public static final String LOCATION_CITY = "location_city";
    //国家码
    public static final String LOCATION_COUNTRY_CODE = "location_country_code";
    public static final String LOCATION_COUNTRY_ASIC = "location_country_asic";
    public static final String LOCATION_CITY_ASIC = "location_city_asic";
    public static final String LOCATION_PROVINCE_ASIC = "location_province_asic";
    public static final String LOCATION_DISTRICT = "location_district"; //区县
    public static final String LOCATION_DISTRICT_ASIC = "location_district_asic";
    //位置是否存在争议
    public static final String LOCATION_IS_DISPUTED = "location_is_disputed";
    //经纬度
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
}
