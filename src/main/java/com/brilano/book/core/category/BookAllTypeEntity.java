/*
 * Flat data holder for one category path over three levels, each with an id and name, plus a
 * second-level icon, a third-level data string and two hot flags.
 */
package com.brilano.book.core.category;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class BookAllTypeEntity {

    public int nFstTypeId;
    public String szFstTypeName;

    public int nSndTypeId;
    public String szSndTypeName;
    public String szSndTypeIcon;

    public int nThrdTypeId;
    public String szThrdTypeName;
    public String szThrdData;

    public int nIsHot;
    public int nIsSndHot;
}
