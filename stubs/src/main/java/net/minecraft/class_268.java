// Stand-in for Minecraft's Team (intermediary class_268): a scoreboard team's name, display, color, rules and members.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    private final class_269 scoreboard;
    private final String name;
    private final Set<String> members = new LinkedHashSet<>();
    private class_2561 displayName;
    private class_124 color = class_124.field_1070;
    private boolean friendlyFire = true;
    private boolean showFriendlyInvisibles = true;

    public class_268(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = class_2561.method_43470(name);
    }

    /** getName */
    public String method_1197() {
        return name;
    }

    public class_269 standinScoreboard() {
        return scoreboard;
    }

    /** getPlayerList */
    public Collection<String> method_1204() {
        return members;
    }

    /**
     * Unlike Minecraft's setters, this one and the three below only store the value and never tell
     * the scoreboard that the team changed.
     */
    public void method_1137(class_2561 displayName) {
        this.displayName = displayName;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    public void method_1135(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    public void method_1143(boolean showFriendlyInvisibles) {
        this.showFriendlyInvisibles = showFriendlyInvisibles;
    }
}
