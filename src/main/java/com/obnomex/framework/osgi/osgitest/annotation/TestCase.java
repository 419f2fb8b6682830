package com.obnomex.framework.osgi.osgitest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used for indicating a test. Each test distilled from a test suite
 * will be exposed as a TestCase service.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestCase {
    /**
     * @return a unique identification for this test case
     */
    String identifier();

    /**
     * @return a string label to be used for reporting
     */
    String label();
}
