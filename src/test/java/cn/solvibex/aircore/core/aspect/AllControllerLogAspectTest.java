/*
 * Checks through real HTTP calls that controller calls are logged and carry a trace id. An
 * incoming traceId header comes back in the response, a missing header is replaced by a fresh id
 * on each call, and a method that does not return Resp is left unwrapped.
 */
package cn.solvibex.aircore.core.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.common.Resp;
import cn.solvibex.aircore.example.ExampleHostTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 控制器调用日志与traceId
 */
@ExtendWith(OutputCaptureExtension.class)
class AllControllerLogAspectTest extends ExampleHostTest {

    @Test
    void logsTheCallAndKeepsIncomingTraceId(CapturedOutput output) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("traceId", "trace-log");
        Resp<String> resp = call(HttpMethod.GET, "/example/hello?name=log", headers, null, String.class);

        assertThat(resp.getTraceId()).isEqualTo("trace-log");
        // hello also appends the forwarded headers and the query string, so only the start of the
        // text is fixed.
        assertThat(resp.getData()).startsWith("hello log");
        assertThat(output).contains("ExampleController.hello]方法开始执行", "[请求URL]:http://localhost:",
                "[请求方式]:GET", "[接口请求参数]:{\"paramBody\":[\"log\"]", "[接口返回内容]:", "[方法执行时间]:");
    }

    @Test
    void newTraceIdWithoutHeader() {
        String first = call(HttpMethod.GET, "/example/hello?name=a", null, null, String.class).getTraceId();
        String second = call(HttpMethod.GET, "/example/hello?name=a", null, null, String.class).getTraceId();

        // Two calls made without the header must each get a distinct, non-blank id.
        assertThat(first).isNotBlank().isNotEqualTo("null").isNotEqualTo(second);
    }

    @Test
    void resultOtherThanRespPassesThrough() {
        // Uses the raw template, so the body is compared as plain text rather than decoded as a
        // Resp.
        assertThat(rest.getForObject("/example/text?name=t", String.class)).isEqualTo("text t");
    }
}
