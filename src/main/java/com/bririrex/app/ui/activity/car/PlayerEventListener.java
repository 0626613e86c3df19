package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.player.download.PlayerListener;

class PlayerEventListener implements PlayerListener {
    final DevFileMediaController owner;

    PlayerEventListener(DevFileMediaController self) {
        owner = self;
    }

    /**
     * Posts message 266 so proxy events are handled on the handler's thread.
     */
    @Override
    public void onPlayerEvent() {
        owner.handler.sendEmptyMessage(266);
    }

}
