package com.obnomex.framework.osgi.osgitest;

/**
 * Execute test cases for the test suites available in the OSGi service registry.
 */
public interface TestRunner {
    /**
     * Execute all test cases for all test suites.
     */
    void executeTests();

    /**
     * Execute all test cases of a specified test suite.
     *
     * @param identifierOrLabel The service id or the label of the test suite. Note that in case a label is used that
     * there might be one or more test suites with the same label.
     */
    void executeTestSuite(String identifierOrLabel);

}
