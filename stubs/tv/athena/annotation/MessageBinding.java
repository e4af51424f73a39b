package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's annotations (tv.athena.annotation): a method that a {@code $$SlyBinder} calls with a message. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MessageBinding {
}
