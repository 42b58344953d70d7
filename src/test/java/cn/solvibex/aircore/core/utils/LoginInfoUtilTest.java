/*
 * Checks that the login endpoint treats the Authorization header as a Redis key holding the user
 * as JSON. It returns null data when the header is missing or the key is absent.
 */
package cn.solvibex.aircore.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.storage.bo.LoginInfoBo;
import cn.solvibex.aircore.example.ExampleHostTest;

import jakarta.annotation.Resource;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 从Redis取已登录用户
 */
class LoginInfoUtilTest extends ExampleHostTest {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    private LoginInfoBo login(String authorization) {
        HttpHeaders headers = new HttpHeaders();
        // The header is set only when a value is given, so null really sends no Authorization
        // header.
        if (authorization != null) {
            headers.set("Authorization", authorization);
        }
        return call(HttpMethod.GET, "/example/login", headers, null, LoginInfoBo.class).getData();
    }

    @Test
    void storedTokenGivesItsUser() {
        // A random token avoids clashing with keys from other runs.
        String token = "aircore-test-token-" + UUID.randomUUID();
        // Written without an expiry, so the finally block must delete it.
        stringRedisTemplate.opsForValue().set(token, "{\"id\":7,\"name\":\"alice\",\"mobile\":\"13800000000\"}");
        try {
            LoginInfoBo user = login(token);
            assertThat(user.getId()).isEqualTo(7L);
            assertThat(user.getName()).isEqualTo("alice");
            assertThat(user.getMobile()).isEqualTo("13800000000");
        } finally {
            stringRedisTemplate.delete(token);
        }
    }

    @Test
    void noHeaderOrUnknownTokenGivesNull() {
        assertThat(login(null)).isNull();
        assertThat(login("aircore-test-unknown-" + UUID.randomUUID())).isNull();
    }
}
