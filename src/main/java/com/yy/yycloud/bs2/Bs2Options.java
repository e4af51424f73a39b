/*
 * Options class with no fields or methods, so it carries no settings.
 */
package com.yy.yycloud.bs2;

public class Bs2Options {
}
