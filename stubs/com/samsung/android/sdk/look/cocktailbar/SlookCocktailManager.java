/* Stand-in for Samsung's Look SDK, a device's own that no registry serves: no Edge screen is here. */
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The panels of one app: those enabled for each provider (none until a test's own call enables one, as a
 * user does in the device's settings) and the views last given to each.
 */
public class SlookCocktailManager {
    private static final Map<Context, SlookCocktailManager> managers = new WeakHashMap<>();

    private final Map<ComponentName, List<Integer>> enabled = new HashMap<>();
    private final Map<Integer, RemoteViews[]> views = new HashMap<>();

    public static synchronized SlookCocktailManager getInstance(Context context) {
        return managers.computeIfAbsent(context.getApplicationContext(), c -> new SlookCocktailManager());
    }

    public int[] getCocktailIds(ComponentName provider) {
        return enabled.getOrDefault(provider, new ArrayList<>()).stream().mapToInt(Integer::intValue).toArray();
    }

    public void enableCocktail(ComponentName provider, int cocktailId) {
        enabled.computeIfAbsent(provider, p -> new ArrayList<>()).add(cocktailId);
    }

    /**
     * Only stores the views; the Look SDK shows them on the Edge panel.
     */
    public void updateCocktail(int cocktailId, RemoteViews contentView, RemoteViews helpView) {
        views.put(cocktailId, new RemoteViews[] {contentView, helpView});
    }

    /** The content view and the help view last given to the panel, or null. */
    public RemoteViews[] getCocktailViews(int cocktailId) {
        return views.get(cocktailId);
    }

    /**
     * Does nothing here; the Look SDK makes the panel's collection view reload.
     */
    public void notifyCocktailViewDataChanged(int cocktailId, int viewId) {
    }
}
