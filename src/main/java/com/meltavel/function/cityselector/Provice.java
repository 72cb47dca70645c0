/*
 * Three nested bean levels, province, City and Region, each with an id, a name and, above Region,
 * a child list. CityUtils reads only the getters. Several setters write the same field, so if one
 * reply carried two spellings of a key, the one bound last would win. A child list stays null when
 * its key is absent, which CityUtils treats as having no children.
 */
package com.meltavel.function.cityselector;

import java.util.List;

/**
 * One province of the region tree returned by addreceiptSDO.do, parsed with
 * {@code JSON.parseArray(message, Provice.class)}; CityUtils turns the tree into the three
 * MyRegion lists.
 * <p>
 * The server's JSON is not known from the app. Assumed: province_id / province_name (the keys
 * the receipt-address replies use) with the cities nested in a list, each city with its districts
 * (regions) nested the same way. The extra setters below accept the other likely spellings of the
 * keys, so a reply that uses them fills the same fields.
 */
public class Provice {

    private String province_id; // 省id
    private String province_name; // 省名称
    private List<City> citys; // 下属市

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }

    // ---- other spellings of the same keys (fastjson binds JSON keys through setters)

    public void setProvice_id(String provice_id) {
        // This spelling has no matching getter, so getter-based JSON output writes the value only
        // under province_id.
        this.province_id = provice_id;
    }

    public void setProvice_name(String provice_name) {
        this.province_name = provice_name;
    }

    public void setCities(List<City> cities) {
        // The five list setters (citys, cities, city, city_list, children) all end in the same
        // field.
        this.citys = cities;
    }

    public void setCity(List<City> city) {
        this.citys = city;
    }

    public void setCity_list(List<City> city_list) {
        this.citys = city_list;
    }

    /**
     * children always means the next level down: cities here, districts in City.
     */
    public void setChildren(List<City> children) {
        this.citys = children;
    }

    /**
     * A city of the province.
     */
    public static class City {

        private String city_id;
        private String city_name;
        /**
         * Stays null when no district key is present; CityUtils then returns an empty district
         * list for this city.
         */
        private List<Region> regions; // 下属区/县

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public List<Region> getRegions() {
            return regions;
        }

        public void setRegions(List<Region> regions) {
            this.regions = regions;
        }

        public void setRegion(List<Region> region) {
            this.regions = region;
        }

        public void setRegion_list(List<Region> region_list) {
            this.regions = region_list;
        }

        public void setChildren(List<Region> children) {
            this.regions = children;
        }
    }

    /**
     * A district (区/县) of a city.
     */
    public static class Region {

        /**
         * Region has no alternative setters, so only region_id and region_name keys bind.
         */
        private String region_id;
        private String region_name;

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }
    }
}
