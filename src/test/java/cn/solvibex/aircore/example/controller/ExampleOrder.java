package cn.solvibex.aircore.example.controller;

import lombok.Data;

/**
 * 示例订单（RedissonLock 以 orderNo 加锁）
 */
@Data
public class ExampleOrder {
    private String orderNo;
    /**
     * 处理开始与结束时间（毫秒）
     */
    private long startTime;
    private long endTime;
}
