package heritage.rpg;

import heritage.GameTestBase;
import heritage.mana.ManaAccess;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentState;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** Puts the local player into a class and plays the class keys (Y: slot 1, U: slot 4) as the client does. */
abstract class RpgTestBase extends GameTestBase {
    static final String Y = "key.heritage.valkyrie_cone_slash";
    static final String U = "key.heritage.valkyrie_blessing";

    /** A player of the class at (x, 64, z) looking +z, with the stars, every slot at the rank, full mana, no cooldowns or upgrades. */
    static class_3222 asClass(String classId, int stars, int rank, double x, double z) {
        class_3222 p = resetPlayer(x, 64, z);
        p.method_36456(0);
        p.method_36457(0);
        p.method_31549().field_7477 = false;
        PlayerRpgData d = RpgData.get(p);
        d.setClassId(classId);
        for (int slot = 1; slot <= 4; slot++) {
            d.setSlotRank(slot, rank);
        }
        d.getAllCooldowns().clear();
        d.setAghanimShardConsumed(false);
        d.setAghanimScepterConsumed(false);
        d.setCounterUpgradeUnlocked(false);
        d.setConeSlashUpgradeUnlocked(false);
        d.setExorcistShardUnlocked(false);
        d.setExorcistScepterUnlocked(false);
        OneTalentState.get(game.server()).resetNodes(p);
        setStars(p, stars);
        ManaAccess mana = (ManaAccess) p;
        mana.heritage$setMaxMana(15);
        mana.heritage$setMana(15);
        RpgData.sync(p);
        game.tick(2);
        return p;
    }

    /** Sets the player's main level so that it gives the stars, and syncs it. */
    static void setStars(class_3222 p, int stars) {
        OneTalentState talents = OneTalentState.get(game.server());
        talents.setLevel(p, (stars - 1) * 10);
        talents.sync(p);
    }

    static float mana(class_3222 p) {
        return ((ManaAccess) p).heritage$getMana();
    }

    /** Taps a key binding: down for one tick, then up; the payload reaches the server in the next ticks. */
    static void tap(String key) {
        player.holdKey(class_304.standinGet(key), true);
        game.tick();
        player.holdKey(class_304.standinGet(key), false);
        game.tick(3);
    }

    static class_1642 zombie(double x, double y, double z) {
        class_1642 zombie = new class_1642(class_1299.field_6051, player.entity().method_73183());
        zombie.method_5814(x, y, z);
        player.entity().method_73183().method_8649(zombie);
        return zombie;
    }

    /** Ticks until a mob-scaling pass (every 20 server ticks, it rescales max health) has just run, so the next 19 ticks keep health comparable. */
    static void settle() {
        game.tick();
        while (game.server().method_3780() % 20 != 1) {
            game.tick();
        }
    }

    /** A zombie with no walking speed, so it stays where it is put. */
    static class_1642 dummy(double x, double y, double z) {
        class_1642 zombie = zombie(x, y, z);
        zombie.method_5996(class_5134.field_23719).method_6192(0);
        return zombie;
    }
}
