package cn.solvibex.aircore.core.constants;

/**
 * 常用状态定义
 */
public class AirStatusConstants {
    /**
     * 待处理
     */
    public static Integer pending = 2;
    /**
     * 正常
     */
    public static Integer normal = 1;
    /**
     * 取消
     */
    public static Integer cancel = 0;
    /**
     * 已删除
     */
    public static Integer delete = -1;
}
