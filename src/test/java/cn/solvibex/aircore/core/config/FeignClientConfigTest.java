/*
 * Checks Feign calls that the example host makes to itself. Inside a request, the traceId,
 * Authorization and token headers and the paging query parameters are passed on, and the Resp is
 * decoded. Outside a request, a String method gets the raw body and no headers are added.
 */
package cn.solvibex.aircore.core.config;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.common.Resp;
import cn.solvibex.aircore.example.ExampleHostTest;
import cn.solvibex.aircore.example.client.ExampleClient;

import jakarta.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Feign调用携带请求头与分页参数，响应解码
 */
@ExtendWith(OutputCaptureExtension.class)
class FeignClientConfigTest extends ExampleHostTest {

    @Resource
    private ExampleClient exampleClient;

    @Test
    void callInsideRequestCarriesItsHeadersAndDecodesResp(CapturedOutput output) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("traceId", "trace-feign");
        headers.set("Authorization", "auth-feign");
        headers.set("token", "token-feign");
        Resp<String> resp = call(HttpMethod.GET, "/example/feign?name=f&pageSize=5&pageCurrent=2", headers, null, String.class);

        assertThat(resp.getTraceId()).isEqualTo("trace-feign");
        // The echoed text comes from the inner hello call, so it shows what the Feign request
        // itself carried.
        assertThat(resp.getData()).isEqualTo(
                "hello f, Authorization=auth-feign, token=token-feign, query=name=f&pageSize=5&pageCurrent=2");
        assertThat(output).contains("INFO", "[ExampleClient#hello] ---> GET http://localhost:", "traceId: trace-feign");
    }

    @Test
    void stringAnswerIsTheRawBodyAndNoRequestAddsNoHeaders() {
        // Called from the test thread, where there is no current HTTP request.
        String body = exampleClient.helloRaw("raw");

        assertThat(body).startsWith("{").contains("\"data\":\"hello raw, Authorization=null, token=null, query=name=raw\"");
    }
}
