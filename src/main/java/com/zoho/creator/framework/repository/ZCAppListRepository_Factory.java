/*
 * Produces ZCAppListRepository objects for the dependency graph. It holds providers for the remote
 * and local application-list sources. get() fetches one instance from each and forwards them to
 * newInstance, which calls the repository constructor. create only wraps the two providers into a
 * new factory.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.ZCAppListRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZCAppListRepository_Factory implements Factory<ZCAppListRepository> {
    /**
     * The concrete remote implementation is requested, and it fills the repository's
     * ZCAppListRemoteDataSource parameter.
     */
    private final Provider<ZCAppListRemoteDataSourceImpl> remoteDataSourceProvider;
    private final Provider<ZCAppListLocalDataSource> localDataSourceProvider;

    public ZCAppListRepository_Factory(Provider<ZCAppListRemoteDataSourceImpl> remoteDataSourceProvider, Provider<ZCAppListLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public ZCAppListRepository get() {
        // Providers are consulted on each call, remote before local, so this method holds no state
        // between calls.
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    public static ZCAppListRepository_Factory create(Provider<ZCAppListRemoteDataSourceImpl> remoteDataSourceProvider, Provider<ZCAppListLocalDataSource> localDataSourceProvider) {
        return new ZCAppListRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    /**
     * Needs no providers, so both sources can be built by hand and passed in.
     */
    public static ZCAppListRepository newInstance(ZCAppListRemoteDataSourceImpl remoteDataSource, ZCAppListLocalDataSource localDataSource) {
        return new ZCAppListRepository(remoteDataSource, localDataSource);
    }
}
