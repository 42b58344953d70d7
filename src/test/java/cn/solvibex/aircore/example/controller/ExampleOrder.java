/*
 * Order echoed by the lock endpoints, adding millisecond start and end stamps to the inherited
 * orderNo.
 */
package cn.solvibex.aircore.example.controller;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 示例订单（RedissonLock 以父类的 orderNo 加锁）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExampleOrder extends ExampleBill {
    /**
     * 处理开始与结束时间（毫秒）
     */
    private long startTime;
    private long endTime;
}
