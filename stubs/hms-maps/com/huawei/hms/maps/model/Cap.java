// Stand-in for the Huawei HMS map SDK: the shape of a line's end.
package com.huawei.hms.maps.model;

public class Cap {
}
