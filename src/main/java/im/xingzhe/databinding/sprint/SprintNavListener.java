/*
 * Single callback a screen implements to handle an import request.
 */
package im.xingzhe.databinding.sprint;

public interface SprintNavListener {

    /**
     * 导入路书
     */
    void importSprintNav();
}
