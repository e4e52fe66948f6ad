// Stand-in for SwipeRevealLayout's com.chauthai.swipereveallayout.ViewBinderHelper: keeps the open
// or closed state of each row of a RecyclerView by id, so a recycled row bound to another item
// shows that item's state, and with setOpenOnlyOne(true) opening one row closes the others.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Binds this row layout to the item with this id and shows the item's state. */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        // A recycled layout no longer stands for the id it was bound to before.
        layouts.values().remove(swipeLayout);
        layouts.put(id, swipeLayout);
        swipeLayout.restore(openIds.contains(id));
        swipeLayout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
                if (!opened) {
                    openIds.remove(id);
                    return;
                }
                if (openOnlyOne) {
                    for (String other : new HashSet<>(openIds)) {
                        SwipeRevealLayout otherLayout = layouts.get(other);
                        openIds.remove(other);
                        if (otherLayout != null && otherLayout != layout) {
                            otherLayout.close(true);
                        }
                    }
                }
                openIds.add(id);
            }
        });
    }
}
