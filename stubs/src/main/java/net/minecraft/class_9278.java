// Stand-in for Minecraft's ChargedProjectilesComponent (intermediary class_9278): the stacks a crossbow holds loaded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9278 {
    /** DEFAULT */
    public static final class_9278 field_49298 = new class_9278(List.of());

    private final List<class_1799> projectiles;

    private class_9278(List<class_1799> projectiles) {
        this.projectiles = List.copyOf(projectiles);
    }

    /** of */
    public static class_9278 method_57439(class_1799 projectile) {
        return new class_9278(List.of(projectile.method_7972()));
    }

    public static class_9278 standinOf(List<class_1799> projectiles) {
        List<class_1799> copies = new ArrayList<>();
        projectiles.forEach(p -> copies.add(p.method_7972()));
        return new class_9278(copies);
    }

    public List<class_1799> standinProjectiles() {
        List<class_1799> copies = new ArrayList<>();
        projectiles.forEach(p -> copies.add(p.method_7972()));
        return copies;
    }

    public boolean standinIsEmpty() {
        return projectiles.isEmpty();
    }
}
