package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.download.PlayerListener;

class PlayerEventListener implements PlayerListener {
    final DevFileMediaController owner;

    PlayerEventListener(DevFileMediaController self) {
        owner = self;
    }

    /**
     * Posts MSG_ERROR so proxy events are handled on the handler's thread.
     */
    @Override
    public void onPlayerEvent() {
        owner.handler.sendEmptyMessage(PlayerEngine.MSG_ERROR);
    }

}
