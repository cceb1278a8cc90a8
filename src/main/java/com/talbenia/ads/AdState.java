/*
 * Holds the ad bar gravity, which ContentLayout compares with TOP, together with the AdManager
 * built from the same layout attributes.
 */
package com.talbenia.ads;

public final class AdState {
    private int gravity;

    private AdManager manager;

    public AdState(int gravity, AdManager manager) {
        this.gravity = gravity;
        this.manager = manager;
    }

    public AdManager getManager() {
        return manager;
    }

    public int getGravity() {
        return gravity;
    }
}
