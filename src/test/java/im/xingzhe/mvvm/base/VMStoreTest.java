/*
 * Checks the scope-keyed view model stores. Two activities that ask for the same scope string get
 * the same model, and a different scope gets its own. The model is cleared only once every host of
 * its scope is destroyed, after which a new host gets a fresh one. A second test recreates the
 * only host, as a rotation does, and expects the model to survive.
 */
package im.xingzhe.mvvm.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Screens that name the same scope (the device screens pass the device's) share its view models,
 * which are cleared only when the last of those screens is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VMStoreTest {

    /**
     * Records whether its store cleared it, which is how the tests see a scope being dropped.
     */
    public static class ScopedModel extends ViewModel {
        boolean cleared;

        @Override
        protected void onCleared() {
            cleared = true;
        }
    }

    private static ScopedModel modelOf(ComponentActivity host, String scope) {
        // ViewModelProvider.get returns the instance of this class already held in the given
        // store, or creates one there, so identical results show an identical store.
        return new ViewModelProvider(VMStoreKt.getViewModelStoreByScope(host, scope)).get(ScopedModel.class);
    }

    @Test
    public void hostsOfOneScopeShareItsViewModelUntilTheLastIsDestroyed() {
        ActivityController<ComponentActivity> first = Robolectric.buildActivity(ComponentActivity.class).setup();
        ActivityController<ComponentActivity> second = Robolectric.buildActivity(ComponentActivity.class).setup();

        ScopedModel model = modelOf(first.get(), "device-AA:BB");
        assertSame(model, modelOf(second.get(), "device-AA:BB"));
        assertNotSame(model, modelOf(second.get(), "device-CC:DD"));

        // Destroying one of two hosts must leave the shared model alive; only the second destroy
        // clears it.
        first.pause().stop().destroy();
        assertFalse(model.cleared);
        second.pause().stop().destroy();
        assertTrue(model.cleared);

        ActivityController<ComponentActivity> third = Robolectric.buildActivity(ComponentActivity.class).setup();
        // A new instance shows the old store was dropped along with its last host instead of being
        // kept.
        assertNotSame(model, modelOf(third.get(), "device-AA:BB"));
    }

    @Test
    public void aScopeKeepsItsViewModelWhenItsOnlyHostIsRotated() {
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).setup();
        ScopedModel model = modelOf(host.get(), "device-EE:FF");

        // recreate destroys and rebuilds the activity as a configuration change, which must not
        // count as the scope losing its last host.
        host.recreate();
        assertFalse(model.cleared);
        assertSame(model, modelOf(host.get(), "device-EE:FF"));
    }
}
