package app.display;

/**
 * Where an avatar is shown, which sets its size and shape.
 */
public enum AvatarType {
    USER_PROFILE,
    CONTACT_ITEM,
    NOTIFICATION_AVATAR
}
