/*
 * Empty final class with no fields or methods beyond the implicit constructor.
 */
package com.example.yyabtestsdk;

public final class AbTestConfig {
}
