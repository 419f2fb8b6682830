package com.obnomex.framework.osgi.osgitest;

/**
 * Facility for reporting the test progress of test suites and test cases.
 */
public interface TestMonitor {

    /**
     * Called before all test suites of a test run are being executed
     */
    void beginTestRun();

    /**
     * Called before the test cases of a test suite will be executed
     * @param ts the test suite which will be ran
     */
    void beginTestSuite(TestSuite ts);

    /**
     * Called before the code of the test enters
     * @param tc the test case which will be ran
     */
    void beginTest(TestCase tc);

    /**
     * Called when an assertion is made.
     *
     * @param condition the result of an assertion
     * @param message the assertion message
     */
    void assertion(boolean condition, String message);

    /**
     * Called when an error occurs which isn't an assertion.
     *
     * @param message invoker message throwing the throwable
     * @param throwable throwable which should be something other than an {@link AssertionError}
     */
    void error(String message, Throwable throwable);

    /**
     * Called after a test has been executed
     * @param tc the test case which was ran
     */
    void endTest(TestCase tc);

    /**
     * Called after a test suite is executed
     * @param ts the test suite which was ran
     */
    void endTestSuite(TestSuite ts);

    /**
     * Called after all test cases of all test suites are executed.
     */
    void endTestRun();
}
