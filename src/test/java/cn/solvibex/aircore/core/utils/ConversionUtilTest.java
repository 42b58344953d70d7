/*
 * Unit checks of small converters: Boolean to digit strings, maps and objects to MultiValueMap,
 * and camelCase field names to upper-case column names.
 */
package cn.solvibex.aircore.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.storage.Pojo.FileUtilPojo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.util.MultiValueMap;

/**
 * 简单转换
 */
class ConversionUtilTest {

    @Test
    void booleanToIntegerStrings() {
        assertThat(BooleanUtil.toIntegerString(true)).isEqualTo("1");
        assertThat(BooleanUtil.toIntegerString(null)).isNull();
        assertThat(BooleanUtil.toIntString(false)).isEqualTo("0");
        // toIntString treats null as false, unlike toIntegerString, which keeps null.
        assertThat(BooleanUtil.toIntString(null)).isEqualTo("0");
    }

    @Test
    void mapAndObjectToMultiValueMap() {
        MultiValueMap map = ConvertToMultiValueMapUtil.mapToMultiValueMap(Map.of("size", 10));
        // Values are turned into strings and wrapped in single-element lists.
        assertThat(map.get("size")).isEqualTo(List.of("10"));

        FileUtilPojo pojo = new FileUtilPojo();
        pojo.setFilePath("/tmp/a.txt");
        MultiValueMap object = ConvertToMultiValueMapUtil.objectToMultiValueMap(pojo);
        // modifiedTime is null and only filePath appears, so null fields are left out.
        assertThat(object.toSingleValueMap()).isEqualTo(Map.of("filePath", "/tmp/a.txt"));
    }

    @Test
    void fieldNameToColumnName() {
        assertThat(FieldUtil.toDBField("userName")).isEqualTo("USER_NAME");
        assertThat(FieldUtil.toDBField(" ")).isEmpty();
    }
}
