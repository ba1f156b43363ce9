/*
 * Lets the dependency graph obtain the report data source from a LocalDataSourceModule, either
 * through get() on a factory holding the module or through the static method that takes the module
 * directly.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory implements Factory<ZCReportLocalDataSource> {
    /**
     * The module instance every get() call uses; assigned once and never changed.
     */
    private final LocalDataSourceModule module;

    public LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule) {
        this.module = localDataSourceModule;
    }

    public static LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule) {
        // Equivalent to the constructor; gives the graph a static way to build the factory.
        return new LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory(localDataSourceModule);
    }

    /**
     * Asks the module on every call. A null result throws NullPointerException rather than being
     * handed on to a repository.
     */
    public static ZCReportLocalDataSource provideZCReportLocalDataSource(LocalDataSourceModule localDataSourceModule) {
        ZCReportLocalDataSource provideZCReportLocalDataSource = localDataSourceModule.provideZCReportLocalDataSource();
        Preconditions.checkNotNullFromProvides(provideZCReportLocalDataSource);
        return provideZCReportLocalDataSource;
    }

    @Override // javax.inject.Provider
    public ZCReportLocalDataSource get() {
        // Each call goes back to the module without caching, so every caller receives its own
        // report source.
        return provideZCReportLocalDataSource(this.module);
    }
}
