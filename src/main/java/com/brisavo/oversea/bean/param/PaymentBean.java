package com.brisavo.oversea.bean.param;

/**
 * ConfigManager 使用的类型，暂无字段
 */
public class PaymentBean {
}
