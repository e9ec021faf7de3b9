// Stand-in for the Huawei HMS map SDK: a round line end.
package com.huawei.hms.maps.model;

public final class RoundCap extends Cap {
}
