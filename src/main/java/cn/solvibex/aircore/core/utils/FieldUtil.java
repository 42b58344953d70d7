/*
 * Converts a Java field name to an upper-case underscore column name, for example "UserName" to
 * "USER_NAME".
 */
package cn.solvibex.aircore.core.utils;

import com.google.common.base.CaseFormat;

import org.apache.commons.lang3.StringUtils;

/***
 * 字段操作工具类
 */
public class FieldUtil {

    /***
     * 将JAVA字段转化为数据库字段
     * @param field 字段名称
     * @return
     */
    public static String toDBField(String field) {
        // A null or blank name returns "" instead of throwing.
        if (StringUtils.isNoneBlank(field)) {
            return CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, field);
        }else {
            return "";
        }
    }
}
