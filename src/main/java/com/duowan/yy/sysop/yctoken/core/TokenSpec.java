/*
 * Empty holder class whose only member is an empty static nested TokenOption.
 */
package com.duowan.yy.sysop.yctoken.core;

public class TokenSpec {

	public static class TokenOption {
	}

}
