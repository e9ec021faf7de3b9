package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README: "start the program"): Robolectric creates the
 * Application named by the manifest (im.xingzhe.App), then this opens the launcher screen,
 * PrivacyActivity, and follows each screen that it starts until the main screen, MainTabActivity.
 * On the agreement screen it presses the app's own accept button, as a user does on a first start.
 * For each screen it prints the texts that it shows and saves a picture of it under
 * app/target/screens/. It is not one of the tests (its name matches no test pattern); the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class ProgramStart {

    private static final String FIRST = "im.xingzhe.activity.PrivacyActivity";
    private static final String AGREEMENT = FIRST;
    private static final String MAIN = "im.xingzhe.mvp.view.activity.MainTabActivity";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Room's invalidation service (XossRoomDatabase): Robolectric binds services to nothing
        // unless it is handed the service's binder; this hands it Room's own one.
        ComponentName room = new ComponentName(app, androidx.room.MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new androidx.room.MultiInstanceInvalidationService().onBind(new Intent()));
        File folder = new File("target/screens");
        folder.mkdirs();
        Intent intent = new Intent(app, Class.forName(FIRST));
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // the splash and the first loads run on the main looper's delays
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + type.getName());
            printTexts(root, "  ");
            File picture = new File(folder, String.format("%02d-%s.png", screen, type.getSimpleName()));
            save(root, picture);
            System.out.println("  picture: " + picture.getPath());
            if (type.getName().equals(MAIN)) {
                return;
            }
            if (type.getName().equals(AGREEMENT)) {
                View accept = activity.findViewById(app.getResources().getIdentifier("btn_accept", "id", app.getPackageName()));
                System.out.println("  (presses " + ((TextView) accept).getText() + ")");
                accept.performClick();
            }
            // the launch screen answers from its own thread ("launch-thread"): wait up to 5 s
            intent = shadowOf(activity).getNextStartedActivity();
            for (int wait = 0; intent == null && wait < 20; wait++) {
                Thread.sleep(250);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent == null) {
                System.out.println("  (it starts no other screen)");
            }
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
