package com.zoho.creator.framework.model;

/**
 * Whether a demo user is an application user or a portal user.
 */
public enum ZCDemoUserType {
    USER, PORTAL_USER
}
