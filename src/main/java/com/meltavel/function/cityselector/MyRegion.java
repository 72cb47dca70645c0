/*
 * Simple id and name pair. toString returns the name alone, so list widgets that render items
 * through toString, such as ArrayAdapter, show just the name, or "null" when it is unset.
 */
package com.meltavel.function.cityselector;

/**
 * One row of the province / city / district lists shown by CitySelectActivity.
 */
public class MyRegion {

    private String id;
    private String name;

    public MyRegion() {
    }

    public MyRegion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
