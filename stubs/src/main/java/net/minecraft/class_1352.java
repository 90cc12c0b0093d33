// Stand-in for Minecraft's Goal (intermediary class_1352): one AI behaviour a goal selector starts, ticks and stops.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    private EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    /** canStart */
    public abstract boolean method_6264();

    /** shouldContinue */
    public boolean method_6266() {
        return method_6264();
    }

    /** start */
    public void method_6269() {
    }

    /** stop */
    public void method_6270() {
    }

    /** tick */
    public void method_6268() {
    }

    /** setControls: goals sharing a control do not run together. */
    public void method_6265(EnumSet<class_4134> controls) {
        this.controls = controls;
    }

    public EnumSet<class_4134> method_6271() {
        return controls;
    }

    /** Control: move, look, jump, target. */
    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408
    }
}
