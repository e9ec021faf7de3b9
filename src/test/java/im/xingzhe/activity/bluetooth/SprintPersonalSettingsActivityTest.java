/*
 * Checks the sprint device's settings pages in Robolectric. The pages run against a
 * SprintSettingsPresenterImpl that the test builds itself, with a view that does nothing in place
 * of the device screen. Each test writes a Setting.json into the app's files directory and hands
 * its path to the presenter. Only then does it open a page with the same device address, so the
 * page starts from those values. The personal page is checked row by row, and its edits are read
 * back from the presenter after finish. The watch face page is checked through its field-choice
 * dialog, and its preview page through the steppers. rowOf and find locate rows by their visible
 * label text.
 */
package im.xingzhe.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.presetner.SprintSettingsPresenterImpl;
import start.ShadowProcessUtil;

/**
 * The sprint device's personal settings, opened from the device settings screen once that screen's
 * presenter holds the device's Setting.json: each row shows its name and value, the gender row
 * opens the gender choice, a tap on the height row puts the cursor in its field, and what is typed
 * goes into the settings as the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SprintPersonalSettingsActivityTest {

    /**
     * Given both to the presenter and to the EXTRA_DEVICE_ADDRESS extra of every page.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:09";

    private SprintSettingsPresenterImpl settingsScreen;

    @After
    public void closeSettings() {
        settingsScreen.destroy();
    }

    @Test
    public void personalRowsAreShownAndEdited() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // the device settings screen's presenter receives the device's settings file
        File file = new File(App.getContext().getFilesDir(), "Setting.json");
        // gender 0 and stature "175" are what the page must show: male in the gender row and 175
        // as the height hint.
        Files.write(file.toPath(), ("{\"version\":\"V1\",\"user_profile\":{\"unit\":0,\"weight\":\"70\",\"age\":30,"
                + "\"stature\":\"175\",\"gender\":0,\"mhr\":180,\"lthr\":160,\"ftp\":200},\"bike_profile\":[]}")
                .getBytes(StandardCharsets.UTF_8));
        settingsScreen = new SprintSettingsPresenterImpl(App.getContext(), ADDRESS, new DeviceSettingsScreen());
        // The presenter reads the file now, before any page opens.
        settingsScreen.onFileReceived(file.getPath());

        Intent intent = new Intent(App.getContext(), SprintPersonalSettingsActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS);
        ActivityController<SprintPersonalSettingsActivity> controller =
                Robolectric.buildActivity(SprintPersonalSettingsActivity.class, intent).setup();
        SprintPersonalSettingsActivity page = controller.get();
        View root = page.findViewById(R.id.fragment_container);

        TextView height = rowOf(root, page.getString(R.string.device_sprint_settings_personal_height));
        TextView gender = rowOf(root, page.getString(R.string.device_sprint_settings_personal_gender));
        // The weight, age, mhr and ftp rows are checked only to be found, shown and at least 48 px
        // tall.
        for (int label : new int[]{R.string.device_sprint_settings_personal_weight, R.string.device_sprint_settings_personal_age,
                R.string.device_sprint_settings_personal_mhr, R.string.device_sprint_settings_personal_ftp}) {
            rowOf(root, page.getString(label));
        }

        ViewGroup genderRow = (ViewGroup) gender.getParent();
        // The value sits in the row's second child, beside the label.
        assertEquals(page.getString(R.string.mine_profile_male), ((TextView) genderRow.getChildAt(1)).getText().toString());
        genderRow.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        ((RadioGroup) choice.findViewById(R.id.rg_settings_items)).check(R.id.tv_sprint_settings_item_female);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.mine_profile_female), ((TextView) genderRow.getChildAt(1)).getText().toString());

        ViewGroup heightRow = (ViewGroup) height.getParent();
        heightRow.performClick();
        // The field is the row's second child. It is the tap on the row, not on the field, that
        // must give it focus.
        EditText heightField = (EditText) heightRow.getChildAt(1);
        assertTrue(heightField.hasFocus());
        assertEquals("175", heightField.getHint().toString());
        heightField.setText("182");

        // Finishing the page writes the edits into the presenter. Below, gender 1 is the female
        // choice, and 182 is compared with a tolerance of 0.01.
        page.finish();
        assertEquals(1, settingsScreen.getPersonalSettings().getGender());
        assertEquals(182f, settingsScreen.getPersonalSettings().getStature().toFloatValue(0), 0.01f);
        // The page is already finishing. Its remaining lifecycle is run here so it is torn down
        // before @After destroys the presenter.
        controller.pause().stop().destroy();
    }

    @Test
    public void watchfaceRowOpensTheFieldChoiceWithItsConfirm() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        File file = new File(App.getContext().getFilesDir(), "Setting.json");
        // The two display_profile entries give the watch face page its fields to list.
        Files.write(file.toPath(), ("{\"version\":\"V1\",\"user_profile\":{\"unit\":0,\"weight\":\"70\",\"age\":30,\"stature\":\"175\","
                + "\"gender\":0},\"bike_profile\":[],\"display_profile\":{\"1th\":1,\"2th\":2}}")
                .getBytes(StandardCharsets.UTF_8));
        settingsScreen = new SprintSettingsPresenterImpl(App.getContext(), ADDRESS, new DeviceSettingsScreen());
        settingsScreen.onFileReceived(file.getPath());

        // as the device screen opens it: a tap on a data field opens the field choice
        Intent intent = new Intent(App.getContext(), SprintWatchfaceSettingsActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS);
        ActivityController<SprintWatchfaceSettingsActivity> controller =
                Robolectric.buildActivity(SprintWatchfaceSettingsActivity.class, intent).setup();
        ViewGroup fields = controller.get().findViewById(R.id.recycler_view);
        fields.getChildAt(0).performClick();
        // Idling lets the tap's dialog appear before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        TextView confirm = choice.findViewById(R.id.tv_sprint_watchface_confirm);
        // The confirm button must be shown, laid out with a width, and labelled, not merely
        // present.
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getText().length() > 0);
        confirm.performClick();
        assertFalse(choice.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void previewStepsSayWhatTheyDo() throws Exception {
        File file = new File(App.getContext().getFilesDir(), "Setting.json");
        // Only the unit is set in user_profile. The two display_profile entries are the fields the
        // preview works on.
        Files.write(file.toPath(), ("{\"version\":\"V1\",\"user_profile\":{\"unit\":0},\"bike_profile\":[],"
                + "\"display_profile\":{\"1th\":1,\"2th\":2}}").getBytes(StandardCharsets.UTF_8));
        settingsScreen = new SprintSettingsPresenterImpl(App.getContext(), ADDRESS, new DeviceSettingsScreen());
        settingsScreen.onFileReceived(file.getPath());
        Intent intent = new Intent(App.getContext(), SprintWatchfaceSettingsActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS);
        SprintWatchfaceSettingsActivity settings = Robolectric.buildActivity(SprintWatchfaceSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.btn_sprint_watch_face_preview).performClick();
        // The preview is built from the intent that the preview button started.
        SprintPreviewActivity preview = Robolectric.buildActivity(SprintPreviewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // each stepper stands beside its word; a tap on the one that takes a field away shows one of two
        ViewGroup row = (ViewGroup) preview.findViewById(R.id.ct_grid_layout_container).getParent();
        // The stepper row is the second-to-last child of the grid container's parent.
        row = (ViewGroup) row.getChildAt(row.getChildCount() - 2);
        // Children 0 and 3 are the steppers, each followed by its word at 1 and 4. A stepper's
        // content description must match that word.
        for (int i : new int[]{0, 3}) {
            View step = row.getChildAt(i);
            TextView word = (TextView) row.getChildAt(i + 1);
            assertTrue(step.isShown() && step.getWidth() > 0 && word.isShown());
            assertEquals(step.getContentDescription(), word.getText().toString());
        }
        // Child 3 is the stepper that takes a field away. After the tap, the counter at child 2
        // reads 1/2 of the two fields written above.
        row.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) row.getChildAt(2)).getText().toString());
    }

    /** The row holding the label: shown, with room for a finger. */
    private static TextView rowOf(View root, String label) {
        TextView found = find(root, label);
        assertTrue(label, found != null && found.isShown());
        // The label's parent is the row. getHeight is in pixels, so 48 is a pixel floor at the
        // test's screen density.
        assertTrue(label, ((View) found.getParent()).getHeight() >= 48);
        return found;
    }

    private static TextView find(View view, String text) {
        // Searches the view tree depth-first and returns the first TextView whose text equals the
        // given string. contentEquals compares any CharSequence, styled text included. It returns
        // null when nothing matches, which rowOf turns into a failed assertion.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stands for XossGSettingActivity, the device settings screen underneath. */
    private static class DeviceSettingsScreen implements SprintSettingsView {
        /**
         * Every method is empty, so the presenter's calls to its view have no effect. The tests
         * read results from the presenter and the pages instead.
         */
        @Override
        public void setPresenter(SprintSettingsPresenter presenter) {
        }

        @Override
        public void setRefreshing(boolean refresh) {
        }

        @Override
        public void saveValues() {
        }

        @Override
        public void refreshValues() {
        }

        @Override
        public void settingSyncStatus(boolean isSuccess) {
        }

        @Override
        public void finish() {
        }
    }
}
