/*
 * Dagger factory for the report remote data source, which takes no constructor arguments; create
 * hands out one lazily built factory, and get builds the data source through newInstance.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl.report;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class ZCReportRemoteDataSourceImpl_Factory implements Factory<ZCReportRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public ZCReportRemoteDataSourceImpl get() {
        // Each call builds a new data source; only the factory object is shared.
        return newInstance();
    }

    public static ZCReportRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ZCReportRemoteDataSourceImpl newInstance() {
        return new ZCReportRemoteDataSourceImpl();
    }

    /**
     * The JVM initialises this holder on the first call to create, so the shared factory is built
     * once and only when first needed, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final ZCReportRemoteDataSourceImpl_Factory INSTANCE = new ZCReportRemoteDataSourceImpl_Factory();
    }
}
