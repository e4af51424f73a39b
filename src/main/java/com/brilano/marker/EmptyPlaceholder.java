package com.brilano.marker;

/**
 * Empty 标记占位
 *
 */
public class EmptyPlaceholder {
}
