/*
 * Checks end to end that a suite found in an installed bundle runs only once its dependency is
 * registered. It starts Felix and runs the Activator on the system bundle context. It then
 * installs the test classes as a bundle and runs all suites, before and after registering a
 * Runnable, comparing the captured standard output.
 */
package com.obnomex.framework.osgi.osgitest.impl;

import static org.junit.Assert.assertEquals;

import com.obnomex.framework.osgi.osgitest.*;
import com.obnomex.framework.osgi.osgitest.annotation.Dependency;
import java.io.*;
import java.util.Collections;
import org.apache.felix.framework.FrameworkFactory;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Runs an annotated test suite through the bundle in Felix.
 */
public class ActivatorTest {
    @com.obnomex.framework.osgi.osgitest.annotation.TestSuite(label = "suite")
    public static class Suite {
        @Dependency(serviceName = Runnable.class)
        private Runnable runnable;

        @com.obnomex.framework.osgi.osgitest.annotation.TestCase(identifier = "t", label = "test")
        public void test(TestMonitor tm) {
            // Passes only if the Runnable field was injected; the AssertionError thrown next must
            // then be reported as FAILED with its message.
            tm.assertion(runnable != null, "injected");
            throw new AssertionError("thrown");
        }
    }

    @Test
    public void runsSuiteOnceItsDependencyIsRegistered() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        // Exports the API and annotation packages from the system bundle, so classes loaded by the
        // installed bundle share the annotation types that the Activator checks.
        Framework framework = new FrameworkFactory().newFramework(Collections.singletonMap(
                "org.osgi.framework.system.packages.extra",
                "com.obnomex.framework.osgi.osgitest,com.obnomex.framework.osgi.osgitest.annotation"));
        framework.start();
        BundleContext context = framework.getBundleContext();
        new Activator().start(context);
        context.installBundle("reference:file:target/test-classes/").start();
        TestRunner runner = context.getService(context.getServiceReference(TestRunner.class));
        // No Runnable is registered yet, so the suite is not published and this run prints
        // nothing; the expected output holds the suite only once.
        runner.executeTests();
        context.registerService(Runnable.class, () -> { }, null);
        // Selects the suite by its label.
        runner.executeTestSuite("suite");
        framework.stop();
        assertEquals("suite\n  test\n    passed: injected\n    FAILED: thrown\n", out.toString());
    }
}
