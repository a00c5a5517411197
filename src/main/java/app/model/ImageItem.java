package app.model;

/**
 * One image of a gallery grid: its file path ("" for Select_Image_Activity's camera and demo
 * tiles).
 */
public class ImageItem {
    public String path;
}
