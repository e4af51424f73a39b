/*
 * Public-field pair of a second-level category id, held as a String, and its name; the search
 * result classes keep lists of these.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * 二级分类的内容项
 *
 */
@DontProguardClass
public class ThridType {
    // 二级分类内容编号
    public String nThrdTypeId;

    // 二级分类名称
    public String szThrdTypeName;

    @Override
    public String toString() {
        return "ThridType{" +
                "nThrdTypeId='" + nThrdTypeId + '\'' +
                ", szThrdTypeName='" + szThrdTypeName + '\'' +
                '}';
    }
}
