package tv.athena.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the maker's annotations (tv.athena.annotation): marks a class that obfuscation keeps. */
@Retention(RetentionPolicy.CLASS)
public @interface ProguardKeepClass {
}
