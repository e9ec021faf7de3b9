/*
 * Holds no members of its own, only three nested IUIDelegate contracts for create and update
 * outcomes.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IUIDelegate;

public class IEventView {

	public interface ICreateEventView extends IUIDelegate {

		void onCreateSuccessful(Long serverId);

		void onCreateFailed(String reason);
	}


	public interface IEditableEventView extends IUIDelegate {
		void onUpdateSuccessful();

		void onUpdateFailed(String reason);
	}


	/**
	 * Joins both contracts so one implementer receives create and update outcomes.
	 */
	public interface ICreateAndEditEventView extends IEditableEventView, ICreateEventView {

	}
}
