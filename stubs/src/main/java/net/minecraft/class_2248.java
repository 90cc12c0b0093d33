// Stand-in for Minecraft's Block (intermediary class_2248): block states, item form, drops and experience; no rendering.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 {
    public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new);
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return field_46280;
    }

    /** The state properties this block has; the first value of each is the default. */
    List<class_2769<?>> properties() {
        return List.of();
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        if (defaultState == null) {
            Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (class_2769<?> p : properties()) values.put(p, p.method_11898().get(0));
            defaultState = state(values);
        }
        return defaultState;
    }

    /** The one state of this block with these property values. */
    final class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new class_2680(this, v));
    }

    /** asItem: this block's block item, or air. */
    @Override
    public class_1792 method_8389() {
        class_1792 item = class_1747.standinItemOf(this);
        return item != null ? item : class_1802.field_8162;
    }

    /** dropStacks: drops what the block's loot gives for this tool, then its experience. */
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        if (world instanceof class_3218 serverWorld) {
            for (class_1799 stack : state.method_26204().droppedStacks(state, serverWorld, pos, tool)) {
                method_9577(world, pos, stack);
            }
            state.method_26204().method_9565(state, serverWorld, pos, tool, true);
        }
    }

    /** The block's loot table (blocks/<path>) when one is loaded, else its item, else nothing. */
    List<class_1799> droppedStacks(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool) {
        if (settings.dropsNothing) return List.of();
        class_2960 id = class_7923.field_41175.method_10221(this);
        class_52 table = id == null ? null
                : class_52.standinFind(class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832())));
        if (table != null) return table.standinGenerate(world, class_243.method_24953(pos), world.method_8409(), tool);
        class_1792 drop = method_8389();
        List<class_1799> stacks = new ArrayList<>();
        if (drop != class_1802.field_8162) stacks.add(new class_1799(drop));
        return stacks;
    }

    /** dropStack: an item entity at the block's centre. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.method_8608() || stack.method_7960()) return;
        class_5819 random = world.method_8409();
        double x = pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.5;
        double y = pos.method_10264() + 0.5 + (random.method_43058() - 0.5) * 0.5;
        double z = pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.5;
        class_1542 entity = new class_1542(world, x, y, z, stack);
        entity.method_6988();
        world.method_8649(entity);
    }

    /** afterBreak: a player broke the block with the tool. */
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        method_9511(state, world, pos, blockEntity, player, tool);
    }

    /** dropExperience */
    protected void method_9583(class_3218 world, class_2338 pos, int size) {
        if (size > 0) class_1303.method_31493(world, class_243.method_24953(pos), size);
    }

    /** dropExperienceWhenMined */
    protected void method_41420(class_3218 world, class_2338 pos, class_1799 tool, class_6019 experience) {
        int amount = experience.method_35008(world.method_8409());
        if (amount > 0) this.method_9583(world, pos, amount);
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }
}
