package app.listeners;

/**
 * Told by BgImageAdapter which asset background was tapped.
 */
public interface BgImageListener {
    void onBackgroundSelected(String path);
}
