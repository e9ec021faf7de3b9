/*
 * Groups the view callback interfaces for event screens. One reports the result of creating an
 * event, one reports the result of updating it, and the third combines both for screens that do
 * each.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.mvp.base.IUIDelegate;

public class IEventView {

    public interface ICreateEventView extends IUIDelegate {

        void onCreateSuccessful();
        void onCreateFailed(String message);
    }

    public interface IEditableEventView extends IUIDelegate {

        void onUpdateSuccessful();
        void onUpdateFailed(String message);
    }

    public interface ICreateAndEditEventView extends IEditableEventView, ICreateEventView {

    }

}
