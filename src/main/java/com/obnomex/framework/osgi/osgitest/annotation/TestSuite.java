package com.obnomex.framework.osgi.osgitest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for marking test classes. A test class implementing
 * the test suite interface will be published in the OSGi service
 * registry. It will also be looked up when the test execution is
 * triggered.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestSuite {
    /**
     * @return a simple string label used for reporting the test suite.
     */
    String label();
}
