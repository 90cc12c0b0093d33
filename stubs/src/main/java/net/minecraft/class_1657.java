// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, abilities, hunger, experience, item cooldowns, attack with charge and criticals, messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.*;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    private final Map<class_2960, Integer> stats = new HashMap<>();
    private final List<class_2561> messages = new ArrayList<>();
    public final class_1723 field_7498 = new class_1723(inventory);
    public class_1703 field_7512 = field_7498;
    private int nextSyncId;
    public int field_7520;
    public float field_7510;
    public int field_7495;
    private int lastAttackedTicks;
    private boolean attackCritical;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        standinSetUuid(profile.getId());
    }

    public static class_5132.class_5133 method_26956() {
        return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1)
                .method_26867(class_5134.field_23723).method_26867(class_5134.LUCK);
    }

    public GameProfile method_7334() { return profile; }

    @Override
    String standinScoreHolderName() { return profile.getName(); }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_1661 method_31548() { return inventory; }

    /** Ammo: the hands first, then the inventory; a creative player always has an arrow. */
    @Override
    public class_1799 method_18808(class_1799 weapon) {
        class_1799 held = super.method_18808(weapon);
        // The inventory is searched by the arrows tag whatever the weapon, while Minecraft tests
        // the weapon's own projectiles.
        for (int slot = 0; held.method_7960() && slot < inventory.method_5439(); slot++) {
            if (inventory.method_5438(slot).method_31573(ARROWS)) held = inventory.method_5438(slot);
        }
        return held.method_7960() && abilities.field_7477 ? new class_1799(class_1802.field_8107) : held;
    }

    public class_1656 method_31549() { return abilities; }

    public class_1702 method_7344() { return hungerManager; }

    public class_1796 method_7357() { return itemCooldownManager; }

    public boolean method_68878() { return abilities.field_7477; }

    @Override
    public boolean method_56992() { return abilities.field_7477; }

    public boolean method_7340() { return false; }

    public boolean method_7332(boolean ignoreHunger) { return abilities.field_7477 || ignoreHunger || hungerManager.method_7587(); }

    @Override
    protected class_3419 standinSoundCategory() { return class_3419.field_15248; }

    // ---- equipment: the main hand is the selected hotbar slot

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.standinSelectedStack() : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.standinSelectedSlot(), stack);
        else super.method_5673(slot, stack);
    }

    public boolean method_7270(class_1799 stack) { return inventory.method_7394(stack); }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || !(method_73183() instanceof class_3218 world)) return null;
        class_1542 item = new class_1542(world, method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_18799(method_5828(1.0F).method_1021(0.3));
        world.method_8649(item);
        return item;
    }

    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        nextSyncId = nextSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(nextSyncId, inventory, this);
        if (handler == null) return OptionalInt.empty();
        // Unlike Minecraft's server player, a handler already open is replaced without being
        // closed.
        field_7512 = handler;
        return OptionalInt.of(nextSyncId);
    }

    public void method_7346() {
        if (field_7512 != field_7498) field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    // ---- messages and stats

    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }

    /** Every message sent to this player, in order (chat and action bar). */
    public List<class_2561> standinMessages() { return messages; }

    public void method_7281(class_2960 stat) { stats.merge(stat, 1, Integer::sum); }

    // ---- experience

    public int method_7349() {
        return field_7520 >= 30 ? 112 + (field_7520 - 30) * 9 : field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    public void method_7255(int experience) {
        field_7510 += (float) experience / method_7349();
        field_7495 = Math.max(0, field_7495 + experience);
        while (field_7510 < 0.0F) {
            float progress = field_7510 * method_7349();
            if (field_7520 > 0) {
                field_7520--;
                field_7510 = 1.0F + progress / method_7349();
            } else {
                field_7510 = 0.0F;
            }
        }
        while (field_7510 >= 1.0F) {
            field_7510 = (field_7510 - 1.0F) * method_7349();
            field_7520++;
            field_7510 /= method_7349();
        }
    }

    public void method_7316(int levels) {
        field_7520 += levels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0.0F;
            field_7495 = 0;
        }
    }

    /**
     * Unlike Minecraft, the enchanting seed is not rerolled here.
     */
    public void method_7286(class_1799 enchantedItem, int experienceLevels) {
        field_7520 -= experienceLevels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0.0F;
            field_7495 = 0;
        }
    }

    // ---- mining

    public float method_7351(class_2680 block) {
        float speed = method_6047().method_7924(block);
        class_1293 fatigue = method_6112(class_1294.field_5901);
        // Fatigue amplifier 2 gives 0.3^3 = 0.027 and 3 or more gives 0.0081, where Minecraft uses
        // 0.0027 and 0.00081; haste, efficiency and being underwater are ignored here.
        if (fatigue != null) speed *= (float) Math.pow(0.3, Math.min(fatigue.method_5578() + 1, 4));
        if (!method_24828()) speed /= 5.0F;
        return speed;
    }

    // ---- attack

    public float method_7279() { return (float) (1.0 / method_45325(class_5134.field_23723) * 20.0); }

    public float method_7261(float baseTime) {
        return Math.max(0.0F, Math.min(1.0F, (lastAttackedTicks + baseTime) / method_7279()));
    }

    /** Attacks with the attack damage attribute scaled by the swing charge; a charged swing while falling is a critical (x1.5). */
    public void method_7324(class_1297 target) {
        if (target.method_5698(this)) return;
        standinUpdateEquipmentModifiers();
        float progress = method_7261(0.5F);
        float damage = (float) method_45325(class_5134.field_23721) * (0.2F + progress * progress * 0.8F);
        class_1799 weapon = method_6047();
        class_1282 source = method_48923().method_48802(this);
        boolean charged = progress > 0.9F;
        boolean sprintHit = charged && method_5624();
        boolean critical = charged && field_6017 > 0.0 && !method_24828() && !method_6101() && !method_5799()
                && !method_6059(class_1294.field_5919) && !method_5765() && !method_5624() && target instanceof class_1309;
        attackCritical = critical;
        if (critical) damage *= 1.5F;
        damage = method_59903(target, damage, source);
        boolean sweep = method_75201(charged, critical, sprintHit);
        // No knockback, fire or sprint push follows the hit, unlike Minecraft.
        if (target.method_64420(source, damage)) {
            method_75199(target, weapon, source, true);
            if (sweep) sweepAttack(target, source);
            hungerManager.method_7583(0.1F);
        }
        lastAttackedTicks = 0;
    }

    /** Damage against the target: the base plus the weapon's sharpness bonus (x1.5 on a critical). */
    public float method_59903(class_1297 target, float baseDamage, class_1282 source) {
        float bonus = 0.0F;
        // Only sharpness counts; Minecraft's enchantment damage also adds smite and bane of
        // arthropods against their mobs.
        Optional<class_6880.class_6883<class_1887>> sharpness = method_56673().method_30530(class_7924.field_41265).method_46746(class_1893.field_9118);
        if (sharpness.isPresent()) {
            int level = class_1890.method_8225(sharpness.get(), method_6047());
            if (level > 0) bonus = 0.5F * level + 0.5F;
        }
        if (attackCritical) bonus *= 1.5F;
        return baseDamage + bonus * method_7261(0.5F);
    }

    /** Whether a hit sweeps: a charged, non-critical, non-sprint hit on the ground with a sword. */
    public boolean method_75201(boolean cooldownPassed, boolean criticalHit, boolean knockback) {
        return cooldownPassed && !criticalHit && !knockback && method_24828() && method_6047().method_31573(SWORDS);
    }

    private static final class_6862<class_1792> SWORDS = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("swords"));

    private void sweepAttack(class_1297 target, class_1282 source) {
        if (!(method_73183() instanceof class_3218 world)) return;
        // Each swept entity takes a flat 1 damage with no knockback, where Minecraft adds the
        // sweeping damage ratio times the hit's damage.
        for (class_1309 other : world.method_8390(class_1309.class, target.method_5829().method_1009(1.0, 0.25, 1.0),
                e -> e != this && e != target && !method_5722(e) && method_5858(e) < 9.0))
            other.method_64397(world, source, 1.0F);
    }

    /** After the target took the hit: the weapon's post-hit. */
    public void method_75199(class_1297 target, class_1799 stack, class_1282 source, boolean runEnchantmentEffects) {
        if (target instanceof class_1309 living && !stack.method_7960()) {
            stack.method_7909().method_7873(stack, living, this);
            stack.method_7909().method_59978(stack, living, this);
        }
    }

    // ---- tick, movement, saving

    @Override
    public void method_5773() {
        super.method_5773();
        lastAttackedTicks++;
        itemCooldownManager.standinTick();
        if (method_73183() instanceof class_3218 world) {
            hungerManager.standinTick(this);
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960()) stack.method_7909().method_7888(stack, world, this, inventory.slotOf(i));
            }
        }
    }

    @Override
    public void method_6091(class_243 movementInput) { super.method_6091(movementInput); }

    @Override
    protected void method_5652(class_11372 view) {
        // Only experience and the selected slot are saved; unlike Minecraft, the inventory, hunger
        // and abilities are not.
        view.method_71465("XpLevel", field_7520);
        view.method_71464("XpP", field_7510);
        view.method_71465("XpTotal", field_7495);
        view.method_71465("SelectedItemSlot", inventory.standinSelectedSlot());
    }

    @Override
    protected void method_5749(class_11368 view) {
        field_7520 = view.method_71424("XpLevel", 0);
        field_7510 = view.method_71423("XpP", 0.0F);
        field_7495 = view.method_71424("XpTotal", 0);
        inventory.standinSelectSlot(view.method_71424("SelectedItemSlot", 0));
    }

    /** Copies what a respawned or returning player keeps (the server player's copyFrom). */
    void standinCopyFrom(class_1657 old, boolean alive) {
        method_6127().standinCopyFrom(old.method_6127());
        // Experience carries over even after death, where Minecraft keeps it then only with
        // keepInventory or for a spectator; hunger is never copied here.
        field_7520 = old.field_7520;
        field_7510 = old.field_7510;
        field_7495 = old.field_7495;
        if (alive) {
            inventory.standinCopyFrom(old.inventory);
            method_6033(old.method_6032());
        }
    }
}
