/*
 * Builds a TestSuite from an object's annotations. Each public method annotated as a test case
 * becomes a case keyed by its identifier. Each declared field annotated as a dependency is filled
 * by a ServiceTracker using a filter built from the annotation. The suite and its cases are
 * registered as services only after the constructor and every mandatory dependency have each taken
 * one off a shared counter. test then invokes the chosen method reflectively, turning a thrown
 * AssertionError into a failed assertion.
 */
package com.obnomex.framework.osgi.osgitest.impl;

import com.obnomex.framework.osgi.osgitest.*;
import com.obnomex.framework.osgi.osgitest.annotation.Dependency;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.osgi.framework.*;
import org.osgi.util.tracker.ServiceTracker;

/**
 * A test suite read from the annotations of an instance, published once its mandatory dependencies are resolved.
 */
class AnnotatedTestSuite implements TestSuite {
    private final BundleContext context;
    private final Object instance;
    private final Map<String, Method> methods = new HashMap<>();
    private final List<TestCase> testCases = new ArrayList<>();
    /**
     * Starts at one so the constructor's own final resolved call is needed too. With two mandatory
     * dependencies already present, the count goes 1, 2, 1, 2, 1 as each tracker opens and
     * resolves, and only the last call reaches 0. Starting at zero would register the suite after
     * the first dependency alone.
     */
    private final AtomicInteger unresolved = new AtomicInteger(1);

    AnnotatedTestSuite(BundleContext context, Object instance) throws InvalidSyntaxException {
        this.context = context;
        this.instance = instance;
        for (Method m : instance.getClass().getMethods()) {
            com.obnomex.framework.osgi.osgitest.annotation.TestCase a =
                    m.getAnnotation(com.obnomex.framework.osgi.osgitest.annotation.TestCase.class);
            if (a != null) {
                methods.put(a.identifier(), m);
                testCases.add(new TestCase() {
                    public String getIdentifier() {
                        return a.identifier();
                    }

                    public String getLabel() {
                        return a.label();
                    }
                });
            }
        }
        for (Field f : instance.getClass().getDeclaredFields()) {
            Dependency d = f.getAnnotation(Dependency.class);
            if (d != null) {
                // Allows injection into private fields.
                f.setAccessible(true);
                if (d.mandatory()) {
                    unresolved.incrementAndGet();
                }
                // Example: serviceName Runnable with filter "(a=b)" gives
                // "(&(objectClass=java.lang.Runnable)(a=b))".
                new ServiceTracker<Object, Object>(context, context.createFilter(
                        "(&(objectClass=" + d.serviceName().getName() + ")" + d.filter() + ")"), null) {
                    public Object addingService(ServiceReference<Object> reference) {
                        Object service = super.addingService(reference);
                        try {
                            f.set(instance, service);
                            if (!d.addedCallbackMethod().isEmpty()) {
                                // The callback must be a public method whose single parameter type
                                // is exactly the dependency's service type.
                                instance.getClass().getMethod(d.addedCallbackMethod(), d.serviceName())
                                        .invoke(instance, service);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                        // The tracking count is still zero only while the tracker adds its first
                        // service, so each mandatory dependency takes its one off the counter at
                        // most once, even if services later come and go.
                        if (d.mandatory() && getTrackingCount() == 0) {
                            resolved();
                        }
                        return service;
                    }
                }.open();
            }
        }
        resolved();
    }

    private void resolved() {
        // Only the call that brings the count to zero registers, so the suite and its cases are
        // published once.
        if (unresolved.decrementAndGet() == 0) {
            context.registerService(TestSuite.class, this, null);
            for (TestCase tc : testCases) {
                context.registerService(TestCase.class, tc, null);
            }
        }
    }

    public void test(String id, TestMonitor tm) {
        Method m = methods.get(id);
        try {
            // The test method receives the monitor as its only argument.
            m.invoke(instance, tm);
        } catch (InvocationTargetException e) {
            // An AssertionError thrown by the test becomes a failed assertion carrying its
            // message; any other throwable is reported as an error under the method name.
            if (e.getCause() instanceof AssertionError) {
                tm.assertion(false, e.getCause().getMessage());
            } else {
                tm.error(m.getName(), e.getCause());
            }
        } catch (Exception e) {
            // Reflective failures, such as a method with a different parameter list, are reported
            // as errors the same way.
            tm.error(m.getName(), e);
        }
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public String getLabel() {
        // Reads the label from the class annotation; Activator only builds suites for classes
        // carrying it.
        return instance.getClass().getAnnotation(com.obnomex.framework.osgi.osgitest.annotation.TestSuite.class).label();
    }
}
