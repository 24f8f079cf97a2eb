// Stand-in for the com.cy.library autowired API (not served): marks an interface whose implementations
// ProviderManager looks up; multipleImpl allows more than one.
package com.cy.library.autowired.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Provider {
    boolean multipleImpl() default false;
}
