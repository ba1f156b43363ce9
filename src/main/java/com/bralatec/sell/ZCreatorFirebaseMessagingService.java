/*
 * Receives push messages and token refreshes and turns each valid message into a system
 * notification. A message is parsed by the framework, counted through the application's shared
 * NotificationCountViewModel, given a tap intent by the application, and posted under a fresh id;
 * a large icon can arrive later and re-post under that same id. The static id counter and
 * last-alert time are shared by all messages in the process.
 */
package com.bralatec.sell;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bralatec.sell.utils.AndroidNotificationUtil;
import com.bralatec.sell.utils.NotificationUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.creator.framework.model.notification.ZCNotification;
import com.zoho.creator.framework.model.notification.ZCPushNotification;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ZCreatorFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Time of the last notification that played sound and vibration; starting at -1 lets the first
     * notification always alert.
     */
    static long lastNotifyTime = -1;

    /**
     * Pre-incremented for each notification, so ids start at 101 and notifications never replace
     * one another.
     */
    static int randomNotificationId = 100;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Relies on delegate having been set in the Application's onCreate, which runs before any
        // service is created.
        ZCreatorApplication.delegate.registerWithAppServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        Context context = getApplicationContext();
        handleNotification(context, data);
    }

    private static void handleNotification(Context context, Map<String, String> notificationDataMap) {
        ZCPushNotification pushNotification = ZOHOCreator.INSTANCE.parsePushNotification(notificationDataMap);
        // Messages that fail to parse or have an empty rfId are dropped without showing a
        // notification.
        if (pushNotification != null && !pushNotification.getRfId().isEmpty()) {
            if (pushNotification.getNotification() != null) {
                ZCreatorApplication.delegate.getNotificationCountViewModel().postOnNotificationReceived(pushNotification.getNotification());
            }
            Intent onClickIntent = ZCreatorApplication.delegate.getOnClickIntent(pushNotification.getRfId(), pushNotification);
            sendNotification(context, onClickIntent, pushNotification);
        }
    }

    private static void sendNotification(Context context, Intent intent, ZCPushNotification pushNotification) {
        CharSequence title = pushNotification.getTitle();
        CharSequence tickerText = pushNotification.getMessage();

        // An empty title or text becomes null so that no blank line is shown; the inner
        // notification's message, when that notification exists, replaces the push message even if
        // it is null.
        if (title != null && title.length() == 0) {
            title = null;
        }

        tickerText = pushNotification.getNotification() != null ? pushNotification.getNotification().getMessage() : tickerText;
        tickerText = tickerText != null && tickerText.length() == 0 ? null : tickerText;
        int notificationIdToCancel = ++randomNotificationId;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        // A channel is required on API 26 and above; if none is returned, the channel-less builder
        // below is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = AndroidNotificationUtil.INSTANCE.getNotificationChannel(context, pushNotification);
            if (channel != null) {
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            }
        }

        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }

        // Without an intent the notification has no tap action. Request code 0 is shared by all
        // notifications, so their PendingIntents are kept apart by the unique action set in
        // getOnClickIntent; FLAG_IMMUTABLE is added from API 23.
        if (intent != null) {
            int flag = 0;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(
                    context, 0, intent, flag));
        }

        builder.setSmallIcon(com.bralatec.sell.R.drawable.ic_creator_notification).setTicker(title).setWhen(
                System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(tickerText));

        setIconToNotification(context, pushNotification, builder, notificationIdToCancel);

        builder.setContentText(tickerText);

        Notification notification = builder.build();
        long notifyTime = System.currentTimeMillis();

        // Sound and vibration play only when more than 5000 ms have passed since the last alerting
        // notification. With an alert at 10000, a notification at 13000 is silent and leaves
        // lastNotifyTime at 10000, while one at 15001 alerts again.
        if ((notifyTime - lastNotifyTime) > 5000) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            lastNotifyTime = notifyTime;
        }
        notificationManager.notify(notificationIdToCancel, notification);
        NotificationPermissionUtil.INSTANCE.resetNotificationPermissionContextuallyAskedInfo(context);
    }

    /**
     * With no inner notification, the icon comes straight from the category. Otherwise, when the
     * callback receives a bitmap, it sets the icon, marks the builder alert-once so the update is
     * silent, and re-posts under the same id to replace the shown notification.
     */
    private static void setIconToNotification(final Context context, ZCPushNotification pushNotification, final NotificationCompat.Builder builder, final int notificationId) {
        ZCNotification notification = pushNotification.getNotification();
        if (notification == null) {
            builder.setLargeIcon(NotificationUtil.INSTANCE.getIconForAndroidNotification(context, pushNotification.getCategory()));
        } else {
            builder.setLargeIcon(NotificationUtil.INSTANCE.getIconForAndroidNotification(context, notification, new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(Bitmap bitmap) {
                    builder.setLargeIcon(bitmap);
                    builder.setOnlyAlertOnce(true);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, builder.build());
                    return null;
                }
            }));
        }
    }
}
