package im.xingzhe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The calories of a recording workout (BaseWorkoutProcessor): power counts before heart rate, heart rate before the
 * sport's MET; nothing while standing still, except in training; a ride needs 2 km/h to count as moving, a walk 1 km/h.
 */
public class CalorieCalculatorTest {

    private static final long MINUTE = 60_000;
    private static final int WALKING = 1, CYCLING = 3, TRAINING = 8;

    private static int calories(int sport, double speed, double power, int heartRate) {
        return CalorieCalculator.calcRealtimeWorkoutCalorie(sport, speed, power, heartRate, MINUTE, null);
    }

    @Test
    public void sensorsCountInOrderAndOnlyWhileMoving() {
        assertEquals(CalorieCalculator.calcCalorieWithPower(200, MINUTE), calories(CYCLING, 5, 200, 150));
        int byHeartRate = calories(CYCLING, 5, 0, 150);
        int byMet = calories(CYCLING, 5, 0, 0);
        assertTrue(byHeartRate > 0 && byMet > 0);
        assertNotEquals(byHeartRate, byMet);

        assertEquals(0, calories(CYCLING, 0.1, 200, 150));
        assertEquals(CalorieCalculator.calcCalorieWithPower(200, MINUTE), calories(TRAINING, 0, 200, 0));

        assertTrue(calories(WALKING, 0.4, 0, 0) > 0);
        assertEquals(0, calories(CYCLING, 0.4, 0, 0));
        assertEquals(0, CalorieCalculator.calcRealtimeWorkoutCalorie(CYCLING, 5, 200, 150, 0, null));
    }
}
