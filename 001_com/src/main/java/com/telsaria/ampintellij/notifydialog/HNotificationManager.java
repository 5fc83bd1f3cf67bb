package com.telsaria.ampintellij.notifydialog;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project-level service: one instance per project, obtained through getInstance.
 */
@Service
public final class HNotificationManager {
    public static final Logger log = Logger.getInstance(HNotificationManager.class);
    /**
     * Captions longer than this move into the description as bold text; exactly 40 characters
     * stays a caption.
     */
    private static final int CAPTION_LENGTH_LIMIT = 40;

    private final Project project;

    public HNotificationManager(Project project) {
        this.project = project;
    }

    public static HNotificationManager getInstance(@NotNull Project project){
        return project.getService(HNotificationManager.class);
    }

    /**
     * Create a message notification with description text only.
     * Use this if there is a large quantity of text.
     *
     * @param description text message
     */
    public void showNotification(@Nullable String description, @NotNull NotificationType type) {
        // No caption, so the caption limit never applies; shown in the balloon group.
        showNotification(null, description, type);
    }

    /**
     * Create info message notification with description text only.
     * Use this if there is a large quantity of text.
     *
     * @param description text message
     */
    public void showNotification(@Nullable String description) {
        showNotification(null, description);
    }


    /**
     * Create a short message notification with description text.
     *
     * @param caption     short title (bold) for notification.
     * @param description text message
     */
    public void showNotification(@Nullable String caption,
                                        @Nullable String description, @NotNull NotificationType type) {
        showNotification(caption, description, type, true);
    }

    /**
     * Create a short message notification with description text.
     *
     * @param caption     short title (bold) for notification.
     * @param description text message
     */
    public void showNotification(@Nullable String caption,
                                        @Nullable String description) {
        showNotification(caption, description, NotificationType.INFORMATION);
    }

    /**
     * Create a short message notification with description text.
     *
     * @param caption     short title (bold) for notification.
     * @param description text message
     * @param balloon     if true notification pop ups in screen corner
     */
    public void showNotification(@Nullable String caption,
                                        @Nullable String description, @NotNull NotificationType type,
                                        boolean balloon) {
        showNotification(caption, description, type, null, balloon);
    }

    /**
     * Show an error notification and log the cause as a warning.
     *
     * @param caption     short title (bold) for notification.
     */
    public void error(@Nullable String caption, @NotNull Throwable th) {
        // Passes an empty description rather than null; both end up as empty text.
        error(caption, "", th);
    }

    /**
     * Show an error notification and log the cause as a warning.
     *
     * @param caption     short title (bold) for notification.
     * @param description text message
     */
    public void error(@Nullable String caption,
                             @Nullable String description, @NotNull Throwable th) {
        // Errors always use the balloon group.
        showNotification(caption, description, NotificationType.ERROR, true);
        // The caption is the log message and may be null; the throwable is only logged, not shown.
        log.warn(caption, th);
    }

    /**
     * Create a message notification with title, subtitle and content.
     *
     * @param title       notification title
     * @param subtitle    notification subtitle
     * @param content     content like a hyperlink text or text message
     * @param type        notification type
     * @param balloon     if true notification pop ups in screen corner
     */
    public void showNotification(@Nullable String title,
                                        @Nullable String subtitle, @Nullable String content,
                                        @NotNull NotificationType type, boolean balloon, @NotNull NotificationAction... actions) {
        // This overload does not apply the caption length limit; title and subtitle are passed as
        // given.
        var notificationGroup = balloon ? getBalloonGroup() : getLogOnlyGroup();
        // A null content is replaced by an empty string, so the notification text is never null.
        var notification = new Notification(notificationGroup.getDisplayId(), content == null ? "" : content, type)
                .setTitle(title, subtitle);
        for (NotificationAction action : actions) {
            notification.addAction(action);
        }
        notification.notify(project);
    }

    /**
     * Create a short message notification with description text and actions in it.
     *
     * @param caption     short title (bold) for notification.
     * @param description text message
     * @param type        notification type
     * @param balloon     if true notification pop ups in screen corner
     */
    public void showNotification(@Nullable String caption,
                                        @Nullable String description, @NotNull NotificationType type,
                                        @Nullable NotificationAction[] actions, boolean balloon) {
        // Example: a 41-character caption with description "d" becomes no caption and description
        // "<b>caption</b><p>d".
        if (isCaptionOverLimit(caption)) { // merge a too long caption into the description
            description = getCaptionInDescription(caption, description);
            caption = null;
        }

        NotificationGroup notificationGroup = balloon ? getBalloonGroup() : getLogOnlyGroup();
        @SuppressWarnings("UnstableApiUsage")
        var notification = notificationGroup.createNotification(caption == null ? "" : caption,
                description == null ? "" : description, type);
        // Unlike the varargs overload, a null actions array is accepted and means no actions.
        if (actions != null) {
            for (NotificationAction action : actions) {
                notification.addAction(action);
            }
        }
        notification.notify(project);
    }

    /**
     * Create a notification in the common group, not bound to a project.
     *
     * @param description text message
     */
    public static void showCommonNotification(@Nullable String description, @NotNull NotificationType type) {
        @SuppressWarnings("UnstableApiUsage")
        var notification = getCommonNotificationGroup().createNotification(
                description == null ? "" : description, type);
        // Not bound to any project, so it can be called without a service instance.
        notification.notify(null);
    }

    /**
     * The notification will be logged in the "Event Log"
     */
    protected NotificationGroup getLogOnlyGroup() {
        return NotificationGroupManager.getInstance().getNotificationGroup("com.telsaria.ampintellij.logs.notification");
    }

    /**
     * The notification will be popup in a balloon and logged in the "Notification Log"
     */
    public NotificationGroup getBalloonGroup() {
        // The balloon group is the common group, the same one showCommonNotification uses.
        return getCommonNotificationGroup();
    }

    public static NotificationGroup getCommonNotificationGroup() {
        return NotificationGroupManager.getInstance().getNotificationGroup("com.telsaria.ampintellij.common.notification");
    }

    /**
     * The notification will stay in the balloon until the user closes it
     */
    public static NotificationGroup getStickyNotificationGroup() {
        return NotificationGroupManager.getInstance().getNotificationGroup("com.telsaria.ampintellij.sticky.notification");
    }

    /**
     * The way to store long caption (caption length > than necessary) in the description
     */
    public static String getCaptionInDescription(@NotNull String caption, @Nullable String description) {
        // A null description yields only the bold caption, with no paragraph break.
        return description == null ? getCaptionInDescription( caption ) :
                getCaptionInDescription( caption ) + "<p>" + description;
    }

    /**
     * The way to show caption in the description if its length is > than necessary
     */
    public static String getCaptionInDescription(@NotNull String caption) {
        return "<b>" + caption + "</b>";
    }

    /**
     * Check if caption length > than necessary
     */
    @Contract("null -> false")
    public static boolean isCaptionOverLimit(@Nullable String caption) {
        // A null caption never counts as over the limit.
        return caption != null && caption.length() > CAPTION_LENGTH_LIMIT;
    }

}
