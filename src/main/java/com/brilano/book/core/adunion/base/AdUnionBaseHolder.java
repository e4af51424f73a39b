package com.brilano.book.core.adunion.base;

/**
 * @desc: 广告聚合 基类的Holder
 */
public class AdUnionBaseHolder {
}
