/*
 * Declares an empty final class with no members.
 */
package com.duowan.qa.ybug;

public final class Reserved
{
}
