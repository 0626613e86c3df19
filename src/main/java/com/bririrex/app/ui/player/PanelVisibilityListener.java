/*
 * Callback that is told true after a panel shows and false when it hides.
 */
package com.bririrex.app.ui.player;

public  interface  PanelVisibilityListener
{
    public abstract void onVisibilityChanged(boolean isShown);
}
