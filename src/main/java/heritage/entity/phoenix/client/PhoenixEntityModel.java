/*
 * Builds a bird-shaped entity model and animates it on every frame. getTexturedModelData lays out
 * a tree of parts under "body": a neck carrying a head with two crests, two wings each with a tip
 * and a long feather, five tail plumes, a chest piece and two legs. The constructor then looks up
 * each baked part by the same string names, so a name changed in only one place makes the lookup
 * throw. method_2819 sets the parts' angles from the render state's age and head angles using sine
 * waves, so the pose depends only on that state and nothing carries over between frames. Each
 * right-side part mirrors its left twin: its x offsets and its yaw and roll are negated, and its
 * textures are flipped.
 */
package heritage.entity.phoenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class PhoenixEntityModel extends class_583<class_10042> {
    /**
     * Names the "heritage:phoenix" layer with the "main" sub-name; the renderer bakes this model's
     * root from the part tree registered under this key.
     */
    public static final class_5601 LAYER_LOCATION = new class_5601(class_2960.method_60655("heritage", "phoenix"), "main");

    /**
     * Only root is kept as given; every other part is a child found by name in the constructor,
     * and method_2819 rewrites its angles on each frame.
     */
    private final class_630 root;
    private final class_630 body;
    private final class_630 chestCore;
    private final class_630 neck;
    private final class_630 head;
    private final class_630 crestA;
    private final class_630 crestB;
    private final class_630 leftWing;
    private final class_630 rightWing;
    private final class_630 leftWingTip;
    private final class_630 rightWingTip;
    private final class_630 leftLongFeather;
    private final class_630 rightLongFeather;
    private final class_630 centerTail;
    private final class_630 leftTail;
    private final class_630 rightTail;
    private final class_630 leftOuterTail;
    private final class_630 rightOuterTail;
    private final class_630 leftLeg;
    private final class_630 rightLeg;

    public PhoenixEntityModel(class_630 root) {
        super(root);
        this.root = root;
        // getChild searches only direct children, so each part has to be looked up from the parent
        // it was added to in getTexturedModelData, for example head from neck and not from body,
        // and a parent must be fetched before its children.
        this.body = root.method_32086("body");
        this.chestCore = this.body.method_32086("chest_core");
        this.neck = this.body.method_32086("neck");
        this.head = this.neck.method_32086("head");
        this.crestA = this.head.method_32086("crest_a");
        this.crestB = this.head.method_32086("crest_b");
        this.leftWing = this.body.method_32086("left_wing");
        this.rightWing = this.body.method_32086("right_wing");
        this.leftWingTip = this.leftWing.method_32086("left_wing_tip");
        this.rightWingTip = this.rightWing.method_32086("right_wing_tip");
        this.leftLongFeather = this.leftWing.method_32086("left_long_feather");
        this.rightLongFeather = this.rightWing.method_32086("right_long_feather");
        this.centerTail = this.body.method_32086("center_tail");
        this.leftTail = this.body.method_32086("left_tail");
        this.rightTail = this.body.method_32086("right_tail");
        this.leftOuterTail = this.body.method_32086("left_outer_tail");
        this.rightOuterTail = this.body.method_32086("right_outer_tail");
        this.leftLeg = this.body.method_32086("left_leg");
        this.rightLeg = this.body.method_32086("right_leg");
    }

    /**
     * Each method_32101 sets the texture offset (u, v) for the next box, method_32097 adds a box
     * at (x, y, z) with size (width, height, depth), and method_32096 mirrors the texture of the
     * box that follows. method_32090 gives a part only a pivot, while method_32091 also gives it a
     * rest pitch, yaw and roll.
     */
    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();

        // The two boxes at texture offset (30, 20) sit symmetrically about x = 0: the first spans
        // -5.4 to -4.2 and the mirrored one 4.2 to 5.4. The pivot height of 14.1 is also the
        // centre that method_2819 bobs the body around.
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                .method_32101(0, 0).method_32097(-4.7F, -3.7F, -5.6F, 9.4F, 7.4F, 11.2F)
                .method_32101(0, 20).method_32097(-3.5F, -5.0F, -3.5F, 7.0F, 3.6F, 7.0F)
                .method_32101(0, 31).method_32097(-2.9F, 1.8F, -4.4F, 5.8F, 2.8F, 8.8F)
                .method_32101(0, 43).method_32097(-1.5F, -1.4F, -7.0F, 3.0F, 2.6F, 2.8F)
                .method_32101(30, 20).method_32097(-5.4F, -3.0F, -3.7F, 1.2F, 4.8F, 7.4F)
                .method_32101(30, 20).method_32096().method_32097(4.2F, -3.0F, -3.7F, 1.2F, 4.8F, 7.4F)
                .method_32101(30, 34).method_32097(-3.6F, -5.9F, -2.3F, 7.2F, 0.9F, 4.6F)
                .method_32101(30, 40).method_32097(-2.2F, -6.6F, -1.5F, 4.4F, 0.9F, 3.0F)
                .method_32101(30, 46).method_32097(-1.1F, -7.2F, -0.8F, 2.2F, 0.8F, 1.6F)
                .method_32101(48, 20).method_32097(-3.7F, 3.9F, -3.8F, 7.4F, 0.9F, 7.6F)
                .method_32101(48, 29).method_32097(-2.0F, 4.6F, -2.9F, 4.0F, 0.7F, 5.8F),
                class_5603.method_32090(0.0F, 14.1F, 0.0F));

        // The pivot z of -5.72 puts this small piece just in front of the body's front face, which
        // starts at z = -5.6.
        body.method_32117("chest_core", class_5606.method_32108()
                .method_32101(66, 20).method_32097(-1.25F, -1.0F, -0.55F, 2.5F, 2.0F, 1.1F)
                .method_32101(66, 24).method_32097(-0.75F, -1.55F, -0.6F, 1.5F, 0.8F, 1.2F)
                .method_32101(66, 27).method_32097(-0.75F, 0.75F, -0.6F, 1.5F, 0.8F, 1.2F),
                class_5603.method_32091(0.0F, -0.35F, -5.72F, 0.0F, 0.0F, 0.0F));

        // This rest pitch of -0.28 does not survive, because method_2819 replaces the neck pitch
        // on every frame with a value centred on -0.25.
        class_5610 neck = body.method_32117("neck", class_5606.method_32108()
                .method_32101(44, 0).method_32097(-2.2F, -1.9F, -4.5F, 4.4F, 3.8F, 5.0F)
                .method_32101(44, 10).method_32097(-1.5F, -2.7F, -3.7F, 3.0F, 1.2F, 3.8F)
                .method_32101(58, 10).method_32097(-1.0F, -3.5F, -2.8F, 2.0F, 0.9F, 3.1F)
                .method_32101(68, 10).method_32097(-0.55F, -4.1F, -2.0F, 1.1F, 0.8F, 2.4F),
                class_5603.method_32091(0.0F, -1.9F, -4.8F, -0.28F, 0.0F, 0.0F));

        class_5610 head = neck.method_32117("head", class_5606.method_32108()
                .method_32101(76, 0).method_32097(-3.0F, -3.0F, -4.0F, 6.0F, 5.8F, 5.2F)
                .method_32101(100, 0).method_32097(-1.25F, -0.8F, -6.9F, 2.5F, 1.5F, 3.3F)
                .method_32101(100, 6).method_32097(-1.05F, 0.55F, -6.45F, 2.1F, 1.0F, 2.4F)
                .method_32101(112, 0).method_32097(-0.65F, -5.0F, -1.5F, 1.3F, 2.7F, 2.2F)
                .method_32101(118, 0).method_32097(-1.9F, -4.35F, -1.0F, 1.1F, 2.2F, 1.7F)
                .method_32101(124, 0).method_32097(0.8F, -4.35F, -1.0F, 1.1F, 2.2F, 1.7F)
                .method_32101(100, 10).method_32097(-1.95F, -3.15F, -4.2F, 1.3F, 0.5F, 1.7F)
                .method_32101(100, 10).method_32096().method_32097(0.65F, -3.15F, -4.2F, 1.3F, 0.5F, 1.7F),
                class_5603.method_32090(0.0F, -0.25F, -3.55F));

        // The crests' rest pitches of -0.25 here and -0.65 below are the centres that method_2819
        // swings them around.
        head.method_32117("crest_a", class_5606.method_32108()
                .method_32101(112, 8).method_32097(-0.45F, -2.1F, -0.6F, 0.9F, 2.1F, 1.2F),
                class_5603.method_32091(0.0F, -4.85F, -0.45F, -0.25F, 0.0F, 0.0F));

        head.method_32117("crest_b", class_5606.method_32108()
                .method_32101(116, 8).method_32097(-0.35F, -1.7F, -0.5F, 0.7F, 1.7F, 1.0F),
                class_5603.method_32091(0.0F, -5.55F, 0.35F, -0.65F, 0.0F, 0.0F));

        // Every box starts at x ≥ 0, so the wing reaches outward from its pivot at x = 3.8. The
        // rest roll of -0.45 is replaced on every frame by the flap.
        class_5610 leftWing = body.method_32117("left_wing", class_5606.method_32108()
                .method_32101(0, 52).method_32097(0.0F, -1.2F, -4.2F, 1.6F, 6.0F, 8.4F)
                .method_32101(20, 52).method_32097(1.2F, -0.1F, -3.8F, 5.5F, 1.3F, 7.6F)
                .method_32101(46, 52).method_32097(1.4F, 1.1F, -3.6F, 6.3F, 1.1F, 1.25F)
                .method_32101(46, 56).method_32097(1.8F, 2.0F, -2.2F, 6.8F, 1.05F, 1.2F)
                .method_32101(46, 60).method_32097(2.0F, 2.9F, -0.75F, 6.5F, 1.05F, 1.15F)
                .method_32101(46, 64).method_32097(2.0F, 3.75F, 0.65F, 6.0F, 1.0F, 1.1F)
                .method_32101(46, 68).method_32097(1.6F, 4.55F, 2.0F, 5.4F, 0.95F, 1.05F)
                .method_32101(20, 62).method_32097(0.65F, -2.0F, -4.55F, 4.6F, 0.75F, 9.1F)
                .method_32101(46, 72).method_32097(2.2F, 5.2F, 3.2F, 4.8F, 0.85F, 0.95F)
                .method_32101(46, 76).method_32097(1.6F, 5.85F, 4.2F, 3.9F, 0.75F, 0.85F),
                class_5603.method_32091(3.8F, -2.35F, -0.6F, 0.0F, 0.12F, -0.45F));

        // As a child of the wing, the tip pivots 6.6 units out along the wing and adds its own
        // rotation on top of the wing's rotation.
        leftWing.method_32117("left_wing_tip", class_5606.method_32108()
                .method_32101(72, 52).method_32097(0.0F, -0.75F, -3.2F, 7.8F, 0.95F, 1.15F)
                .method_32101(72, 56).method_32097(0.25F, 0.1F, -1.75F, 8.4F, 0.95F, 1.1F)
                .method_32101(72, 60).method_32097(0.35F, 0.95F, -0.25F, 7.8F, 0.9F, 1.05F)
                .method_32101(72, 64).method_32097(0.0F, 1.8F, 1.15F, 7.1F, 0.9F, 1.0F)
                .method_32101(100, 52).method_32097(1.2F, 2.55F, 2.45F, 6.1F, 0.8F, 0.95F)
                .method_32101(100, 56).method_32097(0.15F, 3.15F, 3.6F, 5.2F, 0.7F, 0.85F)
                .method_32101(100, 60).method_32097(1.8F, 3.7F, 4.55F, 3.9F, 0.65F, 0.75F),
                class_5603.method_32091(6.6F, 0.9F, 0.0F, 0.0F, 0.0F, -0.28F));

        // The second box begins at x = 7.6, inside the first one, which ends at 8.2, so the
        // feather's end segment overlaps it with no gap.
        leftWing.method_32117("left_long_feather", class_5606.method_32108()
                .method_32101(72, 68).method_32097(0.0F, -0.3F, -0.4F, 8.2F, 0.55F, 0.8F)
                .method_32101(72, 71).method_32097(7.6F, -0.15F, -0.25F, 2.2F, 0.45F, 0.6F),
                class_5603.method_32091(3.2F, 5.95F, 4.6F, 0.0F, 0.0F, -0.75F));

        // Each box is the left wing's box reflected: x becomes -(x + width). For example, left x
        // 1.2 with width 5.5 gives right x -6.7. The pivot x, yaw and roll change sign.
        class_5610 rightWing = body.method_32117("right_wing", class_5606.method_32108()
                .method_32101(0, 52).method_32096().method_32097(-1.6F, -1.2F, -4.2F, 1.6F, 6.0F, 8.4F)
                .method_32101(20, 52).method_32096().method_32097(-6.7F, -0.1F, -3.8F, 5.5F, 1.3F, 7.6F)
                .method_32101(46, 52).method_32096().method_32097(-7.7F, 1.1F, -3.6F, 6.3F, 1.1F, 1.25F)
                .method_32101(46, 56).method_32096().method_32097(-8.6F, 2.0F, -2.2F, 6.8F, 1.05F, 1.2F)
                .method_32101(46, 60).method_32096().method_32097(-8.5F, 2.9F, -0.75F, 6.5F, 1.05F, 1.15F)
                .method_32101(46, 64).method_32096().method_32097(-8.0F, 3.75F, 0.65F, 6.0F, 1.0F, 1.1F)
                .method_32101(46, 68).method_32096().method_32097(-7.0F, 4.55F, 2.0F, 5.4F, 0.95F, 1.05F)
                .method_32101(20, 62).method_32096().method_32097(-5.25F, -2.0F, -4.55F, 4.6F, 0.75F, 9.1F)
                .method_32101(46, 72).method_32096().method_32097(-7.0F, 5.2F, 3.2F, 4.8F, 0.85F, 0.95F)
                .method_32101(46, 76).method_32096().method_32097(-5.5F, 5.85F, 4.2F, 3.9F, 0.75F, 0.85F),
                class_5603.method_32091(-3.8F, -2.35F, -0.6F, 0.0F, -0.12F, 0.45F));

        // The same reflection as the left tip: for example, left x 0.25 with width 8.4 gives
        // -8.65.
        rightWing.method_32117("right_wing_tip", class_5606.method_32108()
                .method_32101(72, 52).method_32096().method_32097(-7.8F, -0.75F, -3.2F, 7.8F, 0.95F, 1.15F)
                .method_32101(72, 56).method_32096().method_32097(-8.65F, 0.1F, -1.75F, 8.4F, 0.95F, 1.1F)
                .method_32101(72, 60).method_32096().method_32097(-8.15F, 0.95F, -0.25F, 7.8F, 0.9F, 1.05F)
                .method_32101(72, 64).method_32096().method_32097(-7.1F, 1.8F, 1.15F, 7.1F, 0.9F, 1.0F)
                .method_32101(100, 52).method_32096().method_32097(-7.3F, 2.55F, 2.45F, 6.1F, 0.8F, 0.95F)
                .method_32101(100, 56).method_32096().method_32097(-5.35F, 3.15F, 3.6F, 5.2F, 0.7F, 0.85F)
                .method_32101(100, 60).method_32096().method_32097(-5.7F, 3.7F, 4.55F, 3.9F, 0.65F, 0.75F),
                class_5603.method_32091(-6.6F, 0.9F, 0.0F, 0.0F, 0.0F, 0.28F));

        // The reflection gives -8.2 for the first box, and 7.6 + 2.2 becomes -9.8 for the end
        // segment.
        rightWing.method_32117("right_long_feather", class_5606.method_32108()
                .method_32101(72, 68).method_32096().method_32097(-8.2F, -0.3F, -0.4F, 8.2F, 0.55F, 0.8F)
                .method_32101(72, 71).method_32096().method_32097(-9.8F, -0.15F, -0.25F, 2.2F, 0.45F, 0.6F),
                class_5603.method_32091(-3.2F, 5.95F, 4.6F, 0.0F, 0.0F, 0.75F));

        // The three segments overlap along z (0 to 8.4, 7.8 to 14.1, 13.4 to 17.4). The rest pitch
        // of -0.28 matches the centre used in method_2819.
        body.method_32117("center_tail", class_5606.method_32108()
                .method_32101(0, 82).method_32097(-1.5F, -0.5F, 0.0F, 3.0F, 1.0F, 8.4F)
                .method_32101(14, 82).method_32097(-1.1F, 0.2F, 7.8F, 2.2F, 0.9F, 6.3F)
                .method_32101(28, 82).method_32097(-0.6F, 0.85F, 13.4F, 1.2F, 0.8F, 4.0F),
                class_5603.method_32091(0.0F, 0.7F, 4.95F, -0.28F, 0.0F, 0.0F));

        body.method_32117("left_tail", class_5606.method_32108()
                .method_32101(42, 82).method_32097(-0.95F, -0.4F, 0.0F, 1.9F, 0.9F, 7.2F)
                .method_32101(54, 82).method_32097(-0.7F, 0.25F, 6.6F, 1.4F, 0.8F, 5.0F)
                .method_32101(66, 82).method_32097(-0.45F, 0.85F, 11.0F, 0.9F, 0.7F, 3.2F),
                class_5603.method_32091(1.45F, 0.95F, 4.6F, -0.12F, 0.52F, 0.1F));

        // The boxes are centred on x = 0, so the right plume reuses the left plume's coordinates
        // unchanged, and only the pivot x, yaw and roll are negated.
        body.method_32117("right_tail", class_5606.method_32108()
                .method_32101(42, 82).method_32096().method_32097(-0.95F, -0.4F, 0.0F, 1.9F, 0.9F, 7.2F)
                .method_32101(54, 82).method_32096().method_32097(-0.7F, 0.25F, 6.6F, 1.4F, 0.8F, 5.0F)
                .method_32101(66, 82).method_32096().method_32097(-0.45F, 0.85F, 11.0F, 0.9F, 0.7F, 3.2F),
                class_5603.method_32091(-1.45F, 0.95F, 4.6F, -0.12F, -0.52F, -0.1F));

        // The roll of 0.28, and -0.28 on the right, is never set in method_2819, which animates
        // only the outer plumes' yaw and pitch.
        body.method_32117("left_outer_tail", class_5606.method_32108()
                .method_32101(80, 82).method_32097(-0.65F, -0.3F, 0.0F, 1.3F, 0.75F, 6.2F)
                .method_32101(90, 82).method_32097(-0.45F, 0.15F, 5.8F, 0.9F, 0.65F, 4.4F),
                class_5603.method_32091(2.5F, 1.35F, 4.45F, 0.0F, 0.82F, 0.28F));

        body.method_32117("right_outer_tail", class_5606.method_32108()
                .method_32101(80, 82).method_32096().method_32097(-0.65F, -0.3F, 0.0F, 1.3F, 0.75F, 6.2F)
                .method_32101(90, 82).method_32096().method_32097(-0.45F, 0.15F, 5.8F, 0.9F, 0.65F, 4.4F),
                class_5603.method_32091(-2.5F, 1.35F, 4.45F, 0.0F, -0.82F, -0.28F));

        // From top to bottom: a shank 3 units tall from the pivot, a foot at y 2.7, and three toes
        // at y 3.22 pointing forward (negative z).
        body.method_32117("left_leg", class_5606.method_32108()
                .method_32101(0, 100).method_32097(-0.65F, 0.0F, -0.65F, 1.3F, 3.0F, 1.3F)
                .method_32101(6, 100).method_32097(-1.0F, 2.7F, -2.1F, 2.0F, 0.7F, 2.5F)
                .method_32101(16, 100).method_32097(-1.2F, 3.22F, -2.55F, 0.45F, 0.45F, 1.1F)
                .method_32101(20, 100).method_32097(-0.25F, 3.22F, -2.65F, 0.5F, 0.45F, 1.2F)
                .method_32101(24, 100).method_32097(0.75F, 3.22F, -2.55F, 0.45F, 0.45F, 1.1F),
                class_5603.method_32090(1.55F, 3.05F, -0.9F));

        body.method_32117("right_leg", class_5606.method_32108()
                .method_32101(0, 100).method_32096().method_32097(-0.65F, 0.0F, -0.65F, 1.3F, 3.0F, 1.3F)
                .method_32101(6, 100).method_32096().method_32097(-1.0F, 2.7F, -2.1F, 2.0F, 0.7F, 2.5F)
                .method_32101(16, 100).method_32096().method_32097(-1.2F, 3.22F, -2.55F, 0.45F, 0.45F, 1.1F)
                .method_32101(20, 100).method_32096().method_32097(-0.25F, 3.22F, -2.65F, 0.5F, 0.45F, 1.2F)
                .method_32101(24, 100).method_32096().method_32097(0.75F, 3.22F, -2.55F, 0.45F, 0.45F, 1.1F),
                class_5603.method_32090(-1.55F, 3.05F, -0.9F));

        // All texture offsets above are read against a sheet 128 wide and 128 high.
        return class_5607.method_32110(modelData, 128, 128);
    }

    @Override
    public void method_2819(class_10042 state) {
        // The superclass call comes first so that every angle this method sets afterwards takes
        // precedence over whatever that call does.
        super.method_2819(state);

        // Age drives every oscillation, while the two head angles only steer the neck and head.
        float ageInTicks = state.field_53328;
        float netHeadYaw = state.field_53447;
        float headPitch = state.field_53448;

        // At 0.68 radians per tick, flap repeats about every 9.2 ticks, and flapFast at double
        // speed about every 4.6 ticks. slow takes about 70 ticks per cycle. idle is a phase, not a
        // wave, and is passed through the sine helper where it is used (about 52 ticks per cycle).
        float idle = ageInTicks * 0.12F;
        float flap = class_3532.method_15374(ageInTicks * 0.68F);
        float flapFast = class_3532.method_15374(ageInTicks * 1.36F);
        float slow = class_3532.method_15374(ageInTicks * 0.09F);

        // The pitch stays between 0.025 and 0.095. Because the pivot height below uses the same
        // sin(idle), the body tilts and rises together.
        this.body.field_3654 = 0.06F + class_3532.method_15374(idle) * 0.035F;
        // The yaw is forced to 0, so nothing leaves the body turned from one frame to the next.
        this.body.field_3675 = 0.0F;
        this.body.field_3674 = slow * 0.018F;
        // Moving the body's pivot carries the whole tree with it, since every other part hangs
        // under the body: the height ranges from 13.65 to 14.55.
        this.body.field_3656 = 14.1F + class_3532.method_15374(idle) * 0.45F;

        // The sine in pitch and the cosine in roll run at different rates, so the chest piece
        // wobbles without a fixed pattern.
        this.chestCore.field_3654 = class_3532.method_15374(ageInTicks * 0.20F) * 0.03F;
        this.chestCore.field_3674 = class_3532.method_15362(ageInTicks * 0.16F) * 0.035F;

        // The neck takes a small share of the head pitch: headPitch 20 gives -0.25 + 0.12 = -0.13,
        // then ±0.04 of sway.
        this.neck.field_3654 = -0.25F + headPitch * 0.006F + class_3532.method_15374(ageInTicks * 0.18F) * 0.04F;
        this.neck.field_3675 = netHeadYaw * 0.006F;
        this.neck.field_3674 = class_3532.method_15374(ageInTicks * 0.11F) * 0.025F;

        // The head is a child of the neck, so the two shares add up: netHeadYaw 30 turns the neck
        // by 0.18 and the head by a further 0.42, 0.6 in total.
        this.head.field_3654 = headPitch * 0.014F;
        this.head.field_3675 = netHeadYaw * 0.014F;
        this.head.field_3674 = class_3532.method_15374(ageInTicks * 0.16F) * 0.03F;

        this.crestA.field_3654 = -0.25F + class_3532.method_15374(ageInTicks * 0.22F) * 0.07F;
        // The 0.8 phase offset and the slightly different rate keep the two crests from moving in
        // step.
        this.crestB.field_3654 = -0.65F + class_3532.method_15374(ageInTicks * 0.24F + 0.8F) * 0.07F;

        // Both wings get the same pitch, 0.10 ± 0.06, at the fast rate.
        this.leftWing.field_3654 = 0.10F + flapFast * 0.06F;
        this.rightWing.field_3654 = 0.10F + flapFast * 0.06F;

        // The yaw is negated on the right so that both wings sweep forward and back as mirror
        // images.
        this.leftWing.field_3675 = 0.10F + flap * 0.12F;
        this.rightWing.field_3675 = -0.10F - flap * 0.12F;

        // The left roll runs from -1.76 (flap = -1) to 0.52 (flap = 1), and the right roll is its
        // exact negation, so both wings beat together.
        this.leftWing.field_3674 = -0.62F + flap * 1.14F;
        this.rightWing.field_3674 = 0.62F - flap * 1.14F;

        this.leftWingTip.field_3654 = flapFast * 0.08F;
        this.rightWingTip.field_3654 = flapFast * 0.08F;

        // The tip uses the same flap phase as its wing, so its roll adds to the wing's: at flap =
        // -1 the left tip sits at -1.76 - 1.00 relative to the body.
        this.leftWingTip.field_3674 = -0.38F + flap * 0.62F;
        this.rightWingTip.field_3674 = 0.38F - flap * 0.62F;

        // The feather roll swings between -1.0 and -0.5 around its rest value of -0.75.
        this.leftLongFeather.field_3674 = -0.75F + flap * 0.25F;
        this.rightLongFeather.field_3674 = 0.75F - flap * 0.25F;

        this.leftLongFeather.field_3654 = class_3532.method_15374(ageInTicks * 0.19F) * 0.06F;
        // The 1.2 radian phase offset makes the right feather lag the left.
        this.rightLongFeather.field_3654 = class_3532.method_15374(ageInTicks * 0.19F + 1.2F) * 0.06F;

        // The pitch of -0.28 ± 0.09 matches the rest angle, and a slow yaw of at most 0.03 sways
        // the plume sideways.
        this.centerTail.field_3654 = -0.28F + class_3532.method_15374(ageInTicks * 0.17F) * 0.09F;
        this.centerTail.field_3675 = class_3532.method_15374(ageInTicks * 0.09F) * 0.03F;

        // The phase offsets of +0.8 and -0.8 make the two inner plumes rise and fall alternately.
        this.leftTail.field_3654 = -0.12F + class_3532.method_15374(ageInTicks * 0.16F + 0.8F) * 0.09F;
        this.rightTail.field_3654 = -0.12F + class_3532.method_15374(ageInTicks * 0.16F - 0.8F) * 0.09F;

        // The yaw fans out from ±0.52 by up to 0.07, mirrored so that both plumes open and close
        // together.
        this.leftTail.field_3675 = 0.52F + class_3532.method_15374(ageInTicks * 0.11F) * 0.07F;
        this.rightTail.field_3675 = -0.52F - class_3532.method_15374(ageInTicks * 0.11F) * 0.07F;

        // The outer plumes fan around ±0.82, wider than the inner ones.
        this.leftOuterTail.field_3675 = 0.82F + class_3532.method_15374(ageInTicks * 0.13F) * 0.09F;
        this.rightOuterTail.field_3675 = -0.82F - class_3532.method_15374(ageInTicks * 0.13F) * 0.09F;

        // Opposite phase offsets of ±1.0 make the outer plumes lift alternately.
        this.leftOuterTail.field_3654 = class_3532.method_15374(ageInTicks * 0.14F + 1.0F) * 0.08F;
        this.rightOuterTail.field_3654 = class_3532.method_15374(ageInTicks * 0.14F - 1.0F) * 0.08F;

        // Both legs swing 0.12 ± 0.06 in pitch, with the right leg 1.4 radians behind the left.
        this.leftLeg.field_3654 = 0.12F + class_3532.method_15374(ageInTicks * 0.15F) * 0.06F;
        this.rightLeg.field_3654 = 0.12F + class_3532.method_15374(ageInTicks * 0.15F + 1.4F) * 0.06F;
    }
}
