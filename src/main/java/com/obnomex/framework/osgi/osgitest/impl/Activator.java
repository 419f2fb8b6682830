/*
 * Acts as bundle activator, test runner and test monitor at once. start registers it as the
 * TestRunner service and tracks active bundles. For each such bundle it scans every class, and for
 * each class carrying the TestSuite annotation it wraps a new instance in an AnnotatedTestSuite,
 * which publishes itself as a TestSuite service when ready. executeTestSuite later looks up those
 * services and drives each selected suite's cases through the begin, test and end callbacks, with
 * this object as the monitor printing an indented report to standard output. start must run before
 * any test run, since it supplies the context.
 */
package com.obnomex.framework.osgi.osgitest.impl;

import com.obnomex.framework.osgi.osgitest.*;
import java.net.URL;
import java.util.Enumeration;
import org.osgi.framework.*;
import org.osgi.util.tracker.BundleTracker;

/**
 * Runs the test suites of the OSGi service registry and prints their progress.
 */
public class Activator implements BundleActivator, TestRunner, TestMonitor {
    /**
     * Set in start and used by executeTestSuite to look up suites, so test runs depend on start
     * having been called.
     */
    private BundleContext context;
    private BundleTracker<Bundle> tracker;

    public void start(BundleContext context) {
        this.context = context;
        context.registerService(TestRunner.class, this, null);
        // Only bundles in the ACTIVE state reach addingBundle; returning the bundle keeps it
        // tracked.
        tracker = new BundleTracker<Bundle>(context, Bundle.ACTIVE, null) {
            public Bundle addingBundle(Bundle bundle, BundleEvent event) {
                Enumeration<URL> entries = bundle.findEntries("/", "*.class", true);
                while (entries != null && entries.hasMoreElements()) {
                    String path = entries.nextElement().getPath();
                    try {
                        // Turns an entry path into a class name by dropping the leading slash and
                        // the six-character ".class" suffix, e.g. "/a/B$C.class" becomes "a.B$C".
                        Class<?> c = bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'));
                        if (c.isAnnotationPresent(com.obnomex.framework.osgi.osgitest.annotation.TestSuite.class)) {
                            // Requires a public no-argument constructor; the suite registers
                            // itself, so the new object is not kept here.
                            new AnnotatedTestSuite(bundle.getBundleContext(), c.getConstructor().newInstance());
                        }
                    } catch (Exception | LinkageError e) {
                        // A class that fails to load, link or construct is reported and skipped,
                        // so the scan goes on with the next entry.
                        System.err.println(path + ": " + e);
                    }
                }
                return bundle;
            }
        };
        tracker.open();
    }

    public void stop(BundleContext context) {
        tracker.close();
    }

    public void executeTests() {
        executeTestSuite(null);
    }

    public void executeTestSuite(String identifierOrLabel) {
        beginTestRun();
        try {
            for (ServiceReference<TestSuite> ref : context.getServiceReferences(TestSuite.class, null)) {
                TestSuite ts = context.getService(ref);
                // A null argument selects every suite; otherwise a suite matches by its service id
                // as text, such as "12", or by its label, such as "suite".
                if (identifierOrLabel == null || identifierOrLabel.equals(ref.getProperty(Constants.SERVICE_ID).toString())
                        || identifierOrLabel.equals(ts.getLabel())) {
                    beginTestSuite(ts);
                    for (TestCase tc : ts.getTestCases()) {
                        beginTest(tc);
                        // Runs one case with this object as the monitor, so its assertions and
                        // errors print under the case label.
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
        // Report indentation: suite labels at column zero, case labels two spaces in, results four
        // spaces in.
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
