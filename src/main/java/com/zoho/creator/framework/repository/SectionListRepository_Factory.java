/*
 * Builds SectionListRepository objects for dependency injection. It keeps providers for the remote
 * and local section-list sources. Each get() asks both providers for an instance and hands the
 * pair to newInstance, which calls the repository constructor. create wraps two providers in a
 * factory, and newInstance lets code that already holds both sources build a repository without
 * providers.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.SectionListRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionListRepository_Factory implements Factory<SectionListRepository> {
    /**
     * Typed to the concrete remote class, so the graph has to be able to supply
     * SectionListRemoteDataSourceImpl itself.
     */
    private final Provider<SectionListRemoteDataSourceImpl> remoteDataSourceProvider;
    private final Provider<SectionListLocalDataSource> localDataSourceProvider;

    public SectionListRepository_Factory(Provider<SectionListRemoteDataSourceImpl> remoteDataSourceProvider, Provider<SectionListLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public SectionListRepository get() {
        // The providers are asked at call time, remote first and then local, not when the factory
        // is built.
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    public static SectionListRepository_Factory create(Provider<SectionListRemoteDataSourceImpl> remoteDataSourceProvider, Provider<SectionListLocalDataSource> localDataSourceProvider) {
        return new SectionListRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    public static SectionListRepository newInstance(SectionListRemoteDataSourceImpl remoteDataSource, SectionListLocalDataSource localDataSource) {
        return new SectionListRepository(remoteDataSource, localDataSource);
    }
}
