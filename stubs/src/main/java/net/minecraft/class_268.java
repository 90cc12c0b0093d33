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

    public class_2561 standinDisplayName() {
        return displayName;
    }

    public void method_1137(class_2561 displayName) {
        this.displayName = displayName;
    }

    /** getColor */
    public class_124 method_1202() {
        return color;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    /** isFriendlyFireAllowed */
    public boolean method_1205() {
        return friendlyFire;
    }

    public void method_1135(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    /** shouldShowFriendlyInvisibles */
    public boolean method_1199() {
        return showFriendlyInvisibles;
    }

    public void method_1143(boolean showFriendlyInvisibles) {
        this.showFriendlyInvisibles = showFriendlyInvisibles;
    }
}
