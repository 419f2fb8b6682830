package com.obnomex.framework.osgi.osgitest;

/**
 * Meta data of a test case.
 */
public interface TestCase  {
    /** @return identifier string of the test case */
    String getIdentifier();
    /** @return label to be used for reporting the test case */
    String getLabel();
}
