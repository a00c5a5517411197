package app.listeners;

/**
 * Told by ImageAdapter which tile was tapped: an image (its path), a demo tile (its drawable id)
 * or the camera tile.
 */
public interface ImageListener {
    void onImageSelected(String path);

    void onImageClick(int demoImageId);

    void openCamera(String path);
}
