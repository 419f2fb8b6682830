package com.obnomex.framework.osgi.osgitest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Specify a dependency which needs to be resolved by the framework.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Dependency {
    /**
     * @return the class type of the service to be injected
     */
    Class<?> serviceName();

    /**
     * @return filter using the LDAP constraint syntax to use in the dependency lookup. Say you're looking for a service with name=foo and url=bar, the
     *  filter would become "(&amp;(name=foo)(url=bar))"
     */
    String filter() default "";

    /**
     * @return indicate if this dependency should be resolved before the component can be activated
     */
    boolean mandatory() default true;

    /**
     * @return name of a method which will be called after the dependency was resolved.
     */
    String addedCallbackMethod() default "";

    /**
     * @return name of a method which will be called when the dependency has changed. The method can only have one argument
     * which needs to be of the same type that was declared in dependency.serviceName().
     */
    String changedCallbackMethod() default "";

    /**
     * @return name of a method which will be called when the dependency is unregistered.
     */
    String removedCallbackMethod() default "";
}
