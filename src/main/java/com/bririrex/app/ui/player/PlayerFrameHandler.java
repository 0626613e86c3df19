/*
 * WeakHandler for a PlayerFrameLayout that also keeps the layout in a field and adds no message
 * handling.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.handler.WeakHandler;

class PlayerFrameHandler extends WeakHandler<PlayerFrameLayout> {
    final PlayerFrameLayout layout;

    PlayerFrameHandler(PlayerFrameLayout layout,PlayerFrameLayout handler) {
        super(handler);
        this.layout = layout;
    }
}
