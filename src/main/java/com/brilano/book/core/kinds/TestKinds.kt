package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.StringKindSetting
import com.duowan.mobile.main.kinds.Kind

/**
 * 测试 Kinds 定义
 */
@StringKindSetting(alias = "测试实验室", defValue = "default", settingPath = "ab_TestKinds")
abstract class TestKinds : Kind
