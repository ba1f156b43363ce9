package com.zoho.creator.framework.configuration.app.interfaces;

/**
 * How the embedding app is set up: a customer portal or one fixed creator application.
 */
public interface AppConfig {

    /** The name the app shows for itself. */
    String getAppDisplayName();
}
