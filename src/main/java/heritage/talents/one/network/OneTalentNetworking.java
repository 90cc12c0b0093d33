/*
 * Registers the server receivers for the talent packets. Each receiver takes the sending player
 * from the context and schedules its work with the server's execute before it reads or changes
 * OneTalentState. A sync request always calls sync for the sender. The grant, capstone selection
 * and upgrade handlers call sync only when they actually change something.
 */
package heritage.talents.one.network;

import heritage.rpg.RpgAdvancements;
import heritage.talents.one.OneTalentState;
import heritage.util.AdminPermission;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class OneTalentNetworking {
    /**
     * Makes init idempotent: a second call returns before registering any receiver again.
     */
    private static boolean INIT = false;

    private OneTalentNetworking() {
    }

    public static void init() {
        if (INIT) return;
        INIT = true;

        ServerPlayNetworking.registerGlobalReceiver(OneTalentRequestSyncC2SPayload.ID, (p, ctx) -> {
            class_3222 p2 = ctx.player();
            // The player is captured before scheduling, so the task always acts on the sender of
            // this packet.
            ctx.server().execute(() -> {
                OneTalentState st = OneTalentState.get(ctx.server());
                st.sync(p2);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OneTalentGrantCommanderLevelsC2SPayload.ID, (p, ctx) -> {
            class_3222 p2 = ctx.player();
            ctx.server().execute(() -> {
                // The operator check runs inside the scheduled task, and requests from
                // non-operators are dropped without a reply.
                if (!AdminPermission.isOperator(p2)) return;
                OneTalentState st = OneTalentState.get(ctx.server());
                // Example: a request of 5000 grants 1000, and a negative request becomes 0, which
                // skips every change and the sync.
                int amount = Math.max(0, Math.min(1000, p.amount()));
                if (amount > 0) {
                    // The same clamped amount goes to commander bonus levels and to all three
                    // point pools, followed by a single sync.
                    st.addCommanderBonusLevels(p2, amount);
                    st.addPvpPoints(p2, amount);
                    st.addPvePoints(p2, amount);
                    st.addClassPoints(p2, amount);
                    st.sync(p2);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OneTalentSelectCapstoneBonusC2SPayload.ID, (p, ctx) -> {
            class_3222 p2 = ctx.player();
            ctx.server().execute(() -> {
                OneTalentState st = OneTalentState.get(ctx.server());
                if (st.setSelectedCapstoneBonus(p2, p.bonusId())) {
                    st.sync(p2);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OneTalentSelectClassSkillCapstoneBonusC2SPayload.ID, (p, ctx) -> {
            class_3222 p2 = ctx.player();
            ctx.server().execute(() -> {
                OneTalentState st = OneTalentState.get(ctx.server());
                // Node 36 is the class attack capstone, node 46 the class skill capstone
                boolean changed = switch (p.nodeId()) {
                    case 36 -> st.setSelectedClassAttackCapstoneBonus(p2, p.bonusId());
                    case 46 -> st.setSelectedClassSkillCapstoneBonus(p2, p.bonusId());
                    // Any other node id changes nothing and sends no sync.
                    default -> false;
                };
                if (changed) st.sync(p2);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OneTalentUpgradeC2SPayload.ID, (p, ctx) -> {
            class_3222 p2 = ctx.player();
            ctx.server().execute(() -> {
                OneTalentState st = OneTalentState.get(ctx.server());
                int nodeId = p.nodeId();
                // Advancement progress and the sync both happen only when upgradeNode reports
                // success.
                if (st.upgradeNode(p2, nodeId)) {
                    RpgAdvancements.grantTalentProgress(p2);
                    st.sync(p2);
                }
            });
        });
    }
}
