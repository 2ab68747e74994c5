package app.media;

/**
 * What an image shown for a member is: its profile picture.
 */
public enum ImageType {
    USER_PROFILE
}
