package com.yy.yycloud.bs2.transfer.result;

/**
 * The result of a finished delete; it carries nothing beyond its success.
 */
public class DeleteResult {
}
