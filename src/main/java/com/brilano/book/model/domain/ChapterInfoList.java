/*
 * Concrete BaseCollection of ChapterInfo elements with no members of its own.
 */
package com.brilano.book.model.domain;

public class ChapterInfoList extends BaseCollection<ChapterInfo> {
}
