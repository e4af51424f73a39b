/*
 * Gson model for the books recommended after a taste change, held in aryRecom; each Data is a
 * non-static inner class with a book's id, cover, name, description, author and class name, where
 * szDescription maps onto the field description.
 */
package com.brilano.book.core.readtaste;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class ReadTasteRecommendInfo {

    @SerializedName("aryRecom")
    public List<Data> aryRecom;

    public class Data implements Serializable {
        @SerializedName("szBookId")
        public String szBookId;

        @SerializedName("szCoverPic")
        public String szCoverPic;

        @SerializedName("szBookName")
        public String szBookName;

        @SerializedName("szDescription")
        public String description;

        @SerializedName("szAuthor")
        public String szAuthor;

        @SerializedName("szClassName")
        public String szClassName;

        @Override
        public boolean equals(Object obj) {
            // A null argument goes to Object.equals and so gives false; any other argument is cast
            // to Data and matches when the book ids are equal ignoring case, otherwise identity
            // decides.
            if (obj == null) {
                return super.equals(obj);
            }
            //只有当bookId不同的时候才认为是不同的
            if (((Data)obj).szBookId.equalsIgnoreCase(this.szBookId)) {
                return true;
            } else {
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            if (szBookId == null) {
                return 0;
            }
            int h = 0;
            for (int i = 0; i < szBookId.length(); i++) {
                // Passing each char through upper then lower case makes ids that differ only in
                // case hash alike, in step with equalsIgnoreCase; "Ab" and "ab" both give 31 * 97
                // + 98 = 3105.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(szBookId.charAt(i)));
            }
            return h;
        }

        @Override
        public String toString() {
            return "{szBookId = \"" + szBookId + "\"" +
                    "szCoverPic = \"" + szCoverPic + "\"" +
                    "szBookName = \"" + szBookName + "\"" +
                    "description = \"" + description + "\"" +
                    "szClassName = \"" + szClassName + "\"" +
                    "szAuthor = \"" + szAuthor + "\"}";

        }
    }

    @Override
    public String toString() {
        return "{aryRecom = \"" + aryRecom + "\"}";
    }
}
