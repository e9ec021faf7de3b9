/*
 * Concrete binding that turns the two Boolean properties into the status message and the switch
 * state. Setters record a dirty bit and request a rebind. executeBindings later snapshots the
 * bits, clears them, and updates only the views that the changed bits affect. Bit 1 is the
 * authorized flag, bit 2 the listener flag and bit 4 a full refresh. Bits 8 to 64 are added to the
 * local snapshot only, to record which branch each Boolean took.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;

/**
 * Binding implementation for the ANCS notification setting page. It binds the two state
 * properties to the status text and the notification-access switch.
 */
public class ActivityXlinkAncsNotificationSettingBindingImpl extends ActivityXlinkAncsNotificationSettingBinding {
    @Nullable private static final IncludedLayouts includedLayouts = null;
    @Nullable private static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
        // Slots 1 and 2, the status text and the switch, have no entry here. mapBindings fills
        // them from the tags the data binding compiler puts on bound views in the layout.
        viewIdIndexMap.put(R.id.rowNotificationAccess, 3);
        viewIdIndexMap.put(R.id.btnOpenNotificationSettings, 4);
        viewIdIndexMap.put(R.id.tvPrivacyTitle, 5);
        viewIdIndexMap.put(R.id.btnSendAncsSampleNotification, 6);
    }

    @NonNull private final LinearLayout rootLayout;
    @NonNull private final TextView statusText;

    private long dirtyFlags = -1L;

    public ActivityXlinkAncsNotificationSettingBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts,
                        viewIdIndexMap));
    }

    private ActivityXlinkAncsNotificationSettingBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[6],
                (LinearLayout) bindings[3], (SwitchMaterial) bindings[2], (TextView) bindings[5]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        statusText = (TextView) bindings[1];
        statusText.setTag(null);
        // Clears the marker tags on the bound views once their slots have been resolved.
        swNotificationAccess.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls in both masks 7 and 5, so the next pass rewrites both the text and the
            // switch.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 117 and 118 are the same ids the matching setters pass to notifyPropertyChanged. Any
        // other id returns false, so the caller knows it was not handled here.
        if (117 == variableId) {
            setIsNotificationAuthorized((Boolean) variable);
            return true;
        }
        if (118 == variableId) {
            setIsNotificationListenerReady((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setIsNotificationAuthorized(@Nullable Boolean IsNotificationAuthorized) {
        this.isNotificationAuthorized = IsNotificationAuthorized;
        synchronized (this) {
            // Bit 1 falls in masks 7 and 5, so a change here refreshes both the status text and
            // the switch.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    public void setIsNotificationListenerReady(@Nullable Boolean IsNotificationListenerReady) {
        this.isNotificationListenerReady = IsNotificationListenerReady;
        synchronized (this) {
            // Bit 2 is in mask 7 but not in mask 5, so only the status text is refreshed and the
            // switch keeps its checked state.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(118);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsSnapshot;
        synchronized (this) {
            // Copying and clearing under the lock means that a setter running during this pass
            // sets a fresh bit and causes another pass, so the change is not lost.
            dirtyFlagsSnapshot = dirtyFlags;
            dirtyFlags = 0L;
        }

        Boolean authorized = isNotificationAuthorized;
        Boolean listenerReady = isNotificationListenerReady;

        boolean authorizedBoolean = false;
        // The authorized value is unboxed whenever either property changed, because the text
        // depends on both. safeUnbox turns null into false.
        if ((dirtyFlagsSnapshot & 7L) != 0L) {
            authorizedBoolean = ViewDataBinding.safeUnbox(authorized);
            if ((dirtyFlagsSnapshot & 7L) != 0L) {
                dirtyFlagsSnapshot |= authorizedBoolean
                        ? 16L
                        : 8L;
            }
        }

        String statusTextMessage = null;
        // Bit 16 is set only when authorized is true, so the listener value and message are worked
        // out only then. Example: authorized true with a null listener flag sets bit 32 and picks
        // the recovering string.
        if ((dirtyFlagsSnapshot & 16L) != 0L) {
            boolean listenerReadyBoolean = ViewDataBinding.safeUnbox(listenerReady);
            if ((dirtyFlagsSnapshot & 16L) != 0L) {
                dirtyFlagsSnapshot |= listenerReadyBoolean
                        ? 64L
                        : 32L;
            }
            statusTextMessage = listenerReadyBoolean
                    ? statusText.getResources().getString(R.string.xlink_ancs_notification_ready)
                    : statusText.getResources().getString(R.string.xlink_ancs_notification_recovering);
        }

        if ((dirtyFlagsSnapshot & 7L) != 0L) {
            // Example: authorized false shows the unauthorized string whatever the listener value
            // is. Authorized true shows the message chosen above.
            String textOrBlank = !authorizedBoolean
                    ? statusText.getResources().getString(R.string.xlink_ancs_notification_unauthorized)
                    : statusTextMessage;
            TextViewBindingAdapter.setText(statusText, textOrBlank);
        }
        // Mask 5 leaves out bit 2, so a change to the listener flag alone skips this call.
        if ((dirtyFlagsSnapshot & 5L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(swNotificationAccess, authorizedBoolean);
        }
    }
}
