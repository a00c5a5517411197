package app.model;

import java.util.ArrayList;

/**
 * One category of asset backgrounds: its title and the paths of its images, relative to the assets
 * folder.
 */
public class BgCategory {
    public String title;
    public ArrayList<String> images;
}
