/*
 * Builds ZCReportRepository objects for injection. It keeps a provider for the remote report
 * source from the impl.report package and one for the local report source. get() asks each
 * provider for an instance and passes the pair to newInstance. create constructs the factory from
 * the two providers.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZCReportRepository_Factory implements Factory<ZCReportRepository> {
    /**
     * Typed to the concrete remote report class, which is passed where the repository expects
     * ZCReportRemoteDataSource.
     */
    private final Provider<ZCReportRemoteDataSourceImpl> remoteDataSourceProvider;
    private final Provider<ZCReportLocalDataSource> localDataSourceProvider;

    public ZCReportRepository_Factory(Provider<ZCReportRemoteDataSourceImpl> remoteDataSourceProvider, Provider<ZCReportLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public ZCReportRepository get() {
        // Both providers are read on every call, remote first, and no instance is kept by the
        // factory.
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    public static ZCReportRepository_Factory create(Provider<ZCReportRemoteDataSourceImpl> remoteDataSourceProvider, Provider<ZCReportLocalDataSource> localDataSourceProvider) {
        return new ZCReportRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    /**
     * Needs no providers, so both sources can be supplied directly.
     */
    public static ZCReportRepository newInstance(ZCReportRemoteDataSourceImpl remoteDataSource, ZCReportLocalDataSource localDataSource) {
        return new ZCReportRepository(remoteDataSource, localDataSource);
    }
}
