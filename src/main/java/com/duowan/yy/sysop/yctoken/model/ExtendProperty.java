/*
 * Wraps an enum that maps numeric type codes for extended properties to named data types.
 */
package com.duowan.yy.sysop.yctoken.model;

public class ExtendProperty {
	
	public enum DataType {

		UNSIGN_BYTE(0x01), UNSIGN_SHORT(0x02), UNSIGN_INT(0x03), UNSIGN_LONG(0x4), BYTE(0x05), SHORT(0x06), INT(0x07), LONG(0x08), STRING(0x09);

		private int _type;

		DataType(int type) {
			this._type = type;
		}

		public int type() {
			return this._type;
		}

		/**
		 * Only codes 0x05 through 0x08 map to their own constants; every other code falls back to
		 * STRING, so getType(0x03) returns STRING rather than UNSIGN_INT.
		 */
		public static DataType getType(int pType) {
			if (pType == 0x05)
				return BYTE;
			else if (pType == 0x06)
				return SHORT;
			else if (pType == 0x07)
				return INT;
			else if (pType == 0x08)
				return LONG;
			else
				return STRING;
		}
	}
}
