package cn.solvibex.aircore.example.controller;

import lombok.Data;

/**
 * 示例单据：订单号在父类中（RedissonLock 的 lockFields 也查找父类字段）
 */
@Data
public class ExampleBill {
    /**
     * Kept in the parent so the lock-field lookup has to search superclasses.
     */
    private String orderNo;
}
