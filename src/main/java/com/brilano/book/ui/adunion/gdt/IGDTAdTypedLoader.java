package com.brilano.book.ui.adunion.gdt;

import com.brilano.book.ui.adunion.IReaderAdPageLoader;

/**
 * GDT 广告类型的广告加载器接口
 *
 */
public interface IGDTAdTypedLoader extends IReaderAdPageLoader {
}
