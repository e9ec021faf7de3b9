package im.xingzhe.model.database;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * The model classes keep the process's database in a static field, and some of them open it only while that
 * field is empty: under Robolectric one test's database, closed when the test ends, would be the next test's.
 * The rule forgets it before and after each test, so that each test writes to the database its own App opens.
 */
public class ModelDatabaseRule extends ExternalResource {

    private static final Class<?>[] MODELS = {
            Workout.class, Trackpoint.class, Segment.class, Dorrorix.class, DorrorixPoint.class, Waypoint.class};

    @Override
    protected void before() throws ReflectiveOperationException {
        forget();
    }

    @Override
    protected void after() {
        try {
            forget();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget() throws ReflectiveOperationException {
        for (Class<?> model : MODELS) {
            Field db = model.getDeclaredField("db");
            db.setAccessible(true);
            db.set(null, null);
        }
    }
}
