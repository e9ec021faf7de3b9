// Stand-in for the Huawei HMS site kit: a keyword search around a point.
package com.huawei.hms.site.api.model;

public class TextSearchRequest {
    private String query;
    private Coordinate location;
    private Integer radius;
    private String language;
    private Integer pageIndex;
    private Integer pageSize;
    private boolean children;

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setLocation(Coordinate location) {
        this.location = location;
    }

    public Coordinate getLocation() {
        return location;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setChildren(boolean children) {
        this.children = children;
    }
}
