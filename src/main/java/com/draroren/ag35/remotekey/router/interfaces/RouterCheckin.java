package com.draroren.ag35.remotekey.router.interfaces;

import androidx.fragment.app.e_2;

/**
 * Implementations are found with Router.get(RouterCheckin.class) once registered.
 */
public interface RouterCheckin {

    void checkIn(e_2 callback);

    void punchIn(e_2 callback);
}
