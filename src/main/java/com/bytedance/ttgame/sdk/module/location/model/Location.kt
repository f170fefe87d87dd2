package com.bytedance.ttgame.sdk.module.location.model

/** The player's location: names as found, ASCII names, country code, GeoNames ids and coordinates. */
data class Location(
    var country: String? = null,
    var countryAsci: String? = null,
    var countryCode: String? = null,
    var province: String? = null,
    var provinceAsci: String? = null,
    var city: String? = null,
    var cityAsci: String? = null,
    var district: String? = null,
    var districtAsci: String? = null,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var isDisputed: Boolean = false,
    var countryGeoNameId: Long = 0,
    var administrativeAreaGeoNameId: Long = 0,
    var cityGeoNameId: Long = 0,
    var districtGeoNameId: Long = 0,
)
