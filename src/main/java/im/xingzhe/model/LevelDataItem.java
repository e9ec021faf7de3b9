package im.xingzhe.model;

import java.util.List;

/**
 * A node of a tree of levels (such as province, city, district): its id, its parent's id, its
 * level (0 the top) and title, and the nodes under it (null at the bottom).
 */
public interface LevelDataItem {

    Long getId();

    Long getParentId();

    Long getLevel();

    String getTitle();

    List<LevelDataItem> getChildren();
}
