package com.brilano.book.core.config.base

import android.support.annotation.Keep

@Keep
/**
 * ruleId:
 * 0 用户单天维度
 * 1 首页存活时长维度
 * 2 返回首页次数维度
 *
 */
data class RecommendPopRuleConfig(val ruleId: Int, val maxNum: Int)
