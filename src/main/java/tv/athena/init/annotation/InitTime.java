package tv.athena.init.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tv.athena.init.IInitializer;

/**
 * Marks a method to run at init time.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InitTime {

    /**
     * Initializer classes for this method.
     *
     * @return array of IInitializer classes
     */
    Class<? extends IInitializer>[] task() default {};
}
