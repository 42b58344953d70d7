/*
 * Boots the example host for tests. It scans the whole library package so its components load
 * alongside the example, and it enables Feign clients such as ExampleClient.
 */
package cn.solvibex.aircore.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 示例宿主应用：扫描AirCore并启用FeignClient
 */
@SpringBootApplication(scanBasePackages = "cn.solvibex.aircore")
@EnableFeignClients
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
