package app.callbacks;

import java.util.ArrayList;

import app.model.FolderItem;

public final class ListUtil {
    /**
     * Adds l to the caller's list, then returns a new, empty FolderItem.
     */
    public static FolderItem addToListAndCreate(ArrayList arrayList, Long l) {
        arrayList.add(l);
        return new FolderItem();
    }
}
