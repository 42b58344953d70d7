/*
 * Turns a plain Map, or any object after a JSON round trip, into a Spring LinkedMultiValueMap in
 * which each key holds exactly one text value.
 */
package cn.solvibex.aircore.core.utils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/***
 * 将普通的Map/实体类转换成MultiValueMap
 */
public class ConvertToMultiValueMapUtil<T> {


    /***
     * 将map转换成 MultiValueMap
     * @param map
     * @return
     */
    public static MultiValueMap mapToMultiValueMap(Map map) {
        return traverseMapToMultiValueMap(map);
    }

    /***
     * 将实体对象转换成 MultiValueMap
     * @param object 实体类对象
     * @return MultiValueMap对象
     */
    public static MultiValueMap objectToMultiValueMap(Object object) {
        // The object is written to JSON and parsed back into a JSONObject, so the keys are the
        // JSON property names, not read from the object directly.
        Map map = JSONObject.parseObject(JSON.toJSONString(object));
        return traverseMapToMultiValueMap(map);
    }

    /***
     * 遍历将map 转成 MultiValueMap
     * @param map
     * @return MultiValueMap
     */
    private static MultiValueMap traverseMapToMultiValueMap(Map map) {
        LinkedMultiValueMap multiValueMap  = new LinkedMultiValueMap();

        for (Object key : map.keySet()) {
            // String.valueOf turns a null value into the text "null" rather than an empty string.
            multiValueMap.add(key, String.valueOf(map.get(key)));
        }

        return multiValueMap;

    }




}
