/*
 * Creates WorkSpaceRepository instances for injection. It stores a provider for the remote
 * workspace source and one for the local workspace source. get() draws a fresh instance from each,
 * remote first, and builds the repository through newInstance. create is a static shortcut for the
 * constructor.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.WorkSpaceRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkSpaceRepository_Factory implements Factory<WorkSpaceRepository> {
    /**
     * Provides the concrete remote class, which is handed to a constructor parameter typed as
     * WorkSpaceRemoteDataSource.
     */
    private final Provider<WorkSpaceRemoteDataSourceImpl> remoteDataSourceProvider;
    private final Provider<WorkSpaceLocalDataSource> localDataSourceProvider;

    public WorkSpaceRepository_Factory(Provider<WorkSpaceRemoteDataSourceImpl> remoteDataSourceProvider, Provider<WorkSpaceLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public WorkSpaceRepository get() {
        // Nothing is cached here, so any sharing comes from how the providers and this factory are
        // wrapped.
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    public static WorkSpaceRepository_Factory create(Provider<WorkSpaceRemoteDataSourceImpl> remoteDataSourceProvider, Provider<WorkSpaceLocalDataSource> localDataSourceProvider) {
        return new WorkSpaceRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    /**
     * Lets the two sources be supplied by hand, without going through providers.
     */
    public static WorkSpaceRepository newInstance(WorkSpaceRemoteDataSourceImpl remoteDataSource, WorkSpaceLocalDataSource localDataSource) {
        return new WorkSpaceRepository(remoteDataSource, localDataSource);
    }
}
