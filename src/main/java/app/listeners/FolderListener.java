package app.listeners;

/**
 * Told by FolderAdapter which folder was tapped.
 */
public interface FolderListener {
    void onFolderSelected(String id, String name);
}
