/*
 * Checks the unit value classes without Android. Each is built from a metric string and answers in
 * metric or British units according to a measurement preference. The setUpValue variants replace
 * the value from input given in either system and remember which system it came in.
 */
package im.xingzhe.databinding.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The metric/imperial conversions that the bindings and charts show distances, heights and weights with. */
public class UnitValueTest {

    @Test
    public void metricDistanceIsShownInMiles() {
        KilometerMile distance = new KilometerMile("10");
        assertEquals(10.0, distance.getValueBy(UnitValue.MEASUREMENT_PREF_METRIC), 1e-9);
        // 10 km times about 0.6214 is about 6.21 miles, expected as 6.2.
        assertEquals(6.2, distance.getValueBy(UnitValue.MEASUREMENT_PREF_BRITISH), 1e-9);
        assertEquals(" Mi", distance.getUnitString(UnitValue.MEASUREMENT_PREF_BRITISH));
    }

    @Test
    public void imperialInputIsKeptAndConvertedBack() {
        UnitValue height = new MeterFeet("0").setUpValue("100", UnitValue.MEASUREMENT_PREF_BRITISH);
        assertEquals("100", height.getValueBritish());
        // 100 ft times 0.3048 is 30.48 m, expected as 30.5.
        assertEquals(30.5, height.getValueBy(UnitValue.MEASUREMENT_PREF_METRIC), 1e-9);
        assertEquals(UnitValue.MEASUREMENT_PREF_BRITISH, height.getType());
    }

    @Test
    public void weightIsRoundedBeforeItIsConverted() {
        UnitValue weight = new KilogramPound("0").setUpValueWeight("70.456", UnitValue.MEASUREMENT_PREF_METRIC, 1);
        assertEquals("70.5", weight.getValueMetric());
        // 70.5 kg times about 2.2046 is about 155.4 lb; the unrounded 70.456 kg would give about
        // 155.3.
        assertEquals(155.4, weight.getValueBy(UnitValue.MEASUREMENT_PREF_BRITISH), 1e-9);
    }

    @Test
    public void unreadableDistanceShowsNothing() {
        // A string that is not a number gives an empty text and zero values rather than an
        // exception.
        KilometerMile distance = new KilometerMile("n/a");
        assertEquals("", distance.getValueBritish());
        assertEquals(0.0, distance.getValueBy(UnitValue.MEASUREMENT_PREF_BRITISH), 1e-9);
        assertEquals(0.0, distance.getValueHalfUpBy(UnitValue.MEASUREMENT_PREF_METRIC, 1), 1e-9);
    }

    @Test
    public void gramsAreShownInPounds() {
        // 70000 g is 70 kg, about 154.32 lb, shown with one decimal.
        assertEquals("154.3", new KilogramPound("0").metricGramsToPounds("70000", 1));
    }

    @Test
    public void halfUpRoundingOfTheStoredValue() {
        // Half-up rounding to one decimal takes 6.25 to 6.3.
        assertEquals(6.3, new KilometerMile("6.25").getValueHalfUpBy(UnitValue.MEASUREMENT_PREF_METRIC, 1), 1e-9);
    }
}
