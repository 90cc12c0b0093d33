// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health from attributes, damage with Fabric's living events, death and loot, status effects, equipment, item use.
package net.minecraft;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private static final class_6862<class_8110> BYPASSES_ARMOR = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_armor"));
    static final class_6862<class_1792> ARROWS = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("arrows"));

    private final class_5131 attributes;
    private final Map<class_6880<class_1291>, class_1293> activeEffects = new LinkedHashMap<>();
    private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final EnumMap<class_1304, List<Map.Entry<class_6880<class_1320>, class_1322>>> appliedEquipmentModifiers = new EnumMap<>(class_1304.class);
    private float health;
    private float absorption;
    private boolean dead;
    private int deathTime;
    private float lastDamageTaken;
    private class_1309 attacker;
    private int lastAttackedTime;
    public int field_6235;
    public int field_6254;
    public float field_6241;
    public float field_6283;
    private class_1268 activeHand;
    private class_1799 activeItemStack = class_1799.field_8037;
    private int itemUseTimeLeft;
    private boolean handSwinging;
    private class_1268 preferredHand = class_1268.field_5808;
    protected class_243 standinMovementInput = class_243.field_1353;
    /** Held jump key (the game's jumping flag): an entity on the ground jumps as it moves. */
    public boolean standinJumping;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = class_5132.standinGet(type);
        this.attributes = new class_5131(defaults != null ? defaults
                : (this instanceof class_1657 ? class_1657.method_26956() : method_26827()).method_26866());
        this.attributes.standinOnUpdate(() -> { if (health > method_6063()) health = method_6063(); });
        this.health = method_6063();
    }

    public static class_5132.class_5133 method_26827() {
        return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725)
                .method_26867(class_5134.field_45124);
    }

    // ---- attributes and health

    public class_5131 method_6127() { return attributes; }

    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }

    public double method_45325(class_6880<class_1320> attribute) {
        standinUpdateEquipmentModifiers();
        class_1324 instance = attributes.method_45329(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.method_6194();
    }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }

    public float method_6063() { return (float) attributes.method_45329(class_5134.field_23716).method_6194(); }

    public float method_6067() { return absorption; }

    public void method_6073(float amount) {
        class_1324 max = attributes.method_45329(class_5134.field_45124);
        this.absorption = Math.max(0.0F, max == null ? amount : Math.min(amount, (float) max.method_6194()));
    }

    public boolean method_29504() { return health <= 0.0F; }

    @Override
    public boolean method_5805() { return !method_31481() && health > 0.0F; }

    public void method_6025(float amount) {
        if (health > 0.0F) method_6033(health + amount);
    }

    public boolean method_56992() { return false; }

    // ---- damage and death

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_31481() || method_29504()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (source.method_49708(class_8111.field_42337) && method_6059(class_1294.field_5918)) return false;
        // No shield blocking, totem of undying, armor wear or knockback happens here; the game
        // does all of these while taking damage.
        float base = Math.max(0.0F, amount);
        float dealt;
        if (field_6008 > 10) {
            if (base <= lastDamageTaken) return false;
            dealt = base - lastDamageTaken;
        } else {
            dealt = base;
            field_6008 = 20;
            field_6235 = field_6254 = 10;
        }
        lastDamageTaken = base;
        float taken = applyDamage(source, dealt);
        class_1297 by = source.method_5529();
        if (by instanceof class_1309 living) {
            attacker = living;
            lastAttackedTime = field_6012;
        }
        method_6033(health - taken);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, dealt, taken, false);
        if (method_29504()) {
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, taken)) {
                class_3414 sound = method_6002();
                if (sound != null) method_5783(sound, 1.0F, 1.0F);
                method_6078(source);
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
            } else if (health <= 0.0F) {
                health = 1.0F;
            }
        } else {
            class_3414 sound = method_6011(source);
            if (sound != null) method_5783(sound, 1.0F, 1.0F);
        }
        return true;
    }

    /** Armor (unless the type bypasses it), the resistance effect, Protection (unless it bypasses enchantments), then absorption; returns what health loses. */
    private float applyDamage(class_1282 source, float amount) {
        if (!source.method_48789(BYPASSES_ARMOR))
            amount = class_1280.method_5496(this, amount, source, (float) method_45325(class_5134.field_23724), (float) method_45325(class_5134.field_23725));
        class_1293 resistance = method_6112(class_1294.field_5907);
        // Resistance reduces damage from every source here; the game skips it for damage types in
        // its bypasses-resistance tag.
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.method_5578() + 1));
        if (!source.method_48789(class_8103.field_42245)) amount *= 1.0F - Math.min(20, standinProtectionLevels()) / 25.0F;
        float absorbed = Math.min(absorption, amount);
        method_6073(absorption - absorbed);
        return amount - absorbed;
    }

    /** Protection levels summed over the worn armor (each level of Protection counts one). */
    private int standinProtectionLevels() {
        // Only plain Protection counts; Fire, Blast and Projectile Protection and Feather Falling,
        // which the game counts against matching damage, add nothing here.
        var protection = method_56673().method_30530(class_7924.field_41265).method_46746(class_1893.field_9111);
        if (protection.isEmpty()) return 0;
        int levels = 0;
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166})
            levels += class_1890.method_8225(protection.get(), method_6118(slot));
        return levels;
    }

    public class_1309 method_6065() { return attacker; }

    public void method_6078(class_1282 source) {
        if (method_31481() || dead) return;
        dead = true;
        if (method_73183() instanceof class_3218 world) {
            boolean byPlayer = source.method_5529() instanceof class_1657;
            method_16077(world, source, byPlayer);
            int base = standinExperienceToDrop(world);
            // Experience needs the killing source to be a player here; the game also drops it when
            // a player hit the entity within the last 100 ticks.
            if (byPlayer && base > 0) {
                int experience = class_1890.method_60109(world, source.method_5529(), this, base);
                if (experience > 0) class_1303.method_31493(world, new class_243(method_23317(), method_23318(), method_23321()), experience);
            }
        }
    }

    /** Experience this entity drops when a player kills it (mobs override). */
    protected int standinExperienceToDrop(class_3218 world) { return 0; }

    /** Drops the entity type's loot table. */
    protected void method_16077(class_3218 world, class_1282 source, boolean causedByPlayer) {
        class_2960 id = class_7923.field_41177.method_10221(method_5864());
        class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(id.method_12836(), "entities/" + id.method_12832()));
        class_52 table = class_52.standinFind(key);
        if (table != null)
            for (class_1799 stack : table.standinGenerate(world, new class_243(method_23317(), method_23318(), method_23321()), method_59922()))
                method_5775(world, stack);
    }

    protected class_3414 method_6002() { return null; }

    protected class_3414 method_6011(class_1282 source) { return null; }

    // ---- status effects

    public Map<class_6880<class_1291>, class_1293> method_6088() { return activeEffects; }

    public Collection<class_1293> method_6026() { return activeEffects.values(); }

    public boolean method_6059(class_6880<?> effect) { return activeEffects.containsKey(effect); }

    public class_1293 method_6112(class_6880<class_1291> effect) { return activeEffects.get(effect); }

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }

    public boolean method_37222(class_1293 effect, class_1297 source) {
        class_6880<class_1291> type = effect.method_5579();
        class_1293 current = activeEffects.get(type);
        if (current == null) {
            activeEffects.put(type, effect);
            type.comp_349().method_5555(attributes, effect.method_5578());
            return true;
        }
        if (!current.method_5590(effect)) return false;
        type.comp_349().method_5562(attributes);
        type.comp_349().method_5555(attributes, current.method_5578());
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) { return removeEffect(effect); }

    private boolean removeEffect(class_6880<class_1291> effect) {
        if (activeEffects.remove(effect) == null) return false;
        effect.comp_349().method_5562(attributes);
        return true;
    }

    public boolean method_6012() {
        if (activeEffects.isEmpty()) return false;
        for (class_6880<class_1291> type : new ArrayList<>(activeEffects.keySet())) removeEffect(type);
        return true;
    }

    private void tickStatusEffects() {
        for (Map.Entry<class_6880<class_1291>, class_1293> e : new ArrayList<>(activeEffects.entrySet())) {
            if (activeEffects.get(e.getKey()) != e.getValue()) continue;
            if (!e.getValue().standinTick(this) && activeEffects.get(e.getKey()) == e.getValue()) removeEffect(e.getKey());
        }
    }

    // ---- equipment and hands

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }

    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }

    /**
     * Always the right arm here; in the game a player picks the main arm and a mob can spawn
     * left-handed.
     */
    public class_1306 method_6068() { return class_1306.field_6183; }

    /** Keeps the attribute modifiers of what is worn and held in step with the equipment (the game does this each tick). */
    public void standinUpdateEquipmentModifiers() {
        for (class_1304 slot : class_1304.values()) {
            List<Map.Entry<class_6880<class_1320>, class_1322>> wanted = new ArrayList<>();
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) stack.method_57354(slot, (attribute, modifier) -> wanted.add(Map.entry(attribute, modifier)));
            List<Map.Entry<class_6880<class_1320>, class_1322>> applied = appliedEquipmentModifiers.getOrDefault(slot, List.of());
            if (applied.equals(wanted)) continue;
            for (Map.Entry<class_6880<class_1320>, class_1322> e : applied) {
                class_1324 instance = attributes.method_45329(e.getKey());
                if (instance != null) instance.method_6200(e.getValue().comp_2447());
            }
            for (Map.Entry<class_6880<class_1320>, class_1322> e : wanted) {
                class_1324 instance = attributes.method_45329(e.getKey());
                if (instance != null) {
                    instance.method_6200(e.getValue().comp_2447());
                    instance.method_26835(e.getValue());
                }
            }
            appliedEquipmentModifiers.put(slot, wanted);
        }
    }

    public void method_6104(class_1268 hand) { method_23667(hand, false); }

    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        // The swing flag is cleared on the next tick here, not after the game's swing duration.
        handSwinging = true;
        preferredHand = hand;
    }

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        activeHand = hand;
        activeItemStack = stack;
        itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
    }

    public boolean method_6115() { return !activeItemStack.method_7960(); }

    public void method_6075() {
        if (method_6115()) {
            class_1799 stack = activeItemStack;
            activeItemStack.method_7909().method_7840(stack, method_73183(), this, itemUseTimeLeft);
        }
        clearActiveItem();
    }

    private void clearActiveItem() {
        activeHand = null;
        activeItemStack = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    private void tickActiveItem() {
        if (!method_6115()) return;
        if (method_5998(activeHand) != activeItemStack) {
            clearActiveItem();
            return;
        }
        class_1792 item = activeItemStack.method_7909();
        item.method_7852(method_73183(), this, activeItemStack, itemUseTimeLeft);
        if (--itemUseTimeLeft == 0) {
            class_1268 hand = activeHand;
            class_1799 result = item.method_7861(activeItemStack, method_73183(), this);
            clearActiveItem();
            method_6122(hand, result);
        }
    }

    public class_1799 method_18808(class_1799 weapon) {
        // The weapon argument is ignored and any item in the arrows tag counts; the game asks the
        // weapon which projectiles it takes and, for players, also searches the inventory.
        for (class_1799 stack : List.of(method_6079(), method_6047()))
            if (stack.method_31573(ARROWS)) return stack;
        return class_1799.field_8037;
    }

    // ---- sight and movement

    public boolean method_6057(class_1297 other) {
        if (other.method_73183() != method_73183()) return false;
        class_243 from = method_33571(), to = other.method_33571();
        double distance = Math.sqrt(from.method_1025(to));
        if (distance > 128.0) return false;
        class_243 step = to.method_1020(from).method_1029().method_1021(0.1);
        class_243 at = from;
        // Every block that is not air blocks sight in this march of 0.1-block steps; the game
        // ray-casts collision shapes, so blocks without one, such as flowers, do not block sight
        // there.
        for (double d = 0.0; d < distance; d += 0.1, at = at.method_1019(step))
            if (!method_73183().method_8320(class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350)).method_26215()) return false;
        return true;
    }

    public boolean method_6101() {
        // Only the climbable tag counts; the game also lets an open trapdoor above a ladder count
        // and never lets spectators climb.
        return method_73183().method_8320(method_24515()).method_26164(CLIMBABLE);
    }

    private static final class_6862<class_2248> CLIMBABLE = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("climbable"));

    /**
     * Fixed false here; the game reports true while the entity glides with an elytra.
     */
    public boolean method_6128() { return false; }

    public void method_6043() {
        class_243 v = method_18798();
        // A fixed 0.42 upward speed; the game scales it by the jump strength attribute and the
        // block's jump factor and adds Jump Boost.
        method_18800(v.field_1352, 0.42, v.field_1350);
        standinSetOnGround(false);
    }

    /** Applies the movement input (sideways, up, forward) turned by the yaw and scaled by the speed attribute, gravity while in the air, then moves by the velocity. With no terrain, an entity in the air lands back at the height it left the ground from. */
    public void method_6091(class_243 movementInput) {
        if (movementInput.method_1027() > 1.0E-7) {
            double speed = method_45325(class_5134.field_23719) * 0.1;
            double sin = Math.sin(Math.toRadians(method_36454())), cos = Math.cos(Math.toRadians(method_36454()));
            double mx = movementInput.field_1352 * cos - movementInput.field_1350 * sin;
            double mz = movementInput.field_1350 * cos + movementInput.field_1352 * sin;
            method_18799(method_18798().method_1031(mx * speed, 0.0, mz * speed));
        }
        class_243 v = method_18798();
        if (!method_24828()) v = v.method_1031(0.0, -0.08, 0.0);
        if (v.method_1027() > 1.0E-7) method_5784(class_1313.field_6308, v);
        if (!method_24828() && method_23318() <= groundY) {
            method_5814(method_23317(), groundY, method_23321());
            standinSetOnGround(true);
            v = new class_243(v.field_1352, 0.0, v.field_1350);
        }
        method_18799(v.method_18805(0.91, method_24828() ? 0.0 : 0.98, 0.91));
    }

    // ---- tick

    @Override
    protected void standinMove() {
        if (standinJumping && method_24828()) method_6043();
        method_6091(standinMovementInput);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        if (handSwinging) handSwinging = false;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        standinUpdateEquipmentModifiers();
        if (method_73183() instanceof class_3218) tickStatusEffects();
        tickActiveItem();
        if (method_29504() && !(this instanceof class_1657) && ++deathTime >= 20) method_5650(class_5529.field_26998);
    }
}
