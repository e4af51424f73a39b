/*
 * Empty final class with no fields or methods beyond the implicit constructor.
 */
package com.example.kinds_api;

public final class KindsApiInfo {
}
