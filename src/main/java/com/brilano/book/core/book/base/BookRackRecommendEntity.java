/*
 * Plain data holder for one recommendation entry: a position, main and sub titles, main and sub
 * picture strings, a jump string and an ID, all public fields.
 */
package com.brilano.book.core.book.base;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class BookRackRecommendEntity {
    public int nPos;
    public String szMainTitle;
    public String szSubTitle;
    public String szMainPic;
    public String szSubPic;
    public String szJump;

    @Override
    public String toString() {
        // Prints every field, including szID, which is declared after this method.
        return "BookRackRecommendEntity{" +
                "nPos=" + nPos +
                ", szMainTitle='" + szMainTitle + '\'' +
                ", szSubTitle='" + szSubTitle + '\'' +
                ", szMainPic='" + szMainPic + '\'' +
                ", szSubPic='" + szSubPic + '\'' +
                ", szJump='" + szJump + '\'' +
                ", szID='" + szID + '\'' +
                '}';
    }

    public String szID;
}
