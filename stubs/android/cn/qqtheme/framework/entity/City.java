/*
 * Stand-in (stubs/) for the address picker library, which is not served: a city and its counties.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City {
    private String areaName;
    private List<County> counties = new ArrayList<>();

    public String getName() {
        return areaName;
    }

    public List<County> getCounties() {
        return counties;
    }
}
