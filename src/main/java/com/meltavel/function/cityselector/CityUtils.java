/*
 * Each method walks the in-memory province list from the start and builds a new ArrayList of
 * MyRegion id and name pairs, skipping null entries at every level. Provinces are matched by
 * province id, and cities by city id across all provinces, so a district lookup needs no province
 * id. The lists are new on each call, so callers may change them freely.
 */
package com.meltavel.function.cityselector;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the province / city / district tree (parsed from addreceiptSDO.do) into the MyRegion
 * rows CitySelectActivity lists: all provinces, the cities of one province, the districts of one
 * city. The tree is already in memory, so every lookup is synchronous; an unknown id gives an
 * empty list, never null.
 */
public class CityUtils {

    private final List<Provice> provices;

    /**
     * @param context  the picker screen (not needed for in-memory lookups)
     * @param handler  the picker's handler (not needed: results are returned directly)
     * @param provices the parsed province tree; null is treated as empty
     */
    public CityUtils(Context context, Handler handler, List<Provice> provices) {
        // The list is kept by reference, not copied, so later changes to the caller's list show up
        // in every lookup.
        this.provices = provices == null ? new ArrayList<Provice>() : provices;
    }

    /**
     * 省份列表
     */
    public ArrayList<MyRegion> getProvicesRegion() {
        ArrayList<MyRegion> regions = new ArrayList<>();
        for (Provice provice : provices) {
            if (provice != null) {
                regions.add(new MyRegion(provice.getProvince_id(), provice.getProvince_name()));
            }
        }
        return regions;
    }

    /**
     * 某省下属的市
     */
    public ArrayList<MyRegion> getCitiesRegion(String proviceId) {
        ArrayList<MyRegion> regions = new ArrayList<>();
        for (Provice provice : provices) {
            // A null proviceId matches nothing and gives an empty list, as does a province whose
            // city list is null.
            if (provice != null && proviceId != null && proviceId.equals(provice.getProvince_id())
                    && provice.getCitys() != null) {
                for (Provice.City city : provice.getCitys()) {
                    if (city != null) {
                        regions.add(new MyRegion(city.getCity_id(), city.getCity_name()));
                    }
                }
                // Only the first province with the id is used; later duplicates are ignored.
                break;
            }
        }
        return regions;
    }

    /**
     * 某市下属的区/县
     */
    public ArrayList<MyRegion> getRegionsRegion(String cityId) {
        ArrayList<MyRegion> regions = new ArrayList<>();
        if (cityId == null) {
            return regions;
        }
        // Every province is scanned because only the city id is known.
        for (Provice provice : provices) {
            if (provice == null || provice.getCitys() == null) {
                continue;
            }
            for (Provice.City city : provice.getCitys()) {
                if (city != null && cityId.equals(city.getCity_id())) {
                    if (city.getRegions() != null) {
                        for (Provice.Region region : city.getRegions()) {
                            if (region != null) {
                                regions.add(new MyRegion(region.getRegion_id(), region.getRegion_name()));
                            }
                        }
                    }
                    // Returns at the first matching city, even when its region list is null, which
                    // gives an empty list. A later city with the same id is never reached.
                    return regions;
                }
            }
        }
        return regions;
    }
}
