/*
 * Base for integration tests. It starts the example host on a fixed free port and points it at an
 * in-memory MongoDB. It also offers helpers to call endpoints with Resp decoding and to fire two
 * calls at the same time.
 */
package cn.solvibex.aircore.example;

import cn.solvibex.aircore.core.common.Resp;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.ResolvableType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;

/**
 * 测试基类：启动示例宿主（固定的空闲端口，供FeignClient回调自身）与内存MongoDB，各测试共用同一上下文
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class ExampleHostTest {
    /**
     * Chosen once per JVM, so every subclass reuses the same port and Spring context;
     * ExampleClient resolves its URL from server.port.
     */
    private static final int PORT = TestSocketUtils.findAvailableTcpPort();
    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    /**
     * Binding happens during class initialisation, before the property source reads the URI; the
     * appended path selects the database.
     */
    private static final String MONGO_URI = MONGO.bindAndGetConnectionString() + "/aircore";

    @Resource
    protected TestRestTemplate rest;

    @DynamicPropertySource
    static void hostProperties(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
        registry.add("spring.data.mongodb.uri", () -> MONGO_URI);
    }

    /**
     * 调用示例宿主接口，响应体按 Resp&lt;dataType&gt; 解析
     */
    protected <T> Resp<T> call(HttpMethod method, String uri, HttpHeaders headers, Object body, Class<T> dataType) {
        // T is erased at run time, so the Resp<T> type is built explicitly from dataType for the
        // JSON converter.
        ParameterizedTypeReference<Resp<T>> type = ParameterizedTypeReference.forType(
                ResolvableType.forClassWithGenerics(Resp.class, dataType).getType());
        // Null headers or a null body are allowed and simply send none.
        return rest.exchange(uri, method, new HttpEntity<>(body, headers), type).getBody();
    }

    /**
     * 两个调用同时发出，按发出顺序返回结果
     */
    protected static <T> List<T> atOnce(Supplier<T> first, Supplier<T> second) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            Future<T> a = pool.submit(first::get);
            Future<T> b = pool.submit(second::get);
            // The first result is awaited before the second, but both calls were already running,
            // so the list keeps submission order. A failure surfaces as an ExecutionException.
            return List.of(a.get(), b.get());
        } finally {
            pool.shutdown();
        }
    }
}
