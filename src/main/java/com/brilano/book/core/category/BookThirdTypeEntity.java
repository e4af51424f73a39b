/*
 * Holds one third-level category: its id, its name and whether it is marked hot.
 */
package com.brilano.book.core.category;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class BookThirdTypeEntity {
    public long nThrdTypeId;
    public String szThrdTypeName;
    public boolean bHot;
}
