package com.obnomex.framework.osgi.osgitest.impl;

import com.obnomex.framework.osgi.osgitest.*;
import org.osgi.framework.*;

/**
 * Runs the test suites of the OSGi service registry and prints their progress.
 */
public class Activator implements BundleActivator, TestRunner, TestMonitor {
    private BundleContext context;

    public void start(BundleContext context) {
        this.context = context;
        context.registerService(TestRunner.class, this, null);
    }

    public void stop(BundleContext context) {
    }

    public void executeTests() {
        executeTestSuite(null);
    }

    public void executeTestSuite(String identifierOrLabel) {
        beginTestRun();
        try {
            for (ServiceReference<TestSuite> ref : context.getServiceReferences(TestSuite.class, null)) {
                TestSuite ts = context.getService(ref);
                if (identifierOrLabel == null || identifierOrLabel.equals(ref.getProperty(Constants.SERVICE_ID).toString())
                        || identifierOrLabel.equals(ts.getLabel())) {
                    beginTestSuite(ts);
                    for (TestCase tc : ts.getTestCases()) {
                        beginTest(tc);
                        ts.test(tc.getIdentifier(), this);
                        endTest(tc);
                    }
                    endTestSuite(ts);
                }
            }
        } catch (InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
        endTestRun();
    }

    public void beginTestRun() {
    }

    public void beginTestSuite(TestSuite ts) {
        System.out.println(ts.getLabel());
    }

    public void beginTest(TestCase tc) {
        System.out.println("  " + tc.getLabel());
    }

    public void assertion(boolean condition, String message) {
        System.out.println((condition ? "    passed: " : "    FAILED: ") + message);
    }

    public void error(String message, Throwable throwable) {
        System.out.println("    ERROR: " + message + ": " + throwable);
    }

    public void endTest(TestCase tc) {
    }

    public void endTestSuite(TestSuite ts) {
    }

    public void endTestRun() {
    }
}
