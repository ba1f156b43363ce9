package com.zoho.creator.framework.model.notification.detail.model

/**
 * Where a notification leads, as the notification details API describes it.
 */
abstract class ZCAbstractNotificationDetail
