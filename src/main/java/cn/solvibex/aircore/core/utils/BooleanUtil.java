package cn.solvibex.aircore.core.utils;

import org.apache.commons.lang3.BooleanUtils;

/**
 * boolean类型数据转换成其他类型
 * 根据项目实际需求，后期可以自行扩展
 */
public class BooleanUtil extends BooleanUtils {

    /**
     * boolean类型转成integer字符串
     *
     * @param bool 需要转换的boolean类型
     * @return 转换后的Integer结果
     */
    public static String toIntegerString(Boolean bool) {
        // Null stays null here, unlike toIntString, which turns null into "0".
        if (bool == null) {
            return null;
        }
        int ival = toInteger(bool);
        return ival + "";
    }

    /**
     * boolean
     * 类型转成int字符串
     *
     * @param bool 需要转换的boolean类型
     * @return int字符串
     */
    public static String toIntString(Boolean bool) {
        // Null counts as false, so the result is always "1" or "0".
        boolean val = bool != null ? bool.booleanValue() : false;
        int ival = toInteger(val);
        return ival + "";
    }


}
