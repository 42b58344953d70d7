/*
 * Exercises the repeat-request guard on the slow endpoint, which takes a second to answer. A
 * concurrent identical call is refused, and the guard is released both after a normal return and
 * after an exception.
 */
package cn.solvibex.aircore.core.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.common.Resp;
import cn.solvibex.aircore.core.enums.RespEnum;
import cn.solvibex.aircore.example.ExampleHostTest;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * @CheckRepeatRequest 拦截重复请求
 */
class CheckRepeatRequestAspectTest extends ExampleHostTest {

    @Test
    void refusesTheSecondIdenticalCallUntilTheFirstReturns() throws Exception {
        // A random name makes the URI, and so the guarded key, unique to this run.
        String uri = "/example/slow?name=" + UUID.randomUUID();
        Supplier<Integer> slow = () -> call(HttpMethod.GET, uri, null, null, String.class).getCode();

        // Both calls start together. One finishes with success and the other is turned away with
        // 722000.
        List<Integer> codes = atOnce(slow, slow);

        assertThat(codes).containsExactlyInAnyOrder(RespEnum.SUCCESS.getCode(), 722000);
        // 第一个请求返回后key已删除
        assertThat(slow.get()).isEqualTo(RespEnum.SUCCESS.getCode());
    }

    @Test
    void keyIsRemovedWhenTheCallThrows() {
        // 空name参数校验失败；run参数使key只属于本次测试
        String uri = "/example/slow?name=&run=" + UUID.randomUUID();
        Resp<String> first = call(HttpMethod.GET, uri, null, null, String.class);
        Resp<String> second = call(HttpMethod.GET, uri, null, null, String.class);

        assertThat(first.getCode()).isEqualTo(RespEnum.PARAM_VALID_ERROR.getCode());
        assertThat(second.getCode()).isEqualTo(RespEnum.PARAM_VALID_ERROR.getCode());
    }
}
