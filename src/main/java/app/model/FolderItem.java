package app.model;

/**
 * One gallery folder (MediaStore bucket): its id, name, number of images and the path of its
 * thumbnail image.
 */
public class FolderItem {
    public long id;
    public String name;
    public int imageCount;
    public String thumbnail;
}
