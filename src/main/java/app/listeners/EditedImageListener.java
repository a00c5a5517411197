package app.listeners;

/**
 * The owner of CompressedImageAdapter; MultiClickListener casts it back to MainActivity.
 */
public interface EditedImageListener {
}
