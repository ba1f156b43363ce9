/*
 * Lets the dependency graph obtain the section list data source from a LocalDataSourceModule,
 * either through get() on a factory holding the module or through the static method that takes the
 * module directly.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory implements Factory<SectionListLocalDataSource> {
    /**
     * Held for the factory's lifetime; every get() call goes through this one module instance.
     */
    private final LocalDataSourceModule module;

    public LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule) {
        this.module = localDataSourceModule;
    }

    public static LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule) {
        // Equivalent to the constructor; gives the graph a static way to build the factory.
        return new LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory(localDataSourceModule);
    }

    /**
     * Asks the module on every call. A null result throws NullPointerException rather than being
     * handed on to a repository.
     */
    public static SectionListLocalDataSource provideSectionListLocalDataSource(LocalDataSourceModule localDataSourceModule) {
        SectionListLocalDataSource provideSectionListLocalDataSource = localDataSourceModule.provideSectionListLocalDataSource();
        Preconditions.checkNotNullFromProvides(provideSectionListLocalDataSource);
        return provideSectionListLocalDataSource;
    }

    @Override // javax.inject.Provider
    public SectionListLocalDataSource get() {
        // There is no caching, so each call produces a new section list source along with its own
        // legacy app-info source.
        return provideSectionListLocalDataSource(this.module);
    }
}
