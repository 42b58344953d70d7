/*
 * Thin wrapper over StringRedisTemplate for reading string keys, writing them only when absent
 * with an expiry, and deleting them.
 */
package cn.solvibex.aircore.core.utils;

import jakarta.annotation.Resource;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * redis 常用工具类
 */
@Component
public class RedisUtil {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 读取缓存
     */
    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * key不存在时写入缓存
     *
     * @param seconds 过期时间（秒）
     * @return 是否写入成功
     */
    public boolean setIfAbsent(String key, String value, Long seconds) {
        // The template's Boolean can be null, for example inside a pipeline or transaction, and
        // comparing it with TRUE turns that into false. A null seconds value fails when it is
        // unboxed.
        return Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, value, seconds, TimeUnit.SECONDS));
    }

    /**
     * 删除缓存
     */
    public void remove(String key) {
        stringRedisTemplate.delete(key);
    }
}
