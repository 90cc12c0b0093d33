// Stand-in for Minecraft's ProjectileUtil (intermediary class_1675): ray tests against entity boxes and blocks.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {}

    /** raycast: the nearest entity (other than the caster) whose box the segment crosses, within maxDistanceSq of min. */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistanceSq) {
        double best = maxDistanceSq;
        class_1297 found = null;
        class_243 foundPos = null;
        for (class_1297 other : entity.method_73183().method_8390(class_1297.class, box, e -> e != entity && predicate.test(e))) {
            // The box is used as it stands. Minecraft grows it by the entity's targeting margin,
            // and takes entities riding with the caster only when nothing else is hit.
            class_238 otherBox = other.method_5829();
            if (otherBox.method_1006(min)) {
                if (best >= 0.0) {
                    found = other;
                    foundPos = min;
                    best = 0.0;
                }
                continue;
            }
            Optional<class_243> at = standinClip(otherBox, min, max);
            if (at.isPresent()) {
                double d = min.method_1025(at.get());
                if (d < best) {
                    found = other;
                    foundPos = at.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new class_3966(found, foundPos);
    }

    /** getEntityCollision: the nearest entity the projectile's path crosses (boxes grown by 0.3). */
    public static class_3966 method_18077(class_1937 world, class_1297 projectile, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate) {
        double best = Double.MAX_VALUE;
        class_1297 found = null;
        for (class_1297 other : world.method_8390(class_1297.class, box, e -> e != projectile && predicate.test(e))) {
            Optional<class_243> at = standinClip(other.method_5829().method_1014(0.3), min, max);
            if (at.isPresent()) {
                double d = min.method_1025(at.get());
                if (d < best) {
                    best = d;
                    found = other;
                }
            }
        }
        return found == null ? null : new class_3966(found);
    }

    /** Where the segment from -> to first enters the box (slab test), if it does. */
    public static Optional<class_243> standinClip(class_238 box, class_243 from, class_243 to) {
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        double[] lo = {box.field_1323, box.field_1322, box.field_1321};
        double[] hi = {box.field_1320, box.field_1325, box.field_1324};
        double enter = 0.0, exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(new class_243(o[0] + d[0] * enter, o[1] + d[1] * enter, o[2] + d[2] * enter));
    }

    /** The first non-air block on the segment (sampled every 0.1 block), as a hit on the face the segment came through. */
    public static class_3965 standinRaycastBlocks(class_1937 world, class_243 from, class_243 to) {
        class_243 delta = to.method_1020(from);
        double length = delta.method_1033();
        int steps = (int) Math.ceil(length / 0.1);
        for (int i = 0; i <= steps; i++) {
            class_243 at = steps == 0 ? from : from.method_1019(delta.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            // Any non-air state counts as a hit here, including water and plants. Minecraft's
            // projectile raycast follows the exact ray against collision shapes, so fluids and
            // blocks without collision are passed through.
            if (!world.method_8320(pos).method_26215()) {
                return new class_3965(at, class_2350.method_10142(-delta.field_1352, -delta.field_1351, -delta.field_1350), pos, i == 0);
            }
        }
        return null;
    }
}
