/*
 * An immutable tab description: its label, an icon resource id and whether it is enabled, all
 * fixed at construction.
 */
package com.telvatro.radiolite.models;

public class SecondaryTab {
    private final String name;
    private final int iconRes;
    private final boolean enabled;

    public SecondaryTab(String name, int iconRes, boolean enabled) {
        this.name = name;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
