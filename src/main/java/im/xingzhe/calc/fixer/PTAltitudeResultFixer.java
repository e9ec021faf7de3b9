/*
 * Recomputes a stored workout's altitudes from its altitude_ca values, shifting them by the
 * difference between the average PT altitude and the average GPS altitude that
 * WorkoutDatabaseHelper reports.
 */
package im.xingzhe.calc.fixer;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.AppLog;

import java.util.List;

public class PTAltitudeResultFixer {
	
	public static void fix(long workoutId) {
		AppLog.v("zdf", "fix <<<< workoutId = " + workoutId);
		
		double avgGpsAltitude = WorkoutDatabaseHelper.queryAvgGpsAltitude(workoutId);
		AppLog.v("zdf", "fix, avgGpsAltitude = " + avgGpsAltitude);

		double avgPTAltitude = WorkoutDatabaseHelper.queryAvgPTAltitude(workoutId);
		AppLog.v("zdf", "fix, avgPTAltitude = " + avgPTAltitude);
		
		double offset = avgPTAltitude - avgGpsAltitude;
		AppLog.v("zdf", "fix, offset = " + offset);
		
		AppLog.v("zdf", "fix, select <<<<");
		// Rows whose altitude_ca equals Integer.MIN_VALUE are skipped; with averages 300 and 280
		// the offset is 20, so an altitude_ca of 310 is stored as altitude 290.
		List<Trackpoint> trackpointList = WorkoutDatabaseHelper.queryTrackPoint(
				"WORKOUT_ID = ? AND altitude_ca <> ?", 
				new String[] { String.valueOf(workoutId), String.valueOf(Integer.MIN_VALUE) }, null, 0L, 0L);
		AppLog.v("zdf", "fix, select >>>>, trackpointList.size() = " + trackpointList.size());
		
		for (Trackpoint t : trackpointList) {
			double altCA = t.getAltitudeCa();
			t.setAltitude(altCA - offset);
		}
		
		WorkoutDatabaseHelper.saveTrackPoints(trackpointList);
		
		AppLog.v("zdf", "fix >>>>");
	}

}
