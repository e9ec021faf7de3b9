/*
 * Callbacks for a route list screen: the loaded routes and the outcome of deleting a route by id.
 */
package im.xingzhe.lib.devices.sprint.view;

import im.xingzhe.lib.devices.sprint.entity.SprintNav;

import java.util.List;

public interface SprintNavigationView {

    String getAddress();

    void onSprintNav(List<SprintNav> navs);
    void onDelete(long navId, boolean success);
}
