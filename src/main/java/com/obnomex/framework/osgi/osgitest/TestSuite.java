package com.obnomex.framework.osgi.osgitest;

import java.util.List;

/**
 * Interface implemented by test suites. The method test() is used for executing a test,
 * based on a test case identifier.
 */
public interface TestSuite {

    /**
     * Execute a test case.
     *
     * @param id the identifier of the test case
     * @param tm the monitor receiving the test progress
     */
    void test(String id, TestMonitor tm);

    /**
     * @return the list of test cases of a test suite
     */
    List<TestCase> getTestCases();

    /**
     * @return the label of a test suite
     */
    String getLabel();

}
