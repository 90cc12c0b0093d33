// Stand-in for Minecraft's PersistentState (intermediary class_18): saved world data; the manager writes it when marked dirty.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public void method_80() {
        dirty = true;
    }

    public boolean standinDirty() {
        return dirty;
    }

    public void standinSaved() {
        dirty = false;
    }
}
