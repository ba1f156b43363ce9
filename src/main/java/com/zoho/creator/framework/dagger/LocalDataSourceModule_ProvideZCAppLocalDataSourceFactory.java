/*
 * Lets the dependency graph obtain the app-list data source from a LocalDataSourceModule, either
 * through get() on a factory holding the module or through the static method given the module
 * directly.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory implements Factory<ZCAppListLocalDataSource> {
    /**
     * The module whose provider every get() call invokes; set once in the constructor.
     */
    private final LocalDataSourceModule module;

    public LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule) {
        this.module = localDataSourceModule;
    }

    public static LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule) {
        // Equivalent to the constructor; a static entry point for building the factory.
        return new LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory(localDataSourceModule);
    }

    /**
     * Asks the module on every call. A null result throws NullPointerException rather than being
     * handed on to a repository.
     */
    public static ZCAppListLocalDataSource provideZCAppLocalDataSource(LocalDataSourceModule localDataSourceModule) {
        ZCAppListLocalDataSource provideZCAppLocalDataSource = localDataSourceModule.provideZCAppLocalDataSource();
        Preconditions.checkNotNullFromProvides(provideZCAppLocalDataSource);
        return provideZCAppLocalDataSource;
    }

    @Override // javax.inject.Provider
    public ZCAppListLocalDataSource get() {
        // Delegates to the static provider without caching, so repeated calls return distinct
        // app-list sources.
        return provideZCAppLocalDataSource(this.module);
    }
}
