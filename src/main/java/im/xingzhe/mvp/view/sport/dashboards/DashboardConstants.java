package im.xingzhe.mvp.view.sport.dashboards;

/**
 * 运动计算机仪表盘常量定义
 */

public final class DashboardConstants {

}
