/*
 * Verifies the Redisson lock aspect. Orders with the same orderNo are processed one after another,
 * while different numbers run in parallel. A fixed lock key blocks the endpoint while the test
 * itself holds that lock.
 */
package cn.solvibex.aircore.core.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.example.ExampleHostTest;
import cn.solvibex.aircore.example.controller.ExampleOrder;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.http.HttpMethod;

/**
 * @RedissonLock 同一key依次执行
 */
class RedissonLockAspectTest extends ExampleHostTest {

    @Resource
    private RedissonClient redissonClient;

    /**
     * Returns a deferred POST so atOnce can fire it; the controller stamps start and end times on
     * the echoed order.
     */
    private Supplier<ExampleOrder> post(String uri, String orderNo) {
        ExampleOrder order = new ExampleOrder();
        order.setOrderNo(orderNo);
        return () -> call(HttpMethod.POST, uri, null, order, ExampleOrder.class).getData();
    }

    @Test
    void sameLockFieldRunsOneAfterAnotherOthersOverlap() throws Exception {
        String orderNo = UUID.randomUUID().toString();
        List<ExampleOrder> same = atOnce(post("/example/order", orderNo), post("/example/order", orderNo));
        List<ExampleOrder> other = atOnce(post("/example/order", orderNo + "-a"), post("/example/order", orderNo + "-b"));

        assertThat(overlap(same)).isFalse();
        assertThat(overlap(other)).isTrue();
    }

    @Test
    void lockKeyLocksOnTheKeyGiven() throws Exception {
        RLock lock = redissonClient.getLock("aircore-example-lock");
        lock.lock();
        CompletableFuture<ExampleOrder> stock;
        long released;
        try {
            // Started while the test thread holds the lock, so the stock call has to wait.
            stock = CompletableFuture.supplyAsync(post("/example/stock", "s1"));
            Thread.sleep(700);
        } finally {
            // The release time is taken just before unlocking, so a start time at or after it
            // proves the call waited.
            released = System.currentTimeMillis();
            lock.unlock();
        }
        assertThat(stock.get().getStartTime()).isGreaterThanOrEqualTo(released);
    }

    /**
     * Half-open interval test. For windows 0–500 and 500–1000, 500 < 500 is false, so back-to-back
     * runs do not count as overlapping.
     */
    private static boolean overlap(List<ExampleOrder> orders) {
        ExampleOrder a = orders.get(0);
        ExampleOrder b = orders.get(1);
        return a.getStartTime() < b.getEndTime() && b.getStartTime() < a.getEndTime();
    }
}
