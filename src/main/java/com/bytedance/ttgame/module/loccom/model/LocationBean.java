package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A location as the server gives it: country, subdivisions (the first is the province), city, district. */
public class LocationBean {
    private Country country;
    /**
     * Gson leaves this null when the key is absent. Check for null or empty before reading the
     * first entry as the province.
     */
    private List<Subdivisions> subdivisions;
    private City city;
    private District district;

    public Country getCountry() {
        return country;
    }

    public List<Subdivisions> getSubdivisions() {
        return subdivisions;
    }

    public City getCity() {
        return city;
    }

    public District getDistrict() {
        return district;
    }

    /** A named place: its name in the asked language, its ASCII name and its GeoNames id. */
    public static class Place {
        private String name;
        /**
         * The key is spelled "asci_name", with one i, and must match the server's JSON.
         */
        @SerializedName("asci_name")
        private String asciName;
        /**
         * A primitive long, so a missing key reads as 0, not null.
         */
        @SerializedName("geo_name_id")
        private long geoNameId;

        public String getName() {
            return name;
        }

        public String getASCIName() {
            return asciName;
        }

        public long getGeoNameID() {
            return geoNameId;
        }
    }

    /**
     * The only place type with a code of its own.
     */
    public static class Country extends Place {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Subdivisions extends Place {
    }

    public static class City extends Place {
    }

    public static class District extends Place {
    }
}
