package app.listeners;

/**
 * Told by CropRatioAdapter which ratio position was tapped.
 */
public interface CropRatioListener {
    void onRatioSelected(int position);
}
