/*
 * Null-tolerant checks that compare flag fields of a ModuleBookTemplate against enum constants,
 * plus a length cap for display text; the book list adapters use them to pick the hot flag, the
 * click target and the author text. Every predicate returns false for a null template, so callers
 * need no null check of their own.
 */
package com.brilano.book.ui.common;

import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.liveroom.core.module.base.BookJumpType;
import com.brilano.book.liveroom.core.module.base.LinkCmdType;
import com.brilano.book.liveroom.core.module.base.ModuleScriptMode;
import com.brilano.book.liveroom.core.module.base.ModuleTitleShowMode;
import com.brilano.book.utils.StringUtils;

public class BookTemplateUtils {

    // 是否显示角标
    public static boolean isSuperscriptShown(ModuleBookTemplate template) {
        return template != null && template.nShowSuperscript == ModuleScriptMode.LEFT_FLAG.getValue();
    }

    // 是否显示换一换
    public static boolean isChangeBookShown(ModuleBookTemplate template) {
        return template != null && template.nShowChangeBook == ModuleTitleShowMode.SHOW_REFRESH.getValue();
    }

    // 是否有链接
    public static boolean hasLink(ModuleBookTemplate template) {
        // Both parts must hold: a known link type and a non-empty address; either one failing
        // means no link.
        return template != null && template.nLinkType != LinkCmdType.UNKNOWN.getType()
                && !StringUtils.isEmpty(template.szLinkAddr);
    }

    // 是否跳转到阅读器
    public static boolean isJumpToReader(ModuleBookTemplate template) {
        return template != null && template.nJumpReader == BookJumpType.Reader.getType();
    }

    // 超过 maxLength 时截断
    public static String truncate(String text, int maxLength) {
        // Null and empty text come back unchanged, so length() is never called on null.
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        // Counts Java chars; e.g. a 10-char text with maxLength 8 keeps its first 8 chars, while a
        // 6-char text is returned as is.
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        } else {
            return text;
        }
    }
}
