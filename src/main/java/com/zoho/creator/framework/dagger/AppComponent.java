/*
 * Declares the singleton dependency graph whose accessors hand out the app-wide repositories.
 * LocalDataSourceModule, the only module listed, decides which local store each repository gets.
 * Callers reach repositories only through these accessors. Each accessor returns whatever binding
 * the graph resolves for its return type.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.FontInfoRepository;
import com.zoho.creator.framework.repository.NotificationRepository;
import com.zoho.creator.framework.repository.SectionListRepository;
import com.zoho.creator.framework.repository.UserRepository;
import com.zoho.creator.framework.repository.WorkSpaceRepository;
import com.zoho.creator.framework.repository.ZCAppListRepository;
import com.zoho.creator.framework.repository.ZCReportRepository;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app-wide repositories; DaggerAppComponent.create() builds the graph.
 */
@Singleton
@Component(modules = {LocalDataSourceModule.class})
public interface AppComponent {

    FontInfoRepository getFontInfoRepository();

    NotificationRepository getNotificationRepository();

    ZCReportRepository getReportRepository();

    SectionListRepository getSectionListRepository();

    UserRepository getUserRepository();

    WorkSpaceRepository getWorkSpaceRepository();

    ZCAppListRepository getZCAppRepository();
}
