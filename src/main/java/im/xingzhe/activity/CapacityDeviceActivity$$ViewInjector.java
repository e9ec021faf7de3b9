/*
 * Binds the views and click handlers of CapacityDeviceActivity onto that activity's fields and
 * methods. inject looks up each required view by resource id in the source, assigns the icon and
 * text views to the target's fields, then attaches listeners to the entry rows that forward each
 * click to the matching target method. inject must run after the layout exists, because every
 * lookup fails if its id is absent. reset only clears the fields, so the listeners stay attached
 * to the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class CapacityDeviceActivity$$ViewInjector {
  /**
   * The finder performs each lookup against the source object passed in. target is final because
   * the anonymous listeners below capture it and call back into it on every click.
   */
  public static void inject(ButterKnife.Finder finder, final CapacityDeviceActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, and the quoted description
    // names the field in that error. A layout that drops any of these ids therefore fails here, at
    // injection, rather than later with a null field.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    // Icon fields are declared as plain View, so they are assigned without a cast. Only the text
    // fields are cast to TextView, and that cast fails if the layout uses a widget of another type
    // for one of those ids.
    view = finder.findRequiredView(source, R.id.cadence_entry_icon, "field 'mCadenceEntryIcon'");
    target.mCadenceEntryIcon = view;
    view = finder.findRequiredView(source, R.id.heartbeat_entry_icon, "field 'mHeartbeatEntryIcon'");
    target.mHeartbeatEntryIcon = view;
    view = finder.findRequiredView(source, R.id.smartwatch_entry_icon, "field 'mSmartwatchEntryIcon'");
    target.mSmartwatchEntryIcon = view;
    view = finder.findRequiredView(source, R.id.bici_entry_icon, "field 'mBiciEntryIcon'");
    target.mBiciEntryIcon = view;
    view = finder.findRequiredView(source, R.id.igps_entry_icon, "field 'mIgpsEntryIcon'");
    target.mIgpsEntryIcon = view;
    view = finder.findRequiredView(source, R.id.xingzhe_x1_entry_icon, "field 'mXingzheX1EntryIcon'");
    target.mXingzheX1EntryIcon = view;
    view = finder.findRequiredView(source, R.id.cadence_entry_text, "field 'mCadenceEntryText'");
    target.mCadenceEntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.heartbeat_entry_text, "field 'mHeartbeatEntryText'");
    target.mHeartbeatEntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.smartwatch_entry_text, "field 'mSmartwatchEntryText'");
    target.mSmartwatchEntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bici_entry_text, "field 'mBiciEntryText'");
    target.mBiciEntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.igps_entry_text, "field 'mIgpsEntryText'");
    target.mIgpsEntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.xingzhe_x1_entry_text, "field 'mXingzheX1EntryText'");
    target.mXingzheX1EntryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.smart_assist_icon, "field 'mSmartAssistIcon'");
    target.mSmartAssistIcon = view;
    view = finder.findRequiredView(source, R.id.smart_assist_text, "field 'mSmartAssistText'");
    target.mSmartAssistText = (TextView) view;
    view = finder.findRequiredView(source, R.id.bryton_entry_icon, "field 'mBrytonIcon'");
    target.mBrytonIcon = view;
    view = finder.findRequiredView(source, R.id.bryton_entry_text, "field 'mBrytonText'");
    target.mBrytonText = (TextView) view;
    view = finder.findRequiredView(source, R.id.sprint_entry_icon, "field 'mSprintIcon'");
    target.mSprintIcon = view;
    view = finder.findRequiredView(source, R.id.sprint_entry_text, "field 'mSprintText'");
    target.mSprintText = (TextView) view;
    // Click handlers are bound to the whole entry rows, not to the icon or text views above.
    // DebouncingOnClickListener filters a click that arrives again before the previous one has
    // finished dispatching, and only then calls doClick.
    view = finder.findRequiredView(source, R.id.cadence_entry, "method 'onCadenceEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCadenceEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.heartbeat_entry, "method 'onHeartbeatEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onHeartbeatEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.smartwatch_entry, "method 'onSmartwatchEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSmartwatchEntryClick();
        }
      });
    // One lookup serves two listeners on this row, so the description names both methods and a
    // missing id reports both bindings at once.
    view = finder.findRequiredView(source, R.id.bici_entry, "method 'onBiciEntryClick' and method 'onBiciEntryLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBiciEntryClick();
        }
      });
    // The long-click result goes back to Android unchanged. True consumes the gesture; false lets
    // the normal click also fire when the finger lifts, so onBiciEntryClick can run after a long
    // press that handled nothing.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(
          android.view.View p0
        ) {
          return target.onBiciEntryLongClick();
        }
      });
    view = finder.findRequiredView(source, R.id.igps_entry, "method 'onIgpsEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onIgpsEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.xingzhe_x1_entry, "method 'onX1EntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onX1EntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.smart_assist_entry, "method 'onSmartAssistDevice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSmartAssistDevice();
        }
      });
    view = finder.findRequiredView(source, R.id.bryton_entry, "method 'onBrytonEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBrytonEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.sprint_entry, "method 'sprint'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // Only this handler forwards the clicked view, because the target method declares a View
          // parameter; every other target method takes none.
          target.sprint(
            p0
          );
        }
      });
    // The two export rows have no icon or text fields, so they are bound only for clicks and have
    // nothing to clear in reset.
    view = finder.findRequiredView(source, R.id.fit_export_entry, "method 'onFitExportEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onFitExportEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.gpx_export_entry, "method 'onGpxExportEntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onGpxExportEntryClick();
        }
      });
  }

  /**
   * Sets each of the 19 injected view fields back to null so the target no longer references those
   * views. The listeners set by inject remain on the views.
   */
  public static void reset(CapacityDeviceActivity target) {
    target.titleView = null;
    target.mCadenceEntryIcon = null;
    target.mHeartbeatEntryIcon = null;
    target.mSmartwatchEntryIcon = null;
    target.mBiciEntryIcon = null;
    target.mIgpsEntryIcon = null;
    target.mXingzheX1EntryIcon = null;
    target.mCadenceEntryText = null;
    target.mHeartbeatEntryText = null;
    target.mSmartwatchEntryText = null;
    target.mBiciEntryText = null;
    target.mIgpsEntryText = null;
    target.mXingzheX1EntryText = null;
    target.mSmartAssistIcon = null;
    target.mSmartAssistText = null;
    target.mBrytonIcon = null;
    target.mBrytonText = null;
    target.mSprintIcon = null;
    target.mSprintText = null;
  }
}
