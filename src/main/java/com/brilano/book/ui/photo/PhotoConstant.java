/*
 * Groups two nested interfaces, Method and Style, both without members.
 */
package com.brilano.book.ui.photo;

@SuppressWarnings("ALL")
public class PhotoConstant {

    public interface Method {
    }

    public interface Style {
    }
}
