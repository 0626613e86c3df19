/*
 * Handler that turns the what = 1 message scheduled by BasePlayerPanel.show into hide(false) on
 * the owning panel and ignores other messages.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PanelHandler extends WeakHandler<BasePlayerPanel> {
    final BasePlayerPanel owner;

    PanelHandler(BasePlayerPanel owner, BasePlayerPanel handler) {
        super(handler);
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            owner.hide(false);
            break;
        }
    }
}
