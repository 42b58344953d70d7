/*
 * Feign client pointing back at the host's own URL through server.port. It declares the hello
 * endpoint twice: once decoded into Resp, and once as the raw body string.
 */
package cn.solvibex.aircore.example.client;

import cn.solvibex.aircore.core.common.Resp;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 示例FeignClient：调用本宿主自己的普通接口
 */
@FeignClient(name = "example", url = "http://localhost:${server.port}")
public interface ExampleClient {

    @GetMapping("/example/hello")
    Resp<String> hello(@RequestParam("name") String name);

    /**
     * 同一接口，以原始响应体返回
     */
    @GetMapping("/example/hello")
    String helloRaw(@RequestParam("name") String name);
}
