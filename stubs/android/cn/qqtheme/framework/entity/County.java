/*
 * Stand-in (stubs/) for the address picker library, which is not served: a county.
 */
package cn.qqtheme.framework.entity;

public class County {
    private String areaName;

    public String getName() {
        return areaName;
    }
}
