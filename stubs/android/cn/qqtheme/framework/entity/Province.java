/*
 * Stand-in (stubs/) for the address picker library, which is not served: a province and its
 * cities, as the app's region data file holds them.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String areaName;
    private List<City> cities = new ArrayList<>();

    public String getName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }
}
