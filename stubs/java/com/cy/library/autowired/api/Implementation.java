// Stand-in for the com.cy.library autowired API (not served): marks a class that ProviderManager hands out
// for the @Provider interfaces it implements.
package com.cy.library.autowired.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Implementation {
}
