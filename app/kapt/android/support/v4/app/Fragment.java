package android.support.v4.app;

/**
 * Seen only by the kapt step (app/pom.xml), never compiled into the app: arouter-compiler 1.5.2's
 * RouteProcessor looks this support-library type up by name before it sorts the @Route classes,
 * and fails when it is absent. In an androidx build Jetifier points that name at androidx's
 * Fragment; the app routes no fragment, so the bare name is all the processor needs.
 */
public class Fragment {
}
