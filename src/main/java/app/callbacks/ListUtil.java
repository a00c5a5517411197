package app.callbacks;

import java.util.ArrayList;

public final class ListUtil {
    /**
     * Adds l to the caller's list, then returns a new r7.b_2 built with no arguments.
     */
    public static r7.b_2 addToListAndCreate(ArrayList arrayList, Long l) {
        arrayList.add(l);
        return new r7.b_2();
    }
}
