// Stand-in's driver: plays the local player as mouse and keyboard would (items, attacks, blocks, keys, screens, commands, ticks) and reads the results.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_11560;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2824;
import net.minecraft.class_2846;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_437;

public final class Player {
    private final Game game;
    private final class_3222 entity;

    Player(Game game, class_3222 entity) {
        this.game = game;
        this.entity = entity;
    }

    public class_3222 entity() {
        return entity;
    }

    /** Puts the stack into the inventory; false when it does not fit. */
    public boolean give(class_1799 stack) {
        return entity.method_31548().method_7394(stack);
    }

    public void equip(class_1304 slot, class_1799 stack) {
        entity.method_5673(slot, stack);
    }

    /** Right click with the item in that hand. */
    public void useItem(class_1268 hand) {
        entity.field_13987.method_12065(new class_2886(hand));
    }

    /** Right click on a face of the block at pos (uses the block, or places the held block against it). */
    public void useBlock(class_2338 pos, class_2350 side, class_1268 hand) {
        class_243 hit = new class_243(pos.method_10263() + 0.5 + side.method_10148() * 0.5,
                pos.method_10264() + 0.5 + side.method_10164() * 0.5, pos.method_10260() + 0.5 + side.method_10165() * 0.5);
        entity.field_13987.method_12046(new class_2885(hand, new class_3965(hit, side, pos, false)));
    }

    /** Right click on an entity (trade with a merchant ...). */
    public void interact(class_1297 target) {
        entity.field_13987.method_12062(new class_2824(target.method_5628(), false, class_1268.field_5808));
    }

    /** Left click on an entity. */
    public void attack(class_1297 target) {
        entity.field_13987.method_12062(new class_2824(target.method_5628(), true, class_1268.field_5808));
    }

    /** Holds the left button on the block at pos until it breaks (ticks pass as the player mines it); false when nothing was broken. */
    public boolean breakBlock(class_2338 pos) {
        class_2680 before = entity.method_51469().method_8320(pos);
        float delta = before.standinBreakingDelta(entity);
        entity.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12968, pos, class_2350.field_11036));
        if (entity.method_51469().method_8320(pos) == before && delta > 0.0F && delta < 1.0F) {
            ticks((int) Math.ceil(1.0F / delta) - 1);
            entity.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12973, pos, class_2350.field_11036));
        }
        return entity.method_51469().method_8320(pos) != before;
    }

    /** Lets go of the right button while using an item (a drawn bow, a loading crossbow). */
    public void releaseUse() {
        entity.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12974, class_2338.field_10980, class_2350.field_11033));
    }

    /** The swap-hands key (F). */
    public void swapHands() {
        entity.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
    }

    public void holdKey(class_304 key, boolean down) {
        key.standinSetPressed(down);
    }

    /** Holds (true) or lets go of (false) the jump key. */
    public void holdJump(boolean down) {
        entity.standinJumping = down;
    }

    public void openScreen(class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    public class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /** A left (0) or right (1) mouse click at screen coordinates (scaled pixels); true when something took it. */
    public boolean click(double x, double y, int button) {
        return class_310.method_1551().field_1729.standinClick(x, y, button);
    }

    /** A keyboard key (GLFW code) pressed or released: goes to the open screen, else to the key bindings. */
    public void key(int key, boolean down) {
        class_310.method_1551().standinKey(key, down);
    }

    /** What the client drew in its last frame (HUD, then the open screen). */
    public List<Drawn> drawn() {
        return class_310.method_1551().standinLastFrame();
    }

    public List<String> drawnTexts() {
        return class_310.method_1551().standinLastFrameTexts();
    }

    /** Runs the line as the player's command (with or without '/'); returns the feedback and the chat lines it produced. */
    public List<String> command(String line) {
        List<String> out = new ArrayList<>();
        int seen = entity.standinMessages().size();
        int level = game.server().method_3760().method_14569(new class_11560(entity.method_7334())) ? 4 : 0;
        class_2168 source = new class_2168(game.server(), entity.method_51469(), entity, level, text -> out.add(text.getString()));
        game.commands().method_44252(source, line);
        List<class_2561> messages = entity.standinMessages();
        for (int i = seen; i < messages.size(); i++) {
            out.add(messages.get(i).getString());
        }
        return out;
    }

    public void ticks(int n) {
        game.tick(n);
    }
}
