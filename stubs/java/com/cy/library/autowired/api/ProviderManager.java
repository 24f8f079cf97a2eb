// Stand-in for the com.cy.library autowired API (not served). The real library indexes @Implementation
// classes at build time; this one scans a known list of class names on the class path, keeps those that
// carry @Implementation, and hands out one shared instance of each for the interfaces it implements.
package com.cy.library.autowired.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProviderManager {

    public static final ProviderManager INSTANCE = new ProviderManager();

    /** The classes the ad layer marks @Implementation; a name missing from the class path is skipped. */
    private static final String[] KNOWN = {
            "com.cy.app.provider.MuYuProvider",
            "com.cy.business.ad_core.init.BusinessInitImpl",
            "com.cy.business.ad_core.init.SDKInitManager",
            "com.cy.business.ad_core.manager.AdManagerImpl",
            "com.cy.business.ad_core.cache.AdCacheManagerImpl",
            "com.cy.business.ad_core.strategy.manager.StrategyManagerImpl",
            "com.cy.business.ad_core.strategy.loader.StrategyLoaderImpl",
            "com.cy.business.ad_core.strategy.persistence.StrategyPersistenceImpl",
            "com.cy.business.ad_core.reporter.CYReporterImpl",
            "com.cy.sdk.csj.provider.CSJProvider",
            "com.cy.sdk.gdt.provider.GDTProvider",
            "com.cy.sdk.ks.provider.KSProvider",
    };

    private List<Class<?>> implementations;
    private final Map<Class<?>, Object> instances = new LinkedHashMap<>();

    public static ProviderManager getINSTANCE() {
        return INSTANCE;
    }

    private ProviderManager() {
    }

    private synchronized List<Class<?>> implementations() {
        if (implementations == null) {
            implementations = new ArrayList<>();
            for (String name : KNOWN) {
                try {
                    Class<?> c = Class.forName(name);
                    if (c.isAnnotationPresent(Implementation.class)) {
                        implementations.add(c);
                    }
                } catch (ClassNotFoundException ignored) {
                    // not part of this build
                }
            }
        }
        return implementations;
    }

    private synchronized Object instanceOf(Class<?> c) {
        Object o = instances.get(c);
        if (o == null) {
            try {
                o = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
            instances.put(c, o);
        }
        return o;
    }

    /** The first implementation of the interface, or null when none is on the class path. */
    public <T> T getInstance(Class<T> type) {
        for (Class<?> c : implementations()) {
            if (type.isAssignableFrom(c)) {
                return type.cast(instanceOf(c));
            }
        }
        return null;
    }

    /** Every implementation of the interface, in the order of the known list. */
    public <T> List<T> getAllInstances(Class<T> type) {
        List<T> all = new ArrayList<>();
        for (Class<?> c : implementations()) {
            if (type.isAssignableFrom(c)) {
                all.add(type.cast(instanceOf(c)));
                Provider p = type.getAnnotation(Provider.class);
                if (p != null && !p.multipleImpl()) {
                    break;
                }
            }
        }
        return all;
    }
}
