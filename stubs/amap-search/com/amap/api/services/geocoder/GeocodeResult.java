// Stand-in for the Amap search SDK: the answer of a geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
