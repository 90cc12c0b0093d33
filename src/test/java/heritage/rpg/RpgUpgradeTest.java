/*
 * Tests rank upgrades paid in player heads and the items that unlock upgrades. Upgrade requests
 * are sent as UpgradeSkillPayload from the client. Each outcome is read from the server rank, the
 * items left in the inventory and the translated messages the player received. Item use goes
 * through the main-hand stack, with each item tried one star below its threshold and then at it.
 */
package heritage.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModItems;
import heritage.client.rpg.RpgClientState;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.rpg.net.UpgradeSkillPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;


class RpgUpgradeTest extends RpgTestBase {

    /**
     * Adds up stack sizes over every inventory slot holding the item; 0 when none does.
     */
    private static int count(class_3222 p, class_1792 item) {
        int n = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 st = p.method_31548().method_5438(i);
            if (st.method_31574(item)) n += st.method_7947();
        }
        return n;
    }

    private static boolean told(class_3222 p, String key, Object... args) {
        // Builds the translated text with the same arguments and looks for an exact match among
        // the player's messages.
        String text = class_2561.method_43469(key, args).getString();
        return p.standinMessages().stream().anyMatch(m -> m.getString().equals(text));
    }

    @Test
    void withoutTheHeadsOrStarsOrPastRankFiveNothingChanges() {
        // Three stars and every slot at rank 2; 9 elite heads are one short of the 10 needed, and
        // plain heads do not count toward it.
        class_3222 p = asClass("valkyrie", 3, 2, 4100, 0);
        player.give(new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD, 9));
        player.give(new class_1799(ModRpgUpgradeItems.PLAYER_HEAD, 10));
        ClientPlayNetworking.send(new UpgradeSkillPayload(1));
        game.tick(3);
        assertEquals(2, RpgData.get(p).getSlotRank(1));
        assertEquals(9, count(p, ModRpgUpgradeItems.ELITE_PLAYER_HEAD));
        assertEquals(10, count(p, ModRpgUpgradeItems.PLAYER_HEAD));
        // The message names the required count, 10, and the elite head's display name.
        assertTrue(told(p, "message.heritage.rpg.need_items", 10, new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD).method_7964().getString()));

        // The tenth elite head makes 10, yet slot 4 needs four stars, so the rank stays and no
        // heads are taken.
        player.give(new class_1799(ModRpgUpgradeItems.ELITE_PLAYER_HEAD, 1));
        ClientPlayNetworking.send(new UpgradeSkillPayload(4));
        game.tick(3);
        assertEquals(2, RpgData.get(p).getSlotRank(4));
        assertEquals(10, count(p, ModRpgUpgradeItems.ELITE_PLAYER_HEAD));
        assertTrue(told(p, "message.heritage.rpg.skill_slot_requires_stars", 4, 4));

        // Slot 3 going from rank 2 to 3 takes all 10 elite heads.
        ClientPlayNetworking.send(new UpgradeSkillPayload(3));
        game.tick(3);
        assertEquals(3, RpgData.get(p).getSlotRank(3));
        assertEquals(0, count(p, ModRpgUpgradeItems.ELITE_PLAYER_HEAD));

        // Rank 5 is the cap; a request at 5 is refused with the max message.
        RpgData.get(p).setSlotRank(2, 5);
        ClientPlayNetworking.send(new UpgradeSkillPayload(2));
        game.tick(3);
        assertEquals(5, RpgData.get(p).getSlotRank(2));
        assertTrue(told(p, "message.heritage.rpg.skill_max"));
    }

    @Test
    void theShardNeedsFiveStarsTheScepterSixAndEachWorksOnce() {
        class_3222 p = asClass("valkyrie", 4, 1, 4100, 0);
        PlayerRpgData data = RpgData.get(p);
        player.equip(net.minecraft.class_1304.field_6173, new class_1799(ModItems.AGHANIM_SHARD, 2));
        player.useItem(class_1268.field_5808);
        game.tick(2);
        // At four stars the shard is not consumed, and both shards stay in hand.
        assertFalse(data.isAghanimShardConsumed());
        assertEquals(2, p.method_6047().method_7947());

        // The data reference fetched above is read again after each reset.
        asClass("valkyrie", 5, 1, 4100, 0);
        player.equip(net.minecraft.class_1304.field_6173, new class_1799(ModItems.AGHANIM_SHARD, 2));
        player.useItem(class_1268.field_5808);
        game.tick(2);
        // Five stars consume one shard and unlock the counter upgrade on both the server and the
        // client.
        assertTrue(data.isAghanimShardConsumed());
        assertTrue(data.isCounterUpgradeUnlocked());
        assertTrue(RpgClientState.isCounterUpg());
        assertEquals(1, p.method_6047().method_7947());
        // A second use leaves the last shard in hand, since the shard works only once.
        player.useItem(class_1268.field_5808);
        game.tick(2);
        assertEquals(1, p.method_6047().method_7947());

        asClass("exorcist", 5, 1, 4100, 0);
        // For an exorcist this item counts as the scepter, so five stars are not enough.
        player.equip(net.minecraft.class_1304.field_6173, new class_1799(ModItems.CONE_SLASH_UPGRADE));
        player.useItem(class_1268.field_5808);
        game.tick(2);
        assertFalse(data.isAghanimScepterConsumed());

        asClass("exorcist", 6, 1, 4100, 0);
        player.equip(net.minecraft.class_1304.field_6173, new class_1799(ModItems.CONE_SLASH_UPGRADE));
        player.useItem(class_1268.field_5808);
        game.tick(2);
        // At six stars it is consumed and sets the scepter and exorcist scepter flags but not the
        // cone slash flag, while the client reports the cone slash upgrade as on.
        assertTrue(data.isAghanimScepterConsumed());
        assertTrue(data.isExorcistScepterUnlocked());
        assertFalse(data.isConeSlashUpgradeUnlocked());
        assertTrue(p.method_6047().method_7960());
        assertTrue(RpgClientState.isConeSlashUpg());
    }
}
