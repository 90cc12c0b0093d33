// Stand-in for Minecraft's Entity (intermediary class_1297): position, velocity, rotation, box from the type's size, UUID, removal, tick. No physics beyond moving by velocity.
package net.minecraft;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    public class_5819 field_5974;
    public int field_6008;
    protected final class_2945 field_6011;
    public int field_6012;
    public double field_6017;
    /** Set when the velocity changed and the client should be told (nothing syncs in the stand-in). */
    public boolean field_64356;
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private class_238 box;
    private class_4048 dimensions;
    private boolean onGround = true;
    double groundY;
    private boolean sprinting, sneaking, invisible, silent, noGravity, customNameVisible;
    private int fireTicks;
    private class_2561 customName;
    private final Set<String> commandTags = new HashSet<>();
    private class_5529 removalReason;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // The entity shares the world's random, and its UUID is built from two raw longs without
        // the version-4 bits. Minecraft gives each entity its own random and draws a version-4
        // UUID from it.
        this.field_5974 = world == null ? null : world.field_9229;
        class_5819 r = world == null ? class_5819.method_43047() : world.field_9229;
        this.uuid = new UUID(r.method_43055(), r.method_43055());
        this.dimensions = type == null || type.method_18386() == null ? class_4048.method_18385(0.6F, 1.8F) : type.method_18386();
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56916();
        method_5814(0.0, 0.0, 0.0);
    }

    protected void method_5693(class_2945.class_9222 builder) {}


    public class_1299<?> method_5864() { return type; }

    public class_1937 method_73183() { return world; }

    /** Sets the world the entity lives in (called by the world when it spawns the entity). */
    public void standinSetWorld(class_1937 world) { this.world = world; }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public String method_5845() { return uuid.toString(); }

    void standinSetUuid(UUID uuid) { this.uuid = uuid; }


    public class_5819 method_59922() { return field_5974; }

    /** interact: a player uses this entity (right click); most entities do nothing with it. */
    public class_1269 standinInteract(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    public class_8109 method_48923() { return world.method_48963(); }

    public class_5455 method_56673() { return world.method_30349(); }

    // ---- position, box, rotation

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }


    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public double method_23323(double heightScale) { return y + dimensions.comp_2186() * heightScale; }

    public float method_5751() { return dimensions.comp_2187(); }

    public double method_23320() { return y + method_5751(); }

    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    /**
     * tickProgress is ignored because no previous position is kept. Minecraft blends the last and
     * current positions, and likewise the last and current rotations in method_5828.
     */
    public class_243 method_5836(float tickProgress) { return method_33571(); }

    public float method_17681() { return dimensions.comp_2185(); }

    public float method_17682() { return dimensions.comp_2186(); }

    public class_238 method_5829() { return box; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        if (onGround) groundY = y;
        double w = dimensions.comp_2185() / 2.0;
        this.box = new class_238(x - w, y, z - w, x + w, y + dimensions.comp_2186(), z + w);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_36456(yaw);
        method_36457(pitch);
        method_5814(x, y, z);
    }

    public void method_24203(double x, double y, double z) { method_5814(x, y, z); }

    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch)); }

    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        method_36456(yaw + (float) cursorDeltaX * 0.15F);
        method_36457(pitch + (float) cursorDeltaY * 0.15F);
    }

    public class_243 method_5828(float tickProgress) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        double c = Math.cos(p);
        return new class_243(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) { return method_5649(pos.field_1352, pos.field_1351, pos.field_1350); }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }

    // ---- velocity and movement

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    public void method_5762(double x, double y, double z) { this.velocity = velocity.method_1031(x, y, z); }

    /** Moves by the given offset; there is no terrain to collide with. Downward moves count as falling. */
    public void method_5784(class_1313 movementType, class_243 movement) {
        if (movement.field_1351 != 0.0) onGround = false;
        if (movement.field_1351 < 0.0) field_6017 -= movement.field_1351;
        method_5814(x + movement.field_1352, y + movement.field_1351, z + movement.field_1350);
    }

    public boolean method_24828() { return onGround; }

    public void standinSetOnGround(boolean onGround) {
        this.onGround = onGround;
        if (onGround) field_6017 = 0.0;
    }


    public boolean method_5740() { return noGravity; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    /**
     * Entities never ride anything in this stub.
     */
    public boolean method_5765() { return false; }

    /**
     * Only the block at the feet counts. Minecraft checks fluid touching the entity's whole box,
     * so water elsewhere in the box, or in a waterlogged block, is missed here.
     */
    public boolean method_5799() { return blockAtFeet() == class_2246.field_10382; }

    public boolean method_5771() { return blockAtFeet() == class_2246.field_10164; }

    private class_2248 blockAtFeet() {
        return world == null ? null : world.method_8320(method_24515()).method_26204();
    }

    // ---- flags

    public boolean method_5624() { return sprinting; }

    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public boolean method_5715() { return sneaking; }


    public boolean method_5767() { return invisible; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }


    public void method_5803(boolean silent) { this.silent = silent; }

    public boolean method_7325() { return false; }

    /**
     * Always false here. Minecraft takes fire immunity from the entity type, so fire damage in
     * standinBaseTick hits every entity.
     */
    public boolean method_5753() { return false; }

    public int method_20802() { return fireTicks; }

    public void method_20803(int fireTicks) { this.fireTicks = fireTicks; }

    public void method_5639(float seconds) {
        int ticks = Math.round(seconds * 20.0F);
        if (fireTicks < ticks) fireTicks = ticks;
    }

    public void method_5646() { fireTicks = 0; }




    public void method_5665(class_2561 name) { this.customName = name; }


    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    public class_2561 method_5477() {
        if (customName != null) return customName;
        class_2960 id = class_7923.field_41177.method_10221(type);
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    public class_2561 method_5476() { return method_5477(); }

    public Set<String> method_5752() { return commandTags; }

    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }


    // ---- teams

    String standinScoreHolderName() { return method_5845(); }

    private Object team() {
        return world instanceof class_3218 w ? w.method_14170().method_1164(standinScoreHolderName()) : null;
    }

    public boolean method_5722(class_1297 other) { return method_61416(other); }

    protected boolean method_61416(class_1297 other) {
        Object team = team();
        return team != null && team == other.team();
    }

    // ---- life

    public boolean method_5805() { return !method_31481(); }

    public boolean method_31481() { return removalReason != null; }


    public void method_5650(class_5529 reason) { if (removalReason == null) removalReason = reason; }

    public void method_31472() { method_5650(class_5529.field_26999); }

    /** Entities without health take no damage; living entities override this. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }

    public boolean method_64420(class_1282 source, float amount) {
        return world instanceof class_3218 serverWorld && method_64397(serverWorld, source, amount);
    }

    public boolean method_5698(class_1297 attacker) { return false; }

    public void method_5800(class_3218 world, class_1538 lightning) {
        field_6008 = 0;
        method_5639(8.0F);
        method_64397(world, method_48923().method_48813(), 5.0F);
    }

    public void method_5773() { standinBaseTick(); }

    /** Age, fire, then movement. */
    protected void standinBaseTick() {
        field_6012++;
        if (field_6008 > 0) field_6008--;
        if (fireTicks > 0) {
            if (fireTicks % 20 == 0 && !method_5753() && world instanceof class_3218 w) method_64397(w, method_48923().method_48813(), 1.0F);
            fireTicks--;
        }
        standinMove();
    }

    /** Moves by the velocity with a drag of 0.91 a tick (plain entities have no gravity: there is no terrain). */
    protected void standinMove() {
        if (velocity.method_1027() > 1.0E-7) {
            method_5784(class_1313.field_6308, velocity);
            velocity = velocity.method_1021(0.91);
        }
    }

    // ---- drops, sound, tracking, saving

    public class_1542 method_5775(class_3218 world, class_1799 stack) { return method_5699(world, stack, 0.0F); }

    public class_1542 method_5699(class_3218 world, class_1799 stack, float yOffset) {
        if (stack.method_7960()) return null;
        // No pickup delay is set. Minecraft gives a dropped stack the default ten-tick delay
        // before it can be picked up.
        class_1542 item = new class_1542(world, x, y + yOffset, z, stack);
        world.method_8649(item);
        return item;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        if (!silent) world.method_43128(null, x, y, z, sound, standinSoundCategory(), volume, pitch);
    }

    protected class_3419 standinSoundCategory() { return class_3419.field_15251; }

    public void method_5837(class_3222 player) {}

    public void method_5742(class_3222 player) {}

    protected void method_5652(class_11372 view) {}

    protected void method_5749(class_11368 view) {}

    /** Writes the entity's own data (custom data plus tags) into a fresh view. */
    public class_11372 standinWrite() {
        class_11372 view = new class_11372();
        // The UUID is stored as its string form; Minecraft saves it as an array of four ints.
        view.method_71469("UUID", uuid.toString());
        method_5652(view);
        return view;
    }

    public void standinRead(class_11368 view) { method_5749(view); }

    public class_239 method_5745(double maxDistance, float tickProgress, boolean includeFluids) {
        class_243 start = method_5836(tickProgress), dir = method_5828(tickProgress);
        // Steps 0.1 blocks at a time and stops at the first block that is not air, treating it as
        // a full cube. Fluid blocks stop the ray whatever includeFluids says. Minecraft traces
        // exact block shapes, so thin or partial blocks are hit differently here.
        for (double d = 0.0; d <= maxDistance; d += 0.1) {
            class_243 at = start.method_1019(dir.method_1021(d));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (!world.method_8320(pos).method_26215()) return new class_3965(at, facing(dir.method_22882()), pos, false);
        }
        class_243 end = start.method_1019(dir.method_1021(maxDistance));
        return class_3965.method_17778(end, facing(dir), class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350));
    }

    private static class_2350 facing(class_243 v) {
        double ax = Math.abs(v.field_1352), ay = Math.abs(v.field_1351), az = Math.abs(v.field_1350);
        if (ay >= ax && ay >= az) return v.field_1351 < 0 ? class_2350.field_11033 : class_2350.field_11036;
        if (ax >= az) return v.field_1352 < 0 ? class_2350.field_11039 : class_2350.field_11034;
        return v.field_1350 < 0 ? class_2350.field_11043 : class_2350.field_11035;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + id + " @ " + x + ", " + y + ", " + z + "]"; }

    public enum class_5529 {
        field_26998, field_26999
    }
}
