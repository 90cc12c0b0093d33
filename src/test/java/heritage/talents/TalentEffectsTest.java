/*
 * Checks what talent nodes and capstones do in play: it sets node levels on the shared player,
 * then mines, farms, kills mobs, shoots or casts, and measures the result. Chance effects run
 * through withAndWithout, which repeats one action from the same seed with the node off and then
 * on, so the two counts differ only by the node. Some tests also loop over seeds until the node
 * shows its effect. Damage bonuses compare two seeded hits from hitAnUnarmouredZombie. Talents are
 * cleared after each test, and most tests remove the drops, arrows, blocks or zombies they made so
 * a second run starts empty.
 */
package heritage.talents;

import static org.junit.jupiter.api.Assertions.*;

import heritage.combat.DamageModelTest;
import heritage.GameTestBase;
import heritage.mana.ManaAccess;
import heritage.ModBlocks;
import heritage.ModEffects;
import heritage.ModItems;
import heritage.rpg.ModAttributes;
import heritage.rpg.RpgData;
import heritage.talents.one.network.OneTalentUpgradeC2SPayload;
import heritage.talents.one.OneTalentState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1627;
import net.minecraft.class_1665;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TalentEffectsTest extends GameTestBase {

    /**
     * Node levels and capstones live in server-wide state that outlasts a test, so each test ends
     * with them cleared.
     */
    @AfterEach
    void noTalentsLeft() {
        TalentTreeTest.clearTalents();
    }

    private static class_3218 world() {
        return player.entity().method_51469();
    }

    private static void set(class_2338 pos, net.minecraft.class_2248 block) {
        world().method_8652(pos, block.method_9564(), 3);
    }

    /** Runs the action twice from the same dice, first without the node, then with it at that level. */
    private static int[] withAndWithout(class_3222 p, int node, int level, IntSupplier action) {
        // out[0] holds the result at level 0 and out[1] the result at the given level; node 19 at
        // level 1, for instance, runs level 0 and then level 1. Both runs share one world, so the
        // action must clear what it produced or the second count includes the first.
        OneTalentState st = OneTalentState.get(game.server());
        int[] out = new int[2];
        for (int i = 0; i < 2; i++) {
            st.setNodeLevel(p, node, i * level);
            // Reseeding right before each run gives both runs the same rolls. An action can reseed
            // again itself to try other seeds.
            world().field_9229.method_43052(1234L);
            out[i] = action.getAsInt();
        }
        return out;
    }

    @Test
    void buyingTheHealthNodeRaisesMaxHealth() {
        class_3222 p = resetPlayer(5200, 64, 0);
        TalentTreeTest.freshTalents(p);
        // One tick first, so the max health read as before already includes whatever the current
        // state adds.
        player.ticks(1);
        double before = p.method_45325(class_5134.field_23716);
        player.command("heritage_talent_points 4 pvp");
        // Four points buy node 0 once and node 2 three times. The sends travel to the server as
        // client packets, and the ticks after them let it handle all four before the level is
        // read.
        for (int node : new int[] {0, 2, 2, 2}) ClientPlayNetworking.send(new OneTalentUpgradeC2SPayload(node));
        player.ticks(3);
        assertEquals(3, OneTalentState.get(game.server()).getNodeLevel(p, 2));
        // Three levels of node 2 raise max health by 12% of the earlier value; a value of 20 would
        // end at 22.4.
        assertEquals(before * 1.12, p.method_6063(), 1e-4);
    }

    @Test
    void bonusFortuneAddsOreDrops() {
        class_3222 p = resetPlayer(5210, 64, 0);
        TalentTreeTest.freshTalents(p);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8403));
        class_2338 ore = new class_2338(5213, 64, 0);
        int[] drops = withAndWithout(p, 19, 1, () -> {
            // Ten ores are broken at the same spot. Their drops gather within three blocks and are
            // counted afterward.
            for (int i = 0; i < 10; i++) {
                set(ore, ModBlocks.SAPPHIRE_ORE);
                player.breakBlock(ore);
            }
            int count = 0;
            for (class_1542 item : world().method_8390(class_1542.class, new class_238(ore).method_1014(3), e -> true)) {
                // Adds stack sizes of sapphire items only and removes every item, so the second
                // run starts with none on the ground.
                count += item.method_6983().method_31574(ModItems.SAPPHIRE) ? item.method_6983().method_7947() : 0;
                item.method_31472();
            }
            return count;
        });
        // Without the node each ore gives exactly one sapphire, so ten in all; with one more level
        // the total must exceed ten.
        assertEquals(10, drops[0]);
        assertTrue(drops[1] > 10, "one more fortune level: " + drops[1]);
    }

    @Test
    void logExtraDropNodeSometimesGivesAnotherLog() {
        class_3222 p = resetPlayer(8080, 64, 0);
        TalentTreeTest.freshTalents(p);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        class_2338 log = new class_2338(8081, 64, 0);
        class_1792 item = class_2246.field_22118.method_8389();
        int[] logs = withAndWithout(p, 16, 3, () -> {
            for (int i = 0; i < 10; i++) {
                set(log, class_2246.field_22118);
                player.breakBlock(log);
            }
            int count = 0;
            // A broken log can land in the inventory or stay on the ground, so both places are
            // counted. Matching inventory slots are emptied so the next run starts from zero.
            for (int slot = 0; slot < p.method_31548().method_5439(); slot++) {
                class_1799 stack = p.method_31548().method_5438(slot);
                if (stack.method_31574(item)) {
                    count += stack.method_7947();
                    p.method_31548().method_5447(slot, class_1799.field_8037);
                }
            }
            for (class_1542 drop : world().method_8390(class_1542.class, new class_238(log).method_1014(3), e -> true)) {
                count += drop.method_6983().method_31574(item) ? drop.method_6983().method_7947() : 0;
                drop.method_31472();
            }
            return count;
        });
        // Because the bonus is a chance, the test only asks that level 3 yields more logs than
        // level 0 under the same seed.
        assertTrue(logs[1] > logs[0], "40% a log: " + logs[0] + " -> " + logs[1]);
    }

    @Test
    void mobExperienceNodeRaisesTheOrbsAKillDrops() {
        // Classless, without skill upgrades and at the default multipliers, the mob's own reward stays 5.
        class_3222 p = DamageModelTest.plainPlayer(5220);
        // Both multipliers at 1 keep the mob's reward at the plain 5 that the first assertion
        // expects.
        player.command("heritage_mob_scaling_multiplier 1");
        player.command("heritage_mob_scaling_combat_multiplier 1");
        int[] orbs = withAndWithout(p, 20, 3, () -> {
            class_1642 zombie = DamageModelTest.zombie(p, 5221);
            player.ticks(20);
            // After the ticks: mob scaling's pass every 20 ticks lifts a scaled mob to at least 1 health.
            zombie.method_6033(0.5F);
            player.attack(zombie);
            // Sums the value of every orb near the corpse and removes each orb for the next run.
            int sum = 0;
            for (class_1303 orb : world().method_8390(class_1303.class, zombie.method_5829().method_1014(2), e -> true)) {
                sum += orb.method_5919();
                orb.method_31472();
            }
            return sum;
        });
        assertEquals(5, orbs[0]);
        // Level 3 adds 45%: 5 × 1.45 = 7.25, so orbs worth 7 drop from this kill.
        assertEquals(7, orbs[1], "5 + 45%, the fraction kept for later");
    }

    @Test
    void plantGrowthNodeGivesBoneMealAnExtraPulse() {
        class_3222 p = resetPlayer(5230, 64, 0);
        TalentTreeTest.freshTalents(p);
        class_2338 crop = new class_2338(5231, 64, 0);
        set(crop.method_10074(), class_2246.field_10362);
        int[] grown = new int[2];
        // Tries seeds 0 to 19 and stops at the first one where the node gives a higher age. If
        // none does, grown stays even and the final assertion fails.
        for (long seed = 0; seed < 20 && grown[1] <= grown[0]; seed++) {
            final long s = seed;
            int[] ages = withAndWithout(p, 22, 3, () -> {
                set(crop, class_2246.field_10293);
                // Reseeding here overrides withAndWithout's fixed seed, so each loop seed gets its
                // own rolls while both runs of one seed still match. The multiplier spreads
                // neighbouring loop seeds apart.
                world().field_9229.method_43052(s * 0x9E3779B97F4A7C15L);
                player.equip(class_1304.field_6173, new class_1799(class_1802.standinBoneMeal));
                player.useBlock(crop, class_2350.field_11036, class_1268.field_5808);
                return ((class_2302) class_2246.field_10293).method_9829(world().method_8320(crop));
            });
            // Under one seed the node may add growth but never take any away.
            assertTrue(ages[1] >= ages[0]);
            grown = ages;
        }
        // grown[0] > 0 shows the bone meal itself worked, and grown[1] > grown[0] shows the extra
        // pulse fired.
        assertTrue(grown[0] > 0 && grown[1] > grown[0], "some seed gives the extra pulse");
    }

    @Test
    void plantGrowthNodeAddsAPulseToARandomTickGrowth() {
        class_3222 p = resetPlayer(8020, 64, 0);
        // Node 22 is set directly at level 3 for the whole test instead of through withAndWithout,
        // since random ticks can't be replayed per seed.
        TalentTreeTest.freshTalents(p).setNodeLevel(p, 22, 3);
        class_2302 wheat = (class_2302) class_2246.field_10293;
        List<class_2338> field = new ArrayList<>();
        // A 16 by 16 field gives 256 wheat plants, so random ticks have many targets on each game
        // tick.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                class_2338 pos = new class_2338(8012 + x, 64, z - 8);
                set(pos.method_10074(), class_2246.field_10362);
                set(pos, class_2246.field_10293);
                field.add(pos);
            }
        }
        // A random tick grows a crop one stage; only the node's extra pulse makes it jump more in one tick.
        int jump = 0;
        // Runs up to 4000 ticks and stops as soon as one crop grows two or more stages within a
        // single tick.
        for (int t = 0; t < 4000 && jump < 2; t++) {
            int[] before = field.stream().mapToInt(pos -> wheat.method_9829(world().method_8320(pos))).toArray();
            player.ticks(1);
            for (int i = 0; i < field.size(); i++) {
                int age = wheat.method_9829(world().method_8320(field.get(i)));
                jump = Math.max(jump, age - before[i]);
                // Crops at age 6 or more go back to a fresh plant, so each enters a tick at 5 or
                // less and a two-stage jump always has room below 7.
                if (age >= 6) set(field.get(i), class_2246.field_10293);
            }
        }
        // The field is cleared before the assertion, so it is removed even when the check fails.
        for (class_2338 pos : field) set(pos, class_2246.field_10124);
        assertTrue(jump >= 2, "a random-tick growth got the extra pulse");
    }

    @Test
    void cropHoeHarvestNodeReapsTheMatureCropsAroundAndReplantsThem() {
        class_3222 p = resetPlayer(8090, 64, 0);
        TalentTreeTest.freshTalents(p).setNodeLevel(p, 23, 1);
        class_2302 wheat = (class_2302) class_2246.field_10293;
        class_2338 center = new class_2338(8092, 64, 0);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(center.method_10069(dx, -1, dz), class_2246.field_10362);
                // All nine plants start at age 7, the age the harvest treats as mature.
                world().method_8652(center.method_10069(dx, 0, dz), wheat.method_9828(7), 3);
            }
        }
        // One corner drops to age 6 to show that an unripe crop is skipped.
        world().method_8652(center.method_10069(1, 0, 1), wheat.method_9828(6), 3);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8609));
        player.useBlock(center, class_2350.field_11036, class_1268.field_5808);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int age = wheat.method_9829(world().method_8320(center.method_10069(dx, 0, dz)));
                // Ripe crops end at age 0, reaped and replanted in place, while the corner keeps
                // its 6.
                assertEquals(dx == 1 && dz == 1 ? 6 : 0, age, "only mature crops are reaped and replanted");
            }
        }
    }

    @Test
    void bonusLootingNodeRaisesAStraysHeartOfFrostChance() {
        class_3222 p = DamageModelTest.plainPlayer(8030);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        int[] hearts = new int[2];
        // Up to 200 seeds, stopping at the first where the node's run drops more hearts; under any
        // seed the node's run must never drop fewer.
        for (long seed = 0; seed < 200 && hearts[1] <= hearts[0]; seed++) {
            final long s = seed;
            // Spread seeds: neighbouring seeds give nearly the same first rolls. The stand-in registers no stray type.
            @SuppressWarnings({"unchecked", "rawtypes"})
            int[] got = withAndWithout(p, 21, 1, () -> {
                class_1627 stray = new class_1627((class_1299) class_1299.field_6137, world());
                stray.method_5814(8031, 64, 0);
                world().method_8649(stray);
                // At half health one strike kills the stray, so its drop rolls take place.
                stray.method_6033(0.5F);
                world().field_9229.method_43052(s * 0x9E3779B97F4A7C15L);
                player.attack(stray);
                int count = 0;
                for (class_1542 item : world().method_8390(class_1542.class, stray.method_5829().method_1014(2), e -> true)) {
                    // Counts heart item entities, not their stack sizes.
                    count += item.method_6983().method_31574(ModItems.HEART_OF_FROST) ? 1 : 0;
                    item.method_31472();
                }
                return count;
            });
            assertTrue(got[1] >= got[0]);
            hearts = got;
        }
        assertTrue(hearts[1] > hearts[0], "looting +1 doubles the 5% chance");
    }

    @Test
    void armourBreakCapstoneHitsAnUnarmouredMobAFifthHarder() {
        class_3222 p = DamageModelTest.plainPlayer(8000);
        OneTalentState st = OneTalentState.get(game.server());
        st.setNodeLevel(p, 12, 1);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        // Both hits land at the same x and the helper removes each zombie afterward, so only the
        // capstone differs between the two.
        float before = hitAnUnarmouredZombie(p, 8001.5);
        st.setSelectedCapstoneBonus(p, 1);
        float[] dealt = {before, hitAnUnarmouredZombie(p, 8001.5)};
        assertTrue(dealt[0] > 0);
        // Capstone 1 multiplies the hit by 1.2; 10 damage would become 12.
        assertEquals(dealt[0] * 1.2F, dealt[1], 1e-3);
    }

    @Test
    void arrowMasteryCapstoneShootsBowArrowsFifteenPercentFaster() {
        class_3222 p = resetPlayer(8010, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        st.setNodeLevel(p, 12, 1);
        double[] speed = new double[2];
        // Pass 0 shoots with no capstone and pass 1 with capstone 2. Bow and arrows are equipped
        // again on each pass because the first shot used the arrow.
        for (int i = 0; i < 2; i++) {
            if (i == 1) st.setSelectedCapstoneBonus(p, 2);
            player.equip(class_1304.field_6173, new class_1799(class_1802.field_8102));
            player.equip(class_1304.field_6171, new class_1799(class_1802.field_8107));
            player.useItem(class_1268.field_5808);
            // The bow is drawn for 25 ticks, and the seed is set just before release so both shots
            // roll the same.
            player.ticks(25);
            world().field_9229.method_43052(1234L);
            player.releaseUse();
            // Takes the first live arrow near the player and removes it, so pass 1 can't find pass
            // 0's arrow.
            class_1665 arrow = world().method_8390(class_1665.class, p.method_5829().method_1014(4), e -> !e.method_31481()).get(0);
            speed[i] = arrow.method_18798().method_1033();
            arrow.method_31472();
        }
        // Speed is the length of the velocity vector; with capstone 2 it must be 1.15 times the
        // plain shot.
        assertEquals(speed[0] * 1.15, speed[1], 1e-6);
    }

    @Test
    void arrowMasteryCapstoneGivesBackACrossbowsArrowAndItsShotCannotBePickedUp() {
        class_3222 p = resetPlayer(8030, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        st.setNodeLevel(p, 12, 1);
        st.setSelectedCapstoneBonus(p, 2);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8399));
        player.equip(class_1304.field_6171, new class_1799(class_1802.field_8107));
        player.useItem(class_1268.field_5808);
        // Holding for 26 ticks and then releasing loads the crossbow; the later useItem fires it.
        player.ticks(26);
        player.releaseUse();
        int arrows = 0;
        for (int slot = 0; slot < p.method_31548().method_5439(); slot++) {
            class_1799 stack = p.method_31548().method_5438(slot);
            arrows += stack.method_31574(class_1802.field_8107) ? stack.method_7947() : 0;
        }
        assertEquals(1, arrows, "the loaded arrow is given back");
        player.useItem(class_1268.field_5808);
        // Picks the arrow whose owner is the player, searching within 16 blocks.
        class_1665 arrow = world().method_8390(class_1665.class, p.method_5829().method_1014(16), e -> e.method_24921() == p).get(0);
        assertEquals(class_1665.class_1666.field_7592, arrow.field_7572, "the shot of a given-back arrow cannot be picked up");
    }

    @Test
    void weaponSurgeNodeSometimesSurgesOnAHitRaisingWeaponDamageForThreeSeconds() {
        class_3222 p = resetPlayer(8060, 64, 0);
        TalentTreeTest.freshTalents(p).setNodeLevel(p, 32, 1);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        double melee = p.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE);
        class_1642 zombie = DamageModelTest.zombie(p, 8061);
        // Up to 100 hits, each after 25 ticks so the swing is fully charged, until the surge
        // effect shows. The zombie is healed to full before each hit so it never dies.
        for (int i = 0; i < 100 && !p.method_6059(ModEffects.CLASS_ATTACK_WEAPON_SURGE_ENTRY); i++) {
            player.ticks(25);
            zombie.method_6033(zombie.method_6063());
            player.attack(zombie);
        }
        assertTrue(p.method_6059(ModEffects.CLASS_ATTACK_WEAPON_SURGE_ENTRY), "15% a hit");
        // While the surge lasts, melee weapon damage is 0.06 higher than before the hits.
        assertEquals(melee + 0.06, p.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE), 1e-6);
        // 61 ticks outlast three seconds (60 ticks), so the bonus must be gone by then.
        player.ticks(61);
        assertEquals(melee, p.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE), 1e-6);
    }

    @Test
    void classSkillSurgeNodeRaisesSkillDamageForFiveSecondsAfterACast() {
        class_3222 p = resetPlayer(8070, 64, 0);
        TalentTreeTest.freshTalents(p).setNodeLevel(p, 42, 1);
        RpgData.get(p).setClassId("exorcist");
        // Cooldowns are cleared and mana is filled so the Y press casts at once.
        RpgData.get(p).getAllCooldowns().clear();
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        player.ticks(1);
        assertEquals(1.0, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        assertEquals(1.05, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        // 100 ticks cover the five seconds, after which skill damage must be back at 1.0.
        player.ticks(100);
        assertEquals(1.0, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
    }

    @Test
    void warDrumsClassCapstoneSlowsTheEnemiesAroundACast() {
        class_3222 p = resetPlayer(8100, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        RpgData.get(p).setClassId("exorcist");
        RpgData.get(p).getAllCooldowns().clear();
        st.setNodeLevel(p, 46, 1);
        // The call reports whether the class capstone selection was accepted; it must be.
        assertTrue(st.setSelectedClassSkillCapstoneBonus(p, 2));
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        class_1642 near = DamageModelTest.zombie(p, 8104);
        // near stands 4 blocks along x from the player and far stands 8, one on each side of the
        // six-block reach.
        class_1642 far = DamageModelTest.zombie(p, 8108);
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        assertTrue(near.method_6059(ModEffects.WAR_DRUMS_SLOW_20), "within six blocks");
        assertFalse(far.method_6059(ModEffects.WAR_DRUMS_SLOW_20));
    }

    @Test
    void comboStrikesClassCapstoneAddsHalfTheSkillDamageBonusToMeleeHits() {
        class_3222 p = DamageModelTest.plainPlayer(8510);
        OneTalentState st = OneTalentState.get(game.server());
        RpgData.get(p).setClassId("healer");
        st.setNodeLevel(p, 5, 3);
        st.setNodeLevel(p, 46, 1);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        float before = hitAnUnarmouredZombie(p, 8511.5);
        assertTrue(st.setSelectedClassSkillCapstoneBonus(p, 1));
        float[] dealt = {before, hitAnUnarmouredZombie(p, 8511.5)};
        // As a healer with node 5 at level 3, the player's skill damage reads 1.10.
        assertEquals(1.10, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        assertTrue(dealt[0] > 0);
        // Half of the 0.10 above 1 gives 5% more per hit, so 10 damage would become 10.5.
        assertEquals(dealt[0] * 1.05F, dealt[1], 1e-3, "half the skill damage above 1 on the hit");
    }

    @Test
    void treeChainBreakTakesOneNaturalNeighbourLog() {
        class_3222 p = resetPlayer(5240, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        // PvE experience starts at 0, so the 10 read after the break comes only from these logs.
        st.setPveExperience(p, 0);
        st.setNodeLevel(p, 17, 1);
        class_2338 log = new class_2338(5241, 64, 0);
        // Three logs stacked on each other. Breaking the bottom one must take only the next one up
        // and leave the top.
        for (int y = 0; y < 3; y++) set(log.method_10086(y), class_2246.field_22118);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        assertTrue(player.breakBlock(log));
        assertTrue(world().method_8320(log.method_10084()).method_26215(), "the log above went too");
        assertFalse(world().method_8320(log.method_10086(2)).method_26215(), "only one");
        assertEquals(10, st.getPveExperience(p), "both logs pay");
    }

    @Test
    void skillSurgeCapstoneRaisesSkillDamageForTenSeconds() {
        class_3222 p = resetPlayer(5250, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        // Nodes 0 to 11 go to level 2, node 5 goes back to 0, then node 12 and capstone 3 are set.
        // After one tick skill damage reads 1.10 before any cast.
        for (int i = 0; i < 12; i++) st.setNodeLevel(p, i, 2);
        st.setNodeLevel(p, 5, 0);
        st.setNodeLevel(p, 12, 1);
        st.setSelectedCapstoneBonus(p, 3);
        player.ticks(1);
        assertEquals(1.10, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        // Clears the cone slash cooldown and fills mana so the Y press casts it.
        RpgData.get(p).setCooldown("heritage:valkyrie_cone_slash", 0);
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        // A cast lifts skill damage by 0.15 to 1.25; 200 ticks, ten seconds, later it is back at
        // 1.10.
        assertEquals(1.25, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        player.ticks(200);
        assertEquals(1.10, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
    }

    /** A fully charged swing on a fresh unarmoured 300-health zombie, the dice seeded: the damage it took. */
    private static float hitAnUnarmouredZombie(class_3222 p, double x) {
        class_1642 zombie = DamageModelTest.zombie(p, x);
        // Armor base 0 and max health 300 keep one swing from killing, so the damage reads as 300
        // minus the health left.
        zombie.method_5996(class_5134.field_23724).method_6192(0.0);
        zombie.method_5996(class_5134.field_23716).method_6192(300.0);
        // 25 ticks let the swing recharge fully before the hit.
        player.ticks(25);
        // Health is filled to the new 300 after the maximum is raised.
        zombie.method_6033(300.0F);
        // Every call uses the same seed, so two calls roll alike.
        world().field_9229.method_43052(1234L);
        player.attack(zombie);
        float dealt = 300.0F - zombie.method_6032();
        // Removed so a second call at the same x spawns a fresh zombie.
        zombie.method_31472();
        return dealt;
    }
}
