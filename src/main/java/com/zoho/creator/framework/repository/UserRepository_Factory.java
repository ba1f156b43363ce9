/*
 * Supplies UserRepository objects to the dependency graph. It holds one provider for the remote
 * user source and one for the local user source. Each get() pulls an instance from both and passes
 * them to newInstance. The remote provider yields UserRemoteDataSourceImpl, which is passed where
 * the repository's constructor expects UserRemoteDataSource, so the implementation stands in for
 * the interface.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.UserRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
    private final Provider<UserRemoteDataSourceImpl> remoteDataSourceProvider;
    /**
     * Keyed by the interface, so whichever UserLocalDataSource binding the graph holds is the one
     * injected.
     */
    private final Provider<UserLocalDataSource> localDataSourceProvider;

    public UserRepository_Factory(Provider<UserRemoteDataSourceImpl> remoteDataSourceProvider, Provider<UserLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public UserRepository get() {
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    public static UserRepository_Factory create(Provider<UserRemoteDataSourceImpl> remoteDataSourceProvider, Provider<UserLocalDataSource> localDataSourceProvider) {
        return new UserRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    /**
     * Needs no providers, so both sources can be built by hand and passed in directly.
     */
    public static UserRepository newInstance(UserRemoteDataSourceImpl remoteDataSource, UserLocalDataSource localDataSource) {
        return new UserRepository(remoteDataSource, localDataSource);
    }
}
