/*
 * Draws a pannable, zoomable tree of hexagon talent nodes with a detail panel on the right, and
 * turns left clicks into upgrade and capstone-bonus payloads sent to the server through Fabric's
 * ClientPlayNetworking. Node levels, point pools, experience and selected capstone bonuses are
 * read from OneTalentClientState while drawing, and RpgClientState's class id decides which of two
 * overlapping blue branches is shown. buildTree creates a fresh set of immutable TalentNode
 * objects from the screen size plus offsetX and offsetY, so drag and zoom handlers only set
 * treeDirty and the next frame rebuilds before drawing. Unlock rules, costs and panel geometry
 * come from the same helpers in the drawing path and the click path, which keeps hit boxes aligned
 * with what was drawn.
 */
package heritage.client.talents.one;

import heritage.client.rpg.RpgClientState;
import heritage.client.rpg.RpgMenuLoopSoundManager;
import heritage.talents.one.OneTalentClientState;
import heritage.talents.one.network.OneTalentRequestSyncC2SPayload;
import heritage.talents.one.network.OneTalentSelectCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentSelectClassSkillCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentUpgradeC2SPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class OneTalentScreen extends class_437 {
    /**
     * Holds the option value that disableBlurNow read before setting it to 0; null means nothing
     * has been saved yet, and restoreBlur writes the value back only when it is non-null.
     */
    private Integer prevMenuBlur = null;

    /**
     * BG_W and BG_H must match the texture's pixel size, because drawBackgroundCover uses them
     * both for the texture aspect ratio and as the full texture size when it crops.
     */
    private static final class_2960 BG = class_2960.method_60655("heritage", "textures/gui/skills_wheel_bg.png");
    private static final int BG_W = 1536;
    private static final int BG_H = 1024;
    /**
     * Circumradius in world units, shared by drawHexagon, the hit test in isPointInsideHex and the
     * link endpoints, which stop HEX_RADIUS - 2 from a node centre so each line ends just under
     * the hexagon's edge.
     */
    private static final int HEX_RADIUS = 20;
    /**
     * Regular panel geometry; PANEL_TOP is also used as an absolute y by the click helpers, so
     * changing any of these moves the drawn panel and its hit boxes together.
     */
    private static final int PANEL_WIDTH = 210;
    private static final int PANEL_HEIGHT = 300;
    private static final int PANEL_MARGIN_RIGHT = 8;
    private static final int PANEL_TOP = 18;
    private static final int UPGRADE_BUTTON_WIDTH = 120;
    private static final int UPGRADE_BUTTON_HEIGHT = 20;
    /**
     * Choice capstone panels are wider so the option cards fit; their height is further capped by
     * the screen height in getPanelHeight.
     */
    private static final int CAPSTONE_PANEL_WIDTH = 360;
    private static final int CAPSTONE_PANEL_HEIGHT = 620;
    private static final int CAPSTONE_CARD_INSET = 10;
    /**
     * A card gets 24 px above its description and 26 px below it, so a description of up to five
     * 12 px lines (24 + 60 + 26 = 110) still uses this 112 minimum, while six lines give 122.
     */
    private static final int CAPSTONE_CARD_MIN_HEIGHT = 112;
    private static final int CAPSTONE_CARD_GAP = 8;
    private static final int CLOSE_SIZE = 14;
    /**
     * Required total of levels across the nine regular nodes of a blue branch; their maximum
     * levels add up to 17 (3+1+1+3+3+3+1+1+1), so at most three levels may be missing. The same
     * constant is passed into the locked message so the shown number and the rule agree.
     */
    private static final int CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL = 14;
    /**
     * Bounds and step for wheel zoom: starting from 1.0 it takes eight steps up to reach 1.80, and
     * the fourth step down is clamped to 0.65 instead of reaching 0.60.
     */
    private static final float MIN_ZOOM = 0.65f;
    private static final float MAX_ZOOM = 1.80f;
    private static final float ZOOM_STEP = 0.10f;

    /**
     * Filled by buildTree: ids 0-12 form the upward tree, 13-26 and 47 the PvE tree, 27-36 the
     * attack branch and 37-46 the skill branch; getNodeById maps an id back to its field.
     */
    private TalentNode n0, n1, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12;
    private TalentNode n13, n14, n15, n16, n17, n18, n19, n20, n21, n22, n23, n24, n25, n26;
    /**
     * Belongs to the PvE group even though its id comes after the blue ids; isPveNodeId,
     * isPveTwoPointTalent and getUpgradeCost list it separately for that reason.
     */
    private TalentNode n47;
    private TalentNode n27, n28, n29, n30, n31, n32, n33, n34, n35, n36;
    private TalentNode n37, n38, n39, n40, n41, n42, n43, n44, n45, n46;

    /**
     * Node whose panel is open; buildTree swaps it for the new object with the same id, so
     * comparisons elsewhere are made on id rather than on reference.
     */
    private TalentNode selectedNode;
    /**
     * Gates the panel and hides the points HUD while true; the close button clears it together
     * with selectedNode.
     */
    private boolean detailsVisible = false;

    /**
     * Pan offset in world units (before zoom), added to the screen centre both in buildTree and
     * when method_25394 places the base hexagon.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Set only when a left press lands on nothing else; lastDragMouseX/Y keep the previous pointer
     * position in screen pixels, truncated to int.
     */
    private boolean dragging = false;
    private int lastDragMouseX;
    private int lastDragMouseY;
    /**
     * Set by drag and zoom and consumed at the start of the next frame, so the node set is rebuilt
     * at most once per frame instead of once per input event.
     */
    private boolean treeDirty = false;
    /**
     * Scale applied to the tree's matrix; toWorldX and toWorldY divide pointer coordinates by it
     * so hit tests run in the same unscaled space the node coordinates live in.
     */
    private float zoom = 1.0f;
    /**
     * Vertical scroll of the panel content in pixels, kept between 0 and
     * getMaxPanelScroll(selectedNode); it is reset to 0 when a different node is selected.
     */
    private int panelScroll = 0;

    public OneTalentScreen() {
        super(class_2561.method_43471("screen.heritage.one_talent.title"));
    }

    /**
     * Saves and zeroes the option through disableBlurNow, lays out the nodes for the current size,
     * starts RpgMenuLoopSoundManager and asks the server for a sync; the tree reads
     * OneTalentClientState while drawing, so an updated state shows without another rebuild.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        disableBlurNow();
        buildTree();
        RpgMenuLoopSoundManager.start();
        ClientPlayNetworking.send(new OneTalentRequestSyncC2SPayload());
    }

    /**
     * Node positions are absolute, so this must run again whenever the size, offset or zoom
     * changes. The origin sits at the horizontal centre and 70 px below the vertical centre, e.g.
     * a 854x480 area with no offset gives cx = 427, cy = 310.
     */
    private void buildTree() {
        int cx = this.field_22789 / 2 + offsetX;
        int cy = this.field_22790 / 2 + 70 + offsetY;

        // Vertical step between rows: n0 lands at cy - 72, n5 at cy - 288, n10 and n11 at cy -
        // 360, and n12 at cy - 426, 66 above the higher of n10 and n11, which share a y.
        int v = 72;
        int hArms = 70;
        int hLeafs = 42;
        int hCorners = 52;
        int redCapstoneUp = 66;
        int pveHorizontal = 76;
        int blueHorizontal = 76;

        // The id is captured before the fields are replaced, because the old selectedNode object
        // is no longer one of the tree's nodes after the rebuild.
        int selectedId = selectedNode != null ? selectedNode.id : -1;

        n0 = new TalentNode(0, cx, cy - v, "I", 3);

        n1 = new TalentNode(1, cx - hArms, cy - v * 2, "II", 3);
        n2 = new TalentNode(2, cx + hArms, cy - v * 2, "III", 3);

        n3 = new TalentNode(3, cx - hArms - hLeafs, cy - v * 3, "IV", 3);
        n4 = new TalentNode(4, cx + hArms + hLeafs, cy - v * 3, "V", 3);

        n5 = new TalentNode(5, cx, cy - v * 4, "VI", 3);

        n6 = new TalentNode(6, n3.x, n3.y - v, "VII", 3);
        n7 = new TalentNode(7, n4.x, n4.y - v, "VIII", 3);

        n8 = new TalentNode(8, n5.x - hCorners, n5.y - v, "IX", 3);
        n9 = new TalentNode(9, n5.x + hCorners, n5.y - v, "X", 3);

        n10 = new TalentNode(10, n6.x, n6.y - v, "XI", 3);
        n11 = new TalentNode(11, n7.x, n7.y - v, "XII", 3);

        n12 = new TalentNode(12, cx, Math.min(n10.y, n11.y) - redCapstoneUp, "XIII", 1);

        // The PvE tree runs left along the base row (n13 at cx - 76 through n17 at cx - 380), with
        // n15 at cx - 228 as a hub branching up, down, down-left and down-right; the chain n24,
        // n25, n26, n47 steps right and ends at cx + 76, cy + 72, directly below n27/n37.
        n13 = new TalentNode(13, cx - pveHorizontal, cy, "PvE I", 3);
        n14 = new TalentNode(14, cx - pveHorizontal * 2, cy, "PvE II", 3);
        n15 = new TalentNode(15, cx - pveHorizontal * 3, cy, "PvE III", 3);
        n16 = new TalentNode(16, cx - pveHorizontal * 4, cy, "PvE IV", 3);
        n17 = new TalentNode(17, cx - pveHorizontal * 5, cy, "PvE V", 1);
        n18 = new TalentNode(18, n15.x, n15.y - v, "PvE VI", 3);
        n19 = new TalentNode(19, n18.x, n18.y - v, "PvE VII", 1);
        n20 = new TalentNode(20, n15.x, n15.y + v, "PvE VIII", 3);
        n21 = new TalentNode(21, n20.x, n20.y + v, "PvE IX", 1);
        n22 = new TalentNode(22, n15.x - pveHorizontal, n15.y + v, "PvE X", 3);
        n23 = new TalentNode(23, n22.x, n22.y + v, "PvE XI", 1);
        n24 = new TalentNode(24, n15.x + pveHorizontal, n15.y + v, "PvE XII", 3);
        n25 = new TalentNode(25, n24.x + pveHorizontal, n24.y, "PvE XIII", 1);
        n26 = new TalentNode(26, n25.x + pveHorizontal, n25.y, "PvE XIV", 1);
        n47 = new TalentNode(47, n26.x + pveHorizontal, n26.y, "PvE XV", 1);

        // Attack and skill branches use identical coordinates (n27 and n37 both at cx + 76, cy);
        // isTalentNodeVisible lets through only the branch for the current class id, and
        // getClickedNode skips hidden nodes, so the overlap never yields two hits.
        n27 = new TalentNode(27, cx + blueHorizontal, cy, "ATK I", 3);
        n28 = new TalentNode(28, n27.x + blueHorizontal, n27.y - v, "ATK II", 1);
        n29 = new TalentNode(29, n27.x + blueHorizontal, n27.y + v, "ATK III", 1);
        n30 = new TalentNode(30, n28.x + blueHorizontal, n28.y, "ATK IV", 3);
        n31 = new TalentNode(31, n29.x + blueHorizontal, n29.y, "ATK V", 3);
        n32 = new TalentNode(32, n27.x + blueHorizontal * 2, n27.y, "ATK VI", 3);
        n33 = new TalentNode(33, n30.x + blueHorizontal, n30.y, "ATK VII", 1);
        n34 = new TalentNode(34, n31.x + blueHorizontal, n31.y, "ATK VIII", 1);
        n35 = new TalentNode(35, n32.x + blueHorizontal, n32.y, "ATK IX", 1);
        n36 = new TalentNode(36, n35.x + blueHorizontal, n35.y, "ATK X", 1);

        n37 = new TalentNode(37, cx + blueHorizontal, cy, "SKL I", 3);
        n38 = new TalentNode(38, n37.x + blueHorizontal, n37.y - v, "SKL II", 1);
        n39 = new TalentNode(39, n37.x + blueHorizontal, n37.y + v, "SKL III", 1);
        n40 = new TalentNode(40, n38.x + blueHorizontal, n38.y, "SKL IV", 3);
        n41 = new TalentNode(41, n39.x + blueHorizontal, n39.y, "SKL V", 3);
        n42 = new TalentNode(42, n37.x + blueHorizontal * 2, n37.y, "SKL VI", 3);
        n43 = new TalentNode(43, n40.x + blueHorizontal, n40.y, "SKL VII", 1);
        n44 = new TalentNode(44, n41.x + blueHorizontal, n41.y, "SKL VIII", 1);
        n45 = new TalentNode(45, n42.x + blueHorizontal, n42.y, "SKL IX", 1);
        n46 = new TalentNode(46, n45.x + blueHorizontal, n45.y, "SKL X", 1);

        // getNodeById(-1) returns null and isTalentNodeVisible(null) is false, so this also
        // handles the no-selection case; a selection in a branch hidden after a class change is
        // dropped here too.
        selectedNode = getNodeById(selectedId);
        if (!isTalentNodeVisible(selectedNode)) {
            selectedNode = null;
            detailsVisible = false;
        }
    }

    /**
     * Returns null for any id outside 0-47 and for any node before buildTree has run;
     * areNodesMaxed treats that null as not maxed.
     */
    private TalentNode getNodeById(int id) {
        return switch (id) {
            case 0 -> n0;
            case 1 -> n1;
            case 2 -> n2;
            case 3 -> n3;
            case 4 -> n4;
            case 5 -> n5;
            case 6 -> n6;
            case 7 -> n7;
            case 8 -> n8;
            case 9 -> n9;
            case 10 -> n10;
            case 11 -> n11;
            case 12 -> n12;
            case 13 -> n13;
            case 14 -> n14;
            case 15 -> n15;
            case 16 -> n16;
            case 17 -> n17;
            case 18 -> n18;
            case 19 -> n19;
            case 20 -> n20;
            case 21 -> n21;
            case 22 -> n22;
            case 23 -> n23;
            case 24 -> n24;
            case 25 -> n25;
            case 26 -> n26;
            case 27 -> n27;
            case 28 -> n28;
            case 29 -> n29;
            case 30 -> n30;
            case 31 -> n31;
            case 32 -> n32;
            case 33 -> n33;
            case 34 -> n34;
            case 35 -> n35;
            case 36 -> n36;
            case 37 -> n37;
            case 38 -> n38;
            case 39 -> n39;
            case 40 -> n40;
            case 41 -> n41;
            case 42 -> n42;
            case 43 -> n43;
            case 44 -> n44;
            case 45 -> n45;
            case 46 -> n46;
            case 47 -> n47;
            default -> null;
        };
    }

    /**
     * Stops the sound started in method_25426 and writes back the option value saved by
     * disableBlurNow.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        RpgMenuLoopSoundManager.stop();
        restoreBlur();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
		/*
		 intentionally empty
		 this avoids rendering extra vanilla background effects
		 we draw our own background inside render()
		*/
    }

    /**
     * Draws background, tint, then the tree inside a matrix scaled by zoom, then title, hint, base
     * class content, panel and HUD in unscaled screen space; the panel comes after the super call
     * so it sits on top, and none of the overlays move with zoom.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        drawBackgroundCover(ctx);
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 1711936824);

        // The rebuild happens before the pointer is converted and before anything is drawn, so
        // hover tests and drawing use the same fresh positions.
        if (treeDirty) {
            buildTree();
            treeDirty = false;
        }

        // Converts the pointer into world space: at zoom 1.5 a pointer at (300, 200) becomes (200,
        // 133.3), which is where a node drawn at those world coordinates ends up after the scale
        // below.
        double worldMouseX = toWorldX(mouseX);
        double worldMouseY = toWorldY(mouseY);

        // The scale is about the screen origin, so zooming moves the tree toward or away from the
        // top-left corner rather than around the centre.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(zoom, zoom);

        // Same centre formula as cx and cy in buildTree; the two must change together or the base
        // hexagon drifts away from its links.
        int baseX = this.field_22789 / 2 + offsetX;
        int baseY = this.field_22790 / 2 + 70 + offsetY;
        drawHexagon(ctx, baseX, baseY, HEX_RADIUS, -15724528, -13948117);
        ctx.method_27534(field_22793, class_2561.method_43471("screen.heritage.one_talent.base"), baseX, baseY - 4, -4210753);

        // Links are drawn before any node so hexagons paint over the line ends; each endpoint is
        // moved HEX_RADIUS - 2 from its centre toward the other node.
        drawLink(ctx, baseX, baseY - HEX_RADIUS + 2, n0.x, n0.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, baseX - HEX_RADIUS + 2, baseY, n13.x + HEX_RADIUS - 2, n13.y, -8758767);

        // Branch links follow the same class check as their nodes, and the ±10 y shifts make
        // diagonal links leave and enter on the slanted hexagon sides instead of the centre row.
        if (isClassAttackBranchVisible()) {
            drawLink(ctx, baseX + HEX_RADIUS - 2, baseY, n27.x - HEX_RADIUS + 2, n27.y, -14852184);
            drawLink(ctx, n27.x + HEX_RADIUS - 2, n27.y - 10, n28.x - HEX_RADIUS + 2, n28.y + 10, -14852184);
            drawLink(ctx, n27.x + HEX_RADIUS - 2, n27.y + 10, n29.x - HEX_RADIUS + 2, n29.y - 10, -14852184);
            drawLink(ctx, n28.x + HEX_RADIUS - 2, n28.y, n30.x - HEX_RADIUS + 2, n30.y, -14852184);
            drawLink(ctx, n29.x + HEX_RADIUS - 2, n29.y, n31.x - HEX_RADIUS + 2, n31.y, -14852184);
            drawLink(ctx, n28.x + HEX_RADIUS - 2, n28.y + 10, n32.x - HEX_RADIUS + 2, n32.y - 10, -14852184);
            drawLink(ctx, n29.x + HEX_RADIUS - 2, n29.y - 10, n32.x - HEX_RADIUS + 2, n32.y + 10, -14852184);
            drawLink(ctx, n30.x + HEX_RADIUS - 2, n30.y, n33.x - HEX_RADIUS + 2, n33.y, -14852184);
            drawLink(ctx, n31.x + HEX_RADIUS - 2, n31.y, n34.x - HEX_RADIUS + 2, n34.y, -14852184);
            drawLink(ctx, n32.x + HEX_RADIUS - 2, n32.y, n35.x - HEX_RADIUS + 2, n35.y, -14852184);
            drawLink(ctx, n33.x + HEX_RADIUS - 2, n33.y + 10, n36.x - HEX_RADIUS + 2, n36.y - 10, -14852184);
            drawLink(ctx, n34.x + HEX_RADIUS - 2, n34.y - 10, n36.x - HEX_RADIUS + 2, n36.y + 10, -14852184);
            drawLink(ctx, n35.x + HEX_RADIUS - 2, n35.y, n36.x - HEX_RADIUS + 2, n36.y, -14852184);
        }
        if (isClassSkillBranchVisible()) {
            drawLink(ctx, baseX + HEX_RADIUS - 2, baseY, n37.x - HEX_RADIUS + 2, n37.y, -14852184);
            drawLink(ctx, n37.x + HEX_RADIUS - 2, n37.y - 10, n38.x - HEX_RADIUS + 2, n38.y + 10, -14852184);
            drawLink(ctx, n37.x + HEX_RADIUS - 2, n37.y + 10, n39.x - HEX_RADIUS + 2, n39.y - 10, -14852184);
            drawLink(ctx, n38.x + HEX_RADIUS - 2, n38.y, n40.x - HEX_RADIUS + 2, n40.y, -14852184);
            drawLink(ctx, n39.x + HEX_RADIUS - 2, n39.y, n41.x - HEX_RADIUS + 2, n41.y, -14852184);
            drawLink(ctx, n38.x + HEX_RADIUS - 2, n38.y + 10, n42.x - HEX_RADIUS + 2, n42.y - 10, -14852184);
            drawLink(ctx, n39.x + HEX_RADIUS - 2, n39.y - 10, n42.x - HEX_RADIUS + 2, n42.y + 10, -14852184);
            drawLink(ctx, n40.x + HEX_RADIUS - 2, n40.y, n43.x - HEX_RADIUS + 2, n43.y, -14852184);
            drawLink(ctx, n41.x + HEX_RADIUS - 2, n41.y, n44.x - HEX_RADIUS + 2, n44.y, -14852184);
            drawLink(ctx, n42.x + HEX_RADIUS - 2, n42.y, n45.x - HEX_RADIUS + 2, n45.y, -14852184);
            drawLink(ctx, n43.x + HEX_RADIUS - 2, n43.y + 10, n46.x - HEX_RADIUS + 2, n46.y - 10, -14852184);
            drawLink(ctx, n44.x + HEX_RADIUS - 2, n44.y - 10, n46.x - HEX_RADIUS + 2, n46.y + 10, -14852184);
            drawLink(ctx, n45.x + HEX_RADIUS - 2, n45.y, n46.x - HEX_RADIUS + 2, n46.y, -14852184);
        }

        // For n22 and n24 both coordinates are shifted, so those diagonal links run from corner
        // region to corner region of the hexagons.
        drawLink(ctx, n13.x - HEX_RADIUS + 2, n13.y, n14.x + HEX_RADIUS - 2, n14.y, -8758767);
        drawLink(ctx, n14.x - HEX_RADIUS + 2, n14.y, n15.x + HEX_RADIUS - 2, n15.y, -8758767);
        drawLink(ctx, n15.x - HEX_RADIUS + 2, n15.y, n16.x + HEX_RADIUS - 2, n16.y, -8758767);
        drawLink(ctx, n16.x - HEX_RADIUS + 2, n16.y, n17.x + HEX_RADIUS - 2, n17.y, -8758767);
        drawLink(ctx, n15.x, n15.y - HEX_RADIUS + 2, n18.x, n18.y + HEX_RADIUS - 2, -8758767);
        drawLink(ctx, n18.x, n18.y - HEX_RADIUS + 2, n19.x, n19.y + HEX_RADIUS - 2, -8758767);
        drawLink(ctx, n15.x, n15.y + HEX_RADIUS - 2, n20.x, n20.y - HEX_RADIUS + 2, -8758767);
        drawLink(ctx, n20.x, n20.y + HEX_RADIUS - 2, n21.x, n21.y - HEX_RADIUS + 2, -8758767);
        drawLink(ctx, n15.x - HEX_RADIUS + 2, n15.y + HEX_RADIUS - 2, n22.x + HEX_RADIUS - 2, n22.y - HEX_RADIUS + 2, -8758767);
        drawLink(ctx, n22.x, n22.y + HEX_RADIUS - 2, n23.x, n23.y - HEX_RADIUS + 2, -8758767);
        drawLink(ctx, n15.x + HEX_RADIUS - 2, n15.y + HEX_RADIUS - 2, n24.x - HEX_RADIUS + 2, n24.y - HEX_RADIUS + 2, -8758767);
        drawLink(ctx, n24.x + HEX_RADIUS - 2, n24.y, n25.x - HEX_RADIUS + 2, n25.y, -8758767);
        drawLink(ctx, n25.x + HEX_RADIUS - 2, n25.y, n26.x - HEX_RADIUS + 2, n26.y, -8758767);
        drawLink(ctx, n26.x + HEX_RADIUS - 2, n26.y, n47.x - HEX_RADIUS + 2, n47.y, -8758767);

        // n5 receives links from both n3 and n4, mirroring isUnlocked, where n5 needs a level in
        // each of them.
        drawLink(ctx, n0.x, n0.y - HEX_RADIUS + 2, n1.x, n1.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n0.x, n0.y - HEX_RADIUS + 2, n2.x, n2.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n1.x, n1.y - HEX_RADIUS + 2, n3.x, n3.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n2.x, n2.y - HEX_RADIUS + 2, n4.x, n4.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n3.x, n3.y - HEX_RADIUS + 2, n5.x, n5.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n4.x, n4.y - HEX_RADIUS + 2, n5.x, n5.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n3.x, n3.y - HEX_RADIUS + 2, n6.x, n6.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n4.x, n4.y - HEX_RADIUS + 2, n7.x, n7.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n5.x, n5.y - HEX_RADIUS + 2, n8.x, n8.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n5.x, n5.y - HEX_RADIUS + 2, n9.x, n9.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n6.x, n6.y - HEX_RADIUS + 2, n10.x, n10.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n7.x, n7.y - HEX_RADIUS + 2, n11.x, n11.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n8.x, n8.y - HEX_RADIUS + 2, n12.x, n12.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n9.x, n9.y - HEX_RADIUS + 2, n12.x, n12.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n10.x, n10.y - HEX_RADIUS + 2, n12.x, n12.y + HEX_RADIUS - 2, -10806758);
        drawLink(ctx, n11.x, n11.y - HEX_RADIUS + 2, n12.x, n12.y + HEX_RADIUS - 2, -10806758);

        // Unlock state is recomputed per node on each frame from current levels, so an upgrade or
        // sync changes colours on the next frame without rebuilding the tree.
        renderTalent(ctx, n0, isUnlocked(n0), worldMouseX, worldMouseY);
        renderTalent(ctx, n1, isUnlocked(n1), worldMouseX, worldMouseY);
        renderTalent(ctx, n2, isUnlocked(n2), worldMouseX, worldMouseY);
        renderTalent(ctx, n3, isUnlocked(n3), worldMouseX, worldMouseY);
        renderTalent(ctx, n4, isUnlocked(n4), worldMouseX, worldMouseY);
        renderTalent(ctx, n5, isUnlocked(n5), worldMouseX, worldMouseY);
        renderTalent(ctx, n6, isUnlocked(n6), worldMouseX, worldMouseY);
        renderTalent(ctx, n7, isUnlocked(n7), worldMouseX, worldMouseY);
        renderTalent(ctx, n8, isUnlocked(n8), worldMouseX, worldMouseY);
        renderTalent(ctx, n9, isUnlocked(n9), worldMouseX, worldMouseY);
        renderTalent(ctx, n10, isUnlocked(n10), worldMouseX, worldMouseY);
        renderTalent(ctx, n11, isUnlocked(n11), worldMouseX, worldMouseY);
        renderTalent(ctx, n12, isUnlocked(n12), worldMouseX, worldMouseY);

        renderTalent(ctx, n13, isUnlocked(n13), worldMouseX, worldMouseY);
        renderTalent(ctx, n14, isUnlocked(n14), worldMouseX, worldMouseY);
        renderTalent(ctx, n15, isUnlocked(n15), worldMouseX, worldMouseY);
        renderTalent(ctx, n16, isUnlocked(n16), worldMouseX, worldMouseY);
        renderTalent(ctx, n17, isUnlocked(n17), worldMouseX, worldMouseY);
        renderTalent(ctx, n18, isUnlocked(n18), worldMouseX, worldMouseY);
        renderTalent(ctx, n19, isUnlocked(n19), worldMouseX, worldMouseY);
        renderTalent(ctx, n20, isUnlocked(n20), worldMouseX, worldMouseY);
        renderTalent(ctx, n21, isUnlocked(n21), worldMouseX, worldMouseY);
        renderTalent(ctx, n22, isUnlocked(n22), worldMouseX, worldMouseY);
        renderTalent(ctx, n23, isUnlocked(n23), worldMouseX, worldMouseY);
        renderTalent(ctx, n24, isUnlocked(n24), worldMouseX, worldMouseY);
        renderTalent(ctx, n25, isUnlocked(n25), worldMouseX, worldMouseY);
        renderTalent(ctx, n26, isUnlocked(n26), worldMouseX, worldMouseY);
        renderTalent(ctx, n47, isUnlocked(n47), worldMouseX, worldMouseY);

        renderTalent(ctx, n27, isUnlocked(n27), worldMouseX, worldMouseY);
        renderTalent(ctx, n28, isUnlocked(n28), worldMouseX, worldMouseY);
        renderTalent(ctx, n29, isUnlocked(n29), worldMouseX, worldMouseY);
        renderTalent(ctx, n30, isUnlocked(n30), worldMouseX, worldMouseY);
        renderTalent(ctx, n31, isUnlocked(n31), worldMouseX, worldMouseY);
        renderTalent(ctx, n32, isUnlocked(n32), worldMouseX, worldMouseY);
        renderTalent(ctx, n33, isUnlocked(n33), worldMouseX, worldMouseY);
        renderTalent(ctx, n34, isUnlocked(n34), worldMouseX, worldMouseY);
        renderTalent(ctx, n35, isUnlocked(n35), worldMouseX, worldMouseY);
        renderTalent(ctx, n36, isUnlocked(n36), worldMouseX, worldMouseY);

        renderTalent(ctx, n37, isUnlocked(n37), worldMouseX, worldMouseY);
        renderTalent(ctx, n38, isUnlocked(n38), worldMouseX, worldMouseY);
        renderTalent(ctx, n39, isUnlocked(n39), worldMouseX, worldMouseY);
        renderTalent(ctx, n40, isUnlocked(n40), worldMouseX, worldMouseY);
        renderTalent(ctx, n41, isUnlocked(n41), worldMouseX, worldMouseY);
        renderTalent(ctx, n42, isUnlocked(n42), worldMouseX, worldMouseY);
        renderTalent(ctx, n43, isUnlocked(n43), worldMouseX, worldMouseY);
        renderTalent(ctx, n44, isUnlocked(n44), worldMouseX, worldMouseY);
        renderTalent(ctx, n45, isUnlocked(n45), worldMouseX, worldMouseY);
        renderTalent(ctx, n46, isUnlocked(n46), worldMouseX, worldMouseY);

        // The matrix is popped before the title and hint so they stay at fixed screen positions at
        // any zoom.
        ctx.method_51448().popMatrix();

        ctx.method_27534(field_22793, class_2561.method_43471("screen.heritage.one_talent.title"), this.field_22789 / 2, 20, 0xFFFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43471("screen.heritage.one_talent.drag_hint"), this.field_22789 / 2, this.field_22790 - 18, -3158065);

        super.method_25394(ctx, mouseX, mouseY, delta);

        // The push and pop keep the panel's own translate for scrolling from leaking into later
        // drawing.
        if (detailsVisible && selectedNode != null) {
            ctx.method_51448().pushMatrix();
            renderTalentPanel(ctx, mouseX, mouseY, selectedNode);
            ctx.method_51448().popMatrix();
        }

        // The HUD and the panel both sit in the top-right corner, so the HUD is shown only while
        // no panel is open.
        if (!detailsVisible) {
            renderPvpPointsHud(ctx);
        }
    }

    /**
     * Crops the texture to the screen's aspect ratio and stretches that crop over the whole
     * screen, like a cover fit. For a 1920x1080 screen (aspect 1.78 > 1.5), sourceH = round(1536 /
     * 1.78) = 864 and sourceY = (1024 - 864) / 2 = 80, cutting equal bands off the top and bottom.
     */
    private void drawBackgroundCover(class_332 ctx) {
        // Math.max(1, ...) keeps the aspect division finite if a dimension is reported as 0.
        int screenW = Math.max(1, ctx.method_51421());
        int screenH = Math.max(1, ctx.method_51443());
        double screenAspect = (double) screenW / (double) screenH;
        double textureAspect = (double) BG_W / (double) BG_H;

        int sourceX = 0;
        int sourceY = 0;
        int sourceW = BG_W;
        int sourceH = BG_H;
        if (screenAspect > textureAspect) {
            sourceH = Math.max(1, (int) Math.round((double) BG_W / screenAspect));
            sourceY = Math.max(0, (BG_H - sourceH) / 2);
        } else if (screenAspect < textureAspect) {
            sourceW = Math.max(1, (int) Math.round((double) BG_H * screenAspect));
            sourceX = Math.max(0, (BG_W - sourceW) / 2);
        }

        // The destination covers screenW x screenH from (0, 0) while the source region is sourceW
        // x sourceH at (sourceX, sourceY) inside the BG_W x BG_H texture.
        ctx.method_25302(class_10799.field_56883,
                BG,
                0, 0,
                sourceX, sourceY,
                screenW, screenH,
                sourceW, sourceH,
                BG_W, BG_H);
    }

    /**
     * Skips hidden nodes, then picks colours by lock state and tree; the label and the level/max
     * text such as "2/3" are drawn 10 px above and 2 px below the centre.
     */
    private void renderTalent(class_332 ctx, TalentNode node, boolean unlocked, double mouseX, double mouseY) {
        if (!isTalentNodeVisible(node)) return;

        // Hover is tested in world coordinates against the same hexagon shape that is drawn; the
        // selected border is used only while the panel is open.
        boolean hovered = isPointInsideHex(mouseX, mouseY, node.x, node.y, HEX_RADIUS);
        int level = getNodeLevel(node.id);
        boolean selected = selectedNode != null && selectedNode.id == node.id && detailsVisible;
        boolean pve = isPveNode(node);
        boolean blue = isBlueNode(node);

        int fillColor;
        int borderColor;
        int textColor;

        // Locked nodes share one grey scheme whatever tree they are in; a selected locked node
        // only gets a lighter border.
        if (!unlocked) {
            fillColor = -14013910;
            borderColor = selected ? 0xFFAAAAAA : -11908534;
            textColor = 0xFF888888;
        } else if (pve) {
            if (level >= node.maxLevel) {
                fillColor = -4617452;
                borderColor = selected ? 0xFFFFFFFF : -8054;
                textColor = 0xFFFFFFFF;
            } else if (hovered) {
                fillColor = -2578136;
                borderColor = selected ? 0xFFFFFFFF : -3912;
                textColor = 0xFFFFFFFF;
            } else if (level > 0) {
                fillColor = -5736170;
                borderColor = selected ? 0xFFFFFFFF : -10643;
                textColor = 0xFFFFFFFF;
            } else {
                fillColor = -9218796;
                borderColor = selected ? 0xFFFFFFFF : -2574246;
                textColor = -3377;
            }
        } else if (blue) {
            if (level >= node.maxLevel) {
                fillColor = -14852184;
                borderColor = selected ? 0xFFFFFFFF : -4660993;
                textColor = 0xFFFFFFFF;
            } else if (hovered) {
                fillColor = -13922333;
                borderColor = selected ? 0xFFFFFFFF : -2756353;
                textColor = 0xFFFFFFFF;
            } else if (level > 0) {
                fillColor = -14454849;
                borderColor = selected ? 0xFFFFFFFF : -5711617;
                textColor = 0xFFFFFFFF;
            } else {
                fillColor = -15252625;
                borderColor = selected ? 0xFFFFFFFF : -9455640;
                textColor = -2298113;
            }
        } else {
            if (level >= node.maxLevel) {
                fillColor = -7462880;
                borderColor = selected ? 0xFFFFFFFF : -20304;
                textColor = 0xFFFFFFFF;
            } else if (hovered) {
                fillColor = -3790808;
                borderColor = selected ? 0xFFFFFFFF : -12080;
                textColor = 0xFFFFFFFF;
            } else if (level > 0) {
                fillColor = -6215897;
                borderColor = selected ? 0xFFFFFFFF : -25958;
                textColor = 0xFFFFFFFF;
            } else {
                fillColor = -9560289;
                borderColor = selected ? 0xFFFFFFFF : -2594198;
                textColor = -861478;
            }
        }

        drawHexagon(ctx, node.x, node.y, HEX_RADIUS, fillColor, borderColor);
        ctx.method_27534(field_22793, class_2561.method_43470(node.label), node.x, node.y - 10, textColor);
        ctx.method_27534(field_22793, class_2561.method_43470(level + "/" + node.maxLevel), node.x, node.y + 2, textColor);
    }

    /**
     * These id range checks are null-safe; renderTalent, the panel helpers and the cost rules all
     * use them to split nodes into PvE, blue and the remaining red tree.
     */
    private boolean isPveNode(TalentNode node) {
        return node != null && isPveNodeId(node.id);
    }

    private boolean isPveNodeId(int id) {
        return (id >= 13 && id <= 26) || id == 47;
    }

    private boolean isBlueNode(TalentNode node) {
        return node != null && isBlueNodeId(node.id);
    }

    private boolean isBlueNodeId(int id) {
        return id >= 27 && id <= 46;
    }

    /**
     * Red and PvE nodes are visible whenever non-null; a blue node depends on whether its branch
     * matches the class id from RpgClientState.
     */
    private boolean isTalentNodeVisible(TalentNode node) {
        if (node == null) return false;
        if (!isBlueNode(node)) return true;
        if (node.id >= 27 && node.id <= 36) return isClassAttackBranchVisible();
        if (node.id >= 37 && node.id <= 46) return isClassSkillBranchVisible();
        return false;
    }

    /**
     * Compares the pool for the node's tree with its cost: class points for blue nodes, PvE points
     * for PvE nodes and PvP points for the rest.
     */
    private boolean hasEnoughUpgradePoints(TalentNode node) {
        if (isBlueNode(node)) return OneTalentClientState.getClassPoints() >= getUpgradeCost(node);
        if (isPveNode(node)) return OneTalentClientState.getPvePoints() >= getUpgradeCost(node);
        return OneTalentClientState.getPvpPoints() >= getUpgradeCost(node);
    }

    /**
     * Nodes 12, 17, 19, 21, 23, 26, 47, 36 and 46 cost 2; every other node, and a null node, costs
     * 1.
     */
    private int getUpgradeCost(TalentNode node) {
        if (node != null && (node.id == 12 || node.id == 17 || node.id == 19 || node.id == 21
                || node.id == 23 || node.id == 26 || node.id == 47 || node.id == 36 || node.id == 46)) return 2;
        return 1;
    }

    /**
     * Accent colour, text colour and button fill below use the same three-way split as
     * renderTalent so the panel matches the clicked node's tree.
     */
    private int getTreeAccentColor(TalentNode node) {
        if (isPveNode(node)) return -4617452;
        if (isBlueNode(node)) return -14852184;
        return -8772572;
    }

    private int getTreeAccentTextColor(TalentNode node) {
        if (isPveNode(node)) return -10643;
        if (isBlueNode(node)) return -4660993;
        return -2580320;
    }

    private int getTreeButtonFill(TalentNode node, boolean hovered) {
        if (isPveNode(node)) return hovered ? -2578136 : -4617452;
        if (isBlueNode(node)) return hovered ? -13922333 : -14852184;
        return hovered ? -3790808 : -7462880;
    }

    /**
     * Draws the panel frame, close button, title and level, then the scrolled content region, then
     * the fixed upgrade button; the same geometry helpers back clickedCloseButton,
     * isInsideUpgradeButton and isInsideCapstoneOptionButton.
     */
    private void renderTalentPanel(class_332 ctx, int mouseX, int mouseY, TalentNode node) {
        int panelX = getPanelX(node);
        int panelY = PANEL_TOP;
        int panelW = getPanelWidth(node);
        int panelH = getPanelHeight(node);
        int panelRight = panelX + panelW;
        int panelBottom = panelY + panelH;
        int accentColor = getTreeAccentColor(node);
        int accentTextColor = getTreeAccentTextColor(node);

        ctx.method_25294(panelX, panelY, panelRight, panelBottom, -15592942);
        ctx.method_25294(panelX + 1, panelY + 1, panelRight - 1, panelBottom - 1, -15592942);

        ctx.method_25294(panelX, panelY, panelRight, panelY + 1, accentColor);
        ctx.method_25294(panelX, panelBottom - 1, panelRight, panelBottom, accentColor);
        ctx.method_25294(panelX, panelY, panelX + 1, panelBottom, accentColor);
        ctx.method_25294(panelRight - 1, panelY, panelRight, panelBottom, accentColor);

        // The close button sits 8 px in from the panel's top-right corner; clickedCloseButton
        // repeats this with closeY = 26, which is PANEL_TOP + 8.
        int closeX = panelRight - CLOSE_SIZE - 8;
        int closeY = panelY + 8;
        boolean hoveredClose = isInside(mouseX, mouseY, closeX, closeY, CLOSE_SIZE, CLOSE_SIZE);
        ctx.method_25294(closeX, closeY, closeX + CLOSE_SIZE, closeY + CLOSE_SIZE, hoveredClose ? -5230544 : -9822176);
        ctx.method_27534(field_22793, class_2561.method_43470("X"), closeX + CLOSE_SIZE / 2, closeY + 3, 0xFFFFFFFF);

        int level = getNodeLevel(node.id);
        boolean unlocked = isUnlocked(node);
        boolean hasEnoughPointsForUpgrade = hasEnoughUpgradePoints(node);

        ctx.method_27535(field_22793, class_2561.method_43471(getTalentNameKey(node.id)), panelX + 12, panelY + 12, 0xFFFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43469("screen.heritage.one_talent.level", level, node.maxLevel), panelX + 12, panelY + 30, -3092272);

        // The two-point notice appears for red and blue nodes costing 2 but not for PvE ones, and
        // it pushes content 12 px lower.
        boolean highlightTwoPointCost = getUpgradeCost(node) > 1 && !isPveNode(node);
        if (highlightTwoPointCost) {
            ctx.method_27535(field_22793, class_2561.method_43471("screen.heritage.one_talent.costs_two_points"), panelX + 12, panelY + 42, -8054);
        }

        // For a regular panel without the notice the content runs from y = 70 (18 + 52) to y = 270
        // (18 + 300 - 48), i.e. 200 visible pixels.
        int contentTop = panelY + (highlightTwoPointCost ? 64 : 52);
        int contentBottom = getContentBottom(node, panelBottom);
        int contentWidth = panelW - 24;

        // The rectangle handed to method_44379 is the content area that getMaxPanelScroll
        // measures, and method_44380 after the matrix pop closes it.
        ctx.method_44379(panelX + 2, contentTop, panelRight - 2, contentBottom);
        ctx.method_51448().pushMatrix();
        // Moving content up by panelScroll means drawn y values are layout positions; hover and
        // click checks on cards subtract panelScroll to get back to screen positions.
        ctx.method_51448().translate(0.0F, -panelScroll);

        int textY = contentTop;
        // Choice capstones show one card per option stacked with CAPSTONE_CARD_GAP, using the same
        // heights and order as getCapstoneCardY and getMaxPanelScroll.
        if (isChoiceCapstoneNode(node)) {
            int cardX = panelX + CAPSTONE_CARD_INSET;
            int cardWidth = panelW - CAPSTONE_CARD_INSET * 2;
            int cardY = textY;
            int optionCount = getCapstoneOptionCount(node.id);
            for (int optionId = 1; optionId <= optionCount; optionId++) {
                int cardHeight = getCapstoneCardHeight(node.id, optionId, cardWidth);
                renderCapstoneOptionCard(ctx, mouseX, mouseY, node.id, optionId, cardX, cardY, cardWidth, cardHeight);
                cardY += cardHeight + CAPSTONE_CARD_GAP;
            }
        } else {
            // Regular content is the description, 8 px gap, a 14 px heading, then one message
            // block; getMaxPanelScroll adds up the same pieces (description + 8 + 14 + message) to
            // size the scroll.
            textY = drawWrappedLines(ctx, getTalentDescription(node.id), panelX + 12, textY, contentWidth, -3618616);
            textY += 8;
            ctx.method_27535(field_22793, class_2561.method_43471("screen.heritage.one_talent.next_level"), panelX + 12, textY, accentTextColor);
            textY += 14;

            // The block is the locked explanation, the maxed note, or the preview of level + 1,
            // checked in that order.
            if (!unlocked) {
                textY = drawWrappedTexts(ctx, getLockedTalentMessage(node), panelX + 12, textY, contentWidth, -6250336);
            } else if (level >= node.maxLevel) {
                textY = drawWrappedTexts(ctx, List.of(class_2561.method_43471("screen.heritage.one_talent.maxed")), panelX + 12, textY, contentWidth, -6226016);
            } else {
                textY = drawWrappedTexts(ctx, getTalentPreview(node.id, level + 1), panelX + 12, textY, contentWidth, -1513240);
            }
        }

        ctx.method_51448().popMatrix();
        ctx.method_44380();

        // The button is drawn after the clip and outside the translate, so it stays fixed while
        // content scrolls; it is greyed unless the node is unlocked, below max and affordable, the
        // same test the click handler uses.
        if (!isChoiceCapstoneNode(node)) {
            int buttonX = panelX + (panelW - UPGRADE_BUTTON_WIDTH) / 2;
            // panelBottom - 34 must stay equal to the y used by isInsideUpgradeButton.
            int buttonY = panelBottom - 34;
            boolean canUpgrade = unlocked && level < node.maxLevel && hasEnoughPointsForUpgrade;
            boolean hoveredButton = isInside(mouseX, mouseY, buttonX, buttonY, UPGRADE_BUTTON_WIDTH, UPGRADE_BUTTON_HEIGHT);
            int buttonFill = canUpgrade ? getTreeButtonFill(node, hoveredButton) : -12961222;
            int buttonText = canUpgrade ? 0xFFFFFFFF : -7368817;

            ctx.method_25294(buttonX, buttonY, buttonX + UPGRADE_BUTTON_WIDTH, buttonY + UPGRADE_BUTTON_HEIGHT, buttonFill);
            ctx.method_27534(field_22793, class_2561.method_43471("screen.heritage.one_talent.upgrade"), buttonX + UPGRADE_BUTTON_WIDTH / 2, buttonY + 6, buttonText);
            // The cost line sits 12 px above the button and uses a key per tree with the cost
            // number as its argument.
            ctx.method_27534(field_22793,
                    class_2561.method_43469(getUpgradeCostTranslationKey(node), getUpgradeCost(node)),
                    panelX + panelW / 2, buttonY - 12, -3618616);
        }

        int maxScroll = getMaxPanelScroll(node);
        renderScrollHint(ctx, panelX, contentBottom, panelW, maxScroll);
    }

    /**
     * Regular panels keep 48 px at the bottom for the cost line and button; choice capstone panels
     * have no button and keep 16 px.
     */
    private int getContentBottom(TalentNode node, int panelBottom) {
        if (isChoiceCapstoneNode(node)) {
            return panelBottom - 16;
        }

        return panelBottom - 48;
    }

    private void renderScrollHint(class_332 ctx, int panelX, int contentBottom, int panelW, int maxScroll) {
        // Intentionally empty: no scroll indicator is drawn.
    }

    private String getUpgradeCostTranslationKey(TalentNode node) {
        if (isBlueNode(node)) return "screen.heritage.one_talent.upgrade_cost_class";
        if (isPveNode(node)) return "screen.heritage.one_talent.upgrade_cost_pve";
        return "screen.heritage.one_talent.upgrade_cost";
    }

    /**
     * Six lines (points and experience for PvP, PvE and class) in a right-aligned box 8 px from
     * the edge; rows are 12 px apart from y + 4, so the last starts at y + 64 and the 76 px box
     * leaves it 12 px.
     */
    private void renderPvpPointsHud(class_332 ctx) {
        class_2561 pvpText = class_2561.method_43469("screen.heritage.one_talent.pvp_points", OneTalentClientState.getPvpPoints());
        class_2561 pvpExpText = class_2561.method_43469("screen.heritage.one_talent.pvp_experience", OneTalentClientState.getPvpExperience(), OneTalentClientState.getNextPvpPointExperience());
        class_2561 pveText = class_2561.method_43469("screen.heritage.one_talent.pve_points", OneTalentClientState.getPvePoints());
        class_2561 pveExpText = class_2561.method_43469("screen.heritage.one_talent.pve_experience", OneTalentClientState.getPveExperience(), OneTalentClientState.getNextPvePointExperience());
        class_2561 classText = class_2561.method_43469("screen.heritage.one_talent.class_points", OneTalentClientState.getClassPoints());
        class_2561 classExpText = class_2561.method_43469("screen.heritage.one_talent.class_experience", formatExperience(OneTalentClientState.getClassExperience()), OneTalentClientState.getNextClassPointExperience());

        // The box width follows the widest of the six lines plus 8 px padding on each side.
        int textWidth = Math.max(Math.max(Math.max(field_22793.method_27525(pvpText), field_22793.method_27525(pvpExpText)), Math.max(field_22793.method_27525(pveText), field_22793.method_27525(pveExpText))), Math.max(field_22793.method_27525(classText), field_22793.method_27525(classExpText)));
        int boxWidth = textWidth + 16;
        int boxHeight = 76;
        int x = this.field_22789 - boxWidth - 8;
        int y = 4;

        ctx.method_25294(x, y, x + boxWidth, y + boxHeight, -871230958);
        ctx.method_25294(x, y, x + boxWidth, y + 1, -8772572);
        ctx.method_25294(x, y + boxHeight - 1, x + boxWidth, y + boxHeight, -4617452);
        ctx.method_25294(x, y, x + 1, y + boxHeight, -8772572);
        ctx.method_25294(x + boxWidth - 1, y, x + boxWidth, y + boxHeight, -4617452);

        ctx.method_27535(field_22793, pvpText, x + 8, y + 4, -2580320);
        ctx.method_27535(field_22793, pvpExpText, x + 8, y + 16, -4671304);
        ctx.method_27535(field_22793, pveText, x + 8, y + 28, -10643);
        ctx.method_27535(field_22793, pveExpText, x + 8, y + 40, -4671304);
        ctx.method_27535(field_22793, classText, x + 8, y + 52, -4660993);
        ctx.method_27535(field_22793, classExpText, x + 8, y + 64, -4671304);
    }

    /**
     * Negative input becomes 0, near-whole values print as integers, others keep up to two
     * decimals with trailing zeros removed: 3.00001 gives "3", 2.5 gives "2.50" then "2.5", 1.25
     * gives "1.25".
     */
    private static String formatExperience(float value) {
        float safe = Math.max(0.0F, value);
        if (Math.abs(safe - Math.round(safe)) < 0.0001F) return Integer.toString(Math.round(safe));
        return String.format(Locale.ROOT, "%.2f", safe).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Measures only: with a null context drawWrappedLines draws nothing but still advances y, so
     * starting from 0 the result is the height.
     */
    private int getWrappedHeight(List<class_2561> lines, int maxWidth) {
        return drawWrappedLines(null, lines, 0, 0, maxWidth, 0x000000);
    }

    /**
     * Repeats the panel's layout without drawing to find how far content overflows. For a choice
     * capstone on a 480 px tall screen: panel height 450, content from 82 to 452 (18 + 450 - 16),
     * so 370 visible pixels.
     */
    private int getMaxPanelScroll(TalentNode node) {
        if (node == null) return 0;

        int panelW = getPanelWidth(node);
        int panelH = getPanelHeight(node);
        // Same 64 or 52 rule as highlightTwoPointCost in renderTalentPanel.
        int contentTop = PANEL_TOP + (getUpgradeCost(node) > 1 && !isPveNode(node) ? 64 : 52);
        int contentBottom = getContentBottom(node, PANEL_TOP + panelH);
        int visibleHeight = Math.max(0, contentBottom - contentTop);
        int contentHeight;

        if (isChoiceCapstoneNode(node)) {
            int cardWidth = panelW - CAPSTONE_CARD_INSET * 2;
            contentHeight = 0;
            int optionCount = getCapstoneOptionCount(node.id);
            for (int optionId = 1; optionId <= optionCount; optionId++) {
                // The gap is counted only between cards; three minimum-height cards need 3 * 112 +
                // 2 * 8 = 352 px, which fits in the 370 px example above without scrolling.
                if (optionId > 1) contentHeight += CAPSTONE_CARD_GAP;
                contentHeight += getCapstoneCardHeight(node.id, optionId, cardWidth);
            }
        } else {
            int level = getNodeLevel(node.id);
            boolean unlocked = isUnlocked(node);
            List<class_2561> previewLines = !unlocked
                    ? getLockedTalentMessage(node)
                    : (level >= node.maxLevel
                    ? List.of(class_2561.method_43471("screen.heritage.one_talent.maxed"))
                    : getTalentPreview(node.id, level + 1));

            contentHeight = getWrappedHeight(getTalentDescription(node.id), panelW - 24)
                    + 8
                    + 14
                    + getWrappedHeight(previewLines, panelW - 24);
        }

        // Content shorter than the visible area gives 0, which also makes the wheel handler skip
        // panel scrolling.
        return Math.max(0, contentHeight - visibleHeight);
    }

    /**
     * With no selection getMaxPanelScroll returns 0, so the scroll falls back to 0.
     */
    private void clampPanelScroll() {
        panelScroll = Math.max(0, Math.min(panelScroll, getMaxPanelScroll(selectedNode)));
    }

    /**
     * Wraps each line to maxWidth and advances y by 12 px per wrapped part; a null context only
     * measures. Returns the y below the last part, or y unchanged for an empty list.
     */
    private int drawWrappedLines(class_332 ctx, List<class_2561> lines, int x, int y, int maxWidth, int color) {
        for (class_2561 line : lines) {
            List<class_5481> wrapped = field_22793.method_1728(line, maxWidth);
            for (class_5481 part : wrapped) {
                if (ctx != null) {
                    ctx.method_35720(field_22793, part, x, y, color);
                }

                y += 12;
            }
        }
        return y;
    }

    private int drawWrappedTexts(class_332 ctx, List<class_2561> lines, int x, int y, int maxWidth, int color) {
        return drawWrappedLines(ctx, lines, x, y, maxWidth, color);
    }

    /**
     * Each case checks that prerequisite nodes have at least level 1; blue nodes also require
     * their branch to match the class, so a class change locks them even when levels exist.
     * Unknown ids are locked.
     */
    private boolean isUnlocked(TalentNode node) {
        return switch (node.id) {
            case 0 -> true;
            case 1, 2 -> getNodeLevel(0) >= 1;
            case 3 -> getNodeLevel(1) >= 1;
            case 4 -> getNodeLevel(2) >= 1;
            // n5 needs a level in both n3 and n4, matching its two incoming links.
            case 5 -> getNodeLevel(3) >= 1 && getNodeLevel(4) >= 1;
            case 6 -> getNodeLevel(3) >= 1;
            case 7 -> getNodeLevel(4) >= 1;
            case 8, 9 -> getNodeLevel(5) >= 1;
            case 10 -> getNodeLevel(6) >= 1;
            case 11 -> getNodeLevel(7) >= 1;
            // The red capstone needs every node 0-11 to have a level and their total to reach 24.
            case 12 -> hasRedCapstoneRequirements();
            case 13 -> true;
            case 14 -> getNodeLevel(13) >= 1;
            case 15 -> getNodeLevel(14) >= 1;
            case 16 -> getNodeLevel(15) >= 1;
            case 17 -> hasPveTwoPointTalentRequirements(17);
            case 18 -> getNodeLevel(15) >= 1;
            case 19 -> hasPveTwoPointTalentRequirements(19);
            case 20 -> getNodeLevel(15) >= 1;
            case 21 -> hasPveTwoPointTalentRequirements(21);
            case 22 -> getNodeLevel(15) >= 1;
            case 23 -> hasPveTwoPointTalentRequirements(23);
            case 24 -> getNodeLevel(15) >= 1;
            case 25 -> getNodeLevel(24) >= 1;
            case 26 -> hasPveTwoPointTalentRequirements(26);

            // The attack branch forks at n27 into n28 and n29, joins again at n32 (which needs
            // both), and each row leads to one more node before the capstone n36.
            case 27 -> isClassAttackBranchVisible();
            case 28, 29 -> isClassAttackBranchVisible() && getNodeLevel(27) >= 1;
            case 30 -> isClassAttackBranchVisible() && getNodeLevel(28) >= 1;
            case 31 -> isClassAttackBranchVisible() && getNodeLevel(29) >= 1;
            case 32 -> isClassAttackBranchVisible() && getNodeLevel(28) >= 1 && getNodeLevel(29) >= 1;
            case 33 -> isClassAttackBranchVisible() && getNodeLevel(30) >= 1;
            case 34 -> isClassAttackBranchVisible() && getNodeLevel(31) >= 1;
            case 35 -> isClassAttackBranchVisible() && getNodeLevel(32) >= 1;
            case 36 -> isClassAttackBranchVisible() && hasClassBranchCapstoneRequirements(27, 36);

            // The skill branch repeats the attack branch's shape and rules with ids shifted by 10.
            case 37 -> isClassSkillBranchVisible();
            case 38, 39 -> isClassSkillBranchVisible() && getNodeLevel(37) >= 1;
            case 40 -> isClassSkillBranchVisible() && getNodeLevel(38) >= 1;
            case 41 -> isClassSkillBranchVisible() && getNodeLevel(39) >= 1;
            case 42 -> isClassSkillBranchVisible() && getNodeLevel(38) >= 1 && getNodeLevel(39) >= 1;
            case 43 -> isClassSkillBranchVisible() && getNodeLevel(40) >= 1;
            case 44 -> isClassSkillBranchVisible() && getNodeLevel(41) >= 1;
            case 45 -> isClassSkillBranchVisible() && getNodeLevel(42) >= 1;
            case 46 -> isClassSkillBranchVisible() && hasClassBranchCapstoneRequirements(37, 46);
            case 47 -> hasPveTwoPointTalentRequirements(47);
            default -> false;
        };
    }

    /**
     * Picks the most specific reason in order: PvE two-point, class capstone (with the required
     * total as argument), red capstone, then the generic text.
     */
    private List<class_2561> getLockedTalentMessage(TalentNode node) {
        if (node == null) return List.of(class_2561.method_43471("screen.heritage.one_talent.locked"));
        if (isPveTwoPointTalent(node.id)) {
            return List.of(class_2561.method_43471("screen.heritage.one_talent.locked_pve_two_point"));
        }
        if (node.id == 36 || node.id == 46) {
            return List.of(class_2561.method_43469("screen.heritage.one_talent.locked_class_capstone", CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL));
        }
        if (node.id == 12) {
            return List.of(class_2561.method_43471("screen.heritage.one_talent.locked_red_capstone"));
        }
        return List.of(class_2561.method_43471("screen.heritage.one_talent.locked"));
    }

    /**
     * Same PvE ids that getUpgradeCost charges 2 points for.
     */
    private boolean isPveTwoPointTalent(int id) {
        return id == 17 || id == 19 || id == 21 || id == 23 || id == 26 || id == 47;
    }

    /**
     * Each two-point PvE node needs its whole path from n13 maxed: 17 needs 13, 14, 15 and 16 at
     * level 3 (12 levels), and 47 additionally needs 24, 25 and 26.
     */
    private boolean hasPveTwoPointTalentRequirements(int id) {
        return switch (id) {
            case 17 -> areNodesMaxed(13, 14, 15, 16);
            case 19 -> areNodesMaxed(13, 14, 15, 18);
            case 21 -> areNodesMaxed(13, 14, 15, 20);
            case 23 -> areNodesMaxed(13, 14, 15, 22);
            case 26 -> areNodesMaxed(13, 14, 15, 24, 25);
            case 47 -> areNodesMaxed(13, 14, 15, 24, 25, 26);
            default -> false;
        };
    }

    /**
     * Every id must resolve to a node at its max level; an unknown id fails, and an empty list
     * passes.
     */
    private boolean areNodesMaxed(int... ids) {
        for (int id : ids) {
            TalentNode node = getNodeById(id);
            if (node == null || getNodeLevel(id) < node.maxLevel) return false;
        }

        return true;
    }

    /**
     * A blue capstone unlocks only when each regular node of the branch has at least one level and
     * their total reaches CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL.
     */
    private boolean hasClassBranchCapstoneRequirements(int firstNodeId, int capstoneNodeId) {
        return allClassBranchTalentsAtLeast(firstNodeId, capstoneNodeId, 1)
                && getClassBranchTotalLevel(firstNodeId, capstoneNodeId) >= CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL;
    }

    /**
     * Walks ids from firstNodeId up to capstoneNodeId - 1 (27-35 or 37-45), so it depends on each
     * branch's ids being contiguous with the capstone last.
     */
    private boolean allClassBranchTalentsAtLeast(int firstNodeId, int capstoneNodeId, int minimumLevel) {
        for (int id = firstNodeId; id < capstoneNodeId; id++) {
            if (getNodeLevel(id) < minimumLevel) return false;
        }
        return true;
    }

    private int getClassBranchTotalLevel(int firstNodeId, int capstoneNodeId) {
        int sum = 0;
        for (int id = firstNodeId; id < capstoneNodeId; id++) {
            sum += getNodeLevel(id);
        }
        return sum;
    }

    /**
     * Handles left clicks in priority order: close button, capstone cards, upgrade button, a
     * visible node outside the open panel, the panel body, and finally the start of a drag. Other buttons go to the base
     * class.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Mouse coordinates here are screen pixels; panel checks use them directly and only the
        // node hit test converts them to world space.
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (button != 0) return super.method_25402(click, doubleClick);

        // The close button needs detailsVisible; closing clears both fields so the HUD returns on
        // the next frame.
        if (detailsVisible && clickedCloseButton(mouseX, mouseY)) {
            detailsVisible = false;
            selectedNode = null;
            return true;
        }

        // Only a click on one of the cards of an open choice capstone is handled here; other
        // clicks fall through to the checks below.
        if (detailsVisible && isChoiceCapstoneNode(selectedNode)) {
            int nodeId = selectedNode.id;
            for (int optionId = 1; optionId <= getCapstoneOptionCount(nodeId); optionId++) {
                if (isInsideCapstoneOptionButton(mouseX, mouseY, optionId)) {
                    int bonusId = getCapstoneBonusIdForOption(nodeId, optionId);
                    // When the capstone has no level yet, the upgrade payload is sent first and
                    // the selection right after it, and only if it is unlocked and affordable;
                    // otherwise the click is consumed with nothing sent.
                    if (getNodeLevel(nodeId) <= 0) {
                        if (isUnlocked(selectedNode) && hasEnoughUpgradePoints(selectedNode)) {
                            ClientPlayNetworking.send(new OneTalentUpgradeC2SPayload(nodeId));
                            sendCapstoneSelection(nodeId, bonusId);
                        }
                    } else {
                        // After the capstone is taken, the player can still switch the selected RED/blue bonus
                        sendCapstoneSelection(nodeId, bonusId);
                    }
                    return true;
                }
            }
        }

        // The same three conditions as canUpgrade are checked again; the click is consumed even
        // when nothing is sent, so it does not fall through to dragging.
        if (detailsVisible && selectedNode != null && isInsideUpgradeButton(mouseX, mouseY)) {
            if (isUnlocked(selectedNode)
                    && getNodeLevel(selectedNode.id) < selectedNode.maxLevel
                    && hasEnoughUpgradePoints(selectedNode)) {
                ClientPlayNetworking.send(new OneTalentUpgradeC2SPayload(selectedNode.id));
            }
            return true;
        }

        double worldMouseX = toWorldX(mouseX);
        double worldMouseY = toWorldY(mouseY);

        // A node under the open panel is not selectable, so clicks on panel content never select a
        // node beneath it.
        TalentNode clickedNode = getClickedNode(worldMouseX, worldMouseY);
        if (clickedNode != null && !(detailsVisible && isInsideTalentPanel(mouseX, mouseY))) {
            // Scroll resets only when the selection changes; clicking the shown node again keeps
            // the scroll, and clampPanelScroll fits it to the new node's range.
            if (selectedNode == null || selectedNode.id != clickedNode.id) {
                panelScroll = 0;
            }

            selectedNode = clickedNode;
            detailsVisible = true;
            clampPanelScroll();
            return true;
        }

        // Clicks elsewhere on the panel body are consumed so they do not start a drag.
        if (detailsVisible && isInsideTalentPanel(mouseX, mouseY)) return true;

        // Only empty space starts a drag; the start point is stored as truncated screen pixels.
        dragging = true;
        lastDragMouseX = (int) mouseX;
        lastDragMouseY = (int) mouseY;
        return true;
    }

    /**
     * Must match the close button geometry in renderTalentPanel: 8 px in from the right and 26 =
     * PANEL_TOP + 8 from the top.
     */
    private boolean clickedCloseButton(double mouseX, double mouseY) {
        int panelX = getPanelX(selectedNode);
        int panelRight = panelX + getPanelWidth(selectedNode);

        int closeX = panelRight - CLOSE_SIZE - 8;
        int closeY = 26;

        return isInside(mouseX, mouseY, closeX, closeY, CLOSE_SIZE, CLOSE_SIZE);
    }

    /**
     * Tests visible nodes in array order and returns the first hit; hidden blue nodes are skipped,
     * which is what keeps the overlapping branches apart.
     */
    private TalentNode getClickedNode(double mouseX, double mouseY) {
        TalentNode[] nodes = new TalentNode[]{
                n0, n1, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12,
                n13, n14, n15, n16, n17, n18, n19, n20, n21, n22, n23, n24, n25, n26, n47,
                n27, n28, n29, n30, n31, n32, n33, n34, n35, n36,
                n37, n38, n39, n40, n41, n42, n43, n44, n45, n46
        };
        for (TalentNode node : nodes) {
            if (isTalentNodeVisible(node) && isPointInsideHex(mouseX, mouseY, node.x, node.y, HEX_RADIUS)) return node;
        }
        return null;
    }

    /**
     * Twelve nodes with max level 3 can reach 36; the red capstone needs each at level 1 or more
     * and a total of at least 24, i.e. an average of 2.
     */
    private boolean hasRedCapstoneRequirements() {
        int totalRedLevels = 0;
        for (int id = 0; id <= 11; id++) {
            if (getNodeLevel(id) < 1) return false;
            totalRedLevels += getNodeLevel(id);
        }

        return totalRedLevels >= 24;
    }

    /**
     * Rebuilds the button rectangle from the same formula as renderTalentPanel: centred
     * horizontally, 34 px above the panel bottom.
     */
    private boolean isInsideUpgradeButton(double mouseX, double mouseY) {
        int panelX = getPanelX(selectedNode);
        int panelY = PANEL_TOP;
        int panelW = getPanelWidth(selectedNode);
        int panelH = getPanelHeight(selectedNode);

        int buttonX = panelX + (panelW - UPGRADE_BUTTON_WIDTH) / 2;
        int buttonY = panelY + panelH - 34;
        return isInside(mouseX, mouseY, buttonX, buttonY, UPGRADE_BUTTON_WIDTH, UPGRADE_BUTTON_HEIGHT);
    }

    /**
     * The panel rectangle used both to block node clicks and to route wheel events to panel
     * scrolling.
     */
    private boolean isInsideTalentPanel(double mouseX, double mouseY) {
        int panelX = getPanelX(selectedNode);
        return isInside(mouseX, mouseY, panelX, PANEL_TOP, getPanelWidth(selectedNode), getPanelHeight(selectedNode));
    }

    /**
     * Turns pointer movement into world offset by dividing by zoom: at zoom 1.5 a 30 px drag adds
     * round(20) = 20, which the scaled matrix shows as 30 px again. Only a drag started by a left
     * press on empty space moves the tree.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (dragging && button == 0) {
            int dx = (int) mouseX - lastDragMouseX;
            int dy = (int) mouseY - lastDragMouseY;
            offsetX += Math.round(dx / zoom);
            offsetY += Math.round(dy / zoom);
            lastDragMouseX = (int) mouseX;
            lastDragMouseY = (int) mouseY;
            // The nodes are not moved here; the next frame rebuilds them from the new offset.
            treeDirty = true;
            return true;
        }

        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        // Releasing the left button ends any drag; other buttons leave it alone.
        if (button == 0) dragging = false;
        return super.method_25406(click);
    }

    /**
     * The wheel scrolls the panel when the pointer is over an open panel, and zooms the tree
     * anywhere else.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (detailsVisible && selectedNode != null && isInsideTalentPanel(mouseX, mouseY)) {
            int maxScroll = getMaxPanelScroll(selectedNode);
            // A negative amount moves content up by 18 px and a positive one moves it back,
            // clamped to 0..maxScroll.
            if (maxScroll > 0 && verticalAmount != 0) {
                int oldScroll = panelScroll;
                int step = 18;
                if (verticalAmount < 0) {
                    panelScroll = Math.min(maxScroll, panelScroll + step);
                } else if (verticalAmount > 0) {
                    panelScroll = Math.max(0, panelScroll - step);
                }
                // Whenever maxScroll > 0 the event is consumed, even at a scroll limit, so it
                // never turns into a zoom.
                return oldScroll != panelScroll || maxScroll > 0;
            }
            // A panel without overflow still consumes the wheel so the tree does not zoom under
            // it.
            return true;
        }

        float oldZoom = zoom;
        if (verticalAmount > 0) {
            zoom = Math.min(MAX_ZOOM, zoom + ZOOM_STEP);
        } else if (verticalAmount < 0) {
            zoom = Math.max(MIN_ZOOM, zoom - ZOOM_STEP);
        }

        // A real change marks the tree for rebuild; at a zoom limit the event goes on to the base
        // class.
        if (oldZoom != zoom) {
            treeDirty = true;
            clampPanelScroll();
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void drawLink(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
		/*
		  Cheap line drawing for the skill tree.

		  fill() can draw only axis-aligned rectangles, so straight links are a single
		  rectangle and diagonal links are stamped as small squares at a fixed stride.
		*/
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The longer axis sets the number of steps, so stamped squares are at most stride pixels
        // apart along it.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        // Zero-length links become a 3x3 dot.
        if (steps <= 0) {
            ctx.method_25294(x1 - 1, y1 - 1, x1 + 2, y1 + 2, color);
            return;
        }

        // Only links with more than 2 px along both axes are stamped; nearly straight ones fall
        // through to one rectangle. A link from (100, 50) to (130, 90) has steps = 40 and stride
        // 2, giving 21 squares at i = 0, 2, ..., 40 plus the final one.
        if (Math.abs(dx) > 2 && Math.abs(dy) > 2) {
            // Links longer than 96 steps use a stride of 3 to draw fewer squares.
            int stride = steps > 96 ? 3 : 2;
            for (int i = 0; i <= steps; i += stride) {
                int x = x1 + (dx * i) / steps;
                int y = y1 + (dy * i) / steps;
                ctx.method_25294(x - 1, y - 1, x + 2, y + 2, color);
            }

            // The end square covers the end point when steps is not a multiple of the stride.
            ctx.method_25294(x2 - 1, y2 - 1, x2 + 2, y2 + 2, color);
            return;
        }

        // A straight link is one rectangle padded by one pixel before and two after, giving a 3 px
        // thick line centred on the points.
        int left = Math.min(x1, x2) - 1;
        int right = Math.max(x1, x2) + 2;
        int top = Math.min(y1, y2) - 1;
        int bottom = Math.max(y1, y2) + 2;
        ctx.method_25294(left, top, right, bottom, color);
    }

    /**
     * Builds a pointy-top hexagon from horizontal strips: hw uses 0.866 (about √3/2) as the
     * half-width factor and hh is half the radius. With r = 20, hw = 17 and hh = 10, so the top
     * cap runs 10 rows from width 1 to half-width 15, then a 35 px wide band, then the mirrored
     * bottom cap.
     */
    private void drawHexagon(class_332 ctx, int cx, int cy, int r, int fillColor, int borderColor) {
        int hw = (int) Math.round(r * 0.866);
        int hh = r / 2;

        for (int dy = 0; dy < hh; dy++) {
            int inset = (int) Math.round((double) hw * dy / (double) hh);
            ctx.method_25294(cx - inset, cy - r + dy, cx + inset + 1, cy - r + dy + 1, fillColor);
        }

        // The middle band spans cy - hh to cy + hh inclusive, joining both caps.
        ctx.method_25294(cx - hw, cy - hh, cx + hw + 1, cy + hh + 1, fillColor);

        for (int dy = 0; dy < hh; dy++) {
            int inset = (int) Math.round((double) hw * (hh - dy) / (double) hh);
            ctx.method_25294(cx - inset, cy + hh + dy, cx + inset + 1, cy + hh + dy + 1, fillColor);
        }

        drawHexBorder(ctx, cx, cy, r, borderColor);
    }

    /**
     * Traces the same outline as drawHexagon with 2 px wide strokes: a tip at top and bottom,
     * slanted edges row by row, and two vertical sides along the middle band.
     */
    private void drawHexBorder(class_332 ctx, int cx, int cy, int r, int color) {
        int hw = (int) Math.round(r * 0.866);
        int hh = r / 2;

        ctx.method_25294(cx - 1, cy - r, cx + 1, cy - r + 1, color);
        ctx.method_25294(cx - 1, cy + r - 1, cx + 1, cy + r, color);

        for (int dy = 0; dy < hh; dy++) {
            int x = (int) Math.round((double) hw * dy / (double) hh);
            ctx.method_25294(cx - x - 1, cy - r + dy, cx - x + 1, cy - r + dy + 1, color);
            ctx.method_25294(cx + x - 1, cy - r + dy, cx + x + 1, cy - r + dy + 1, color);
        }

        ctx.method_25294(cx - hw - 1, cy - hh, cx - hw + 1, cy + hh, color);
        ctx.method_25294(cx + hw - 1, cy - hh, cx + hw + 1, cy + hh, color);

        for (int dy = 0; dy < hh; dy++) {
            int x = (int) Math.round((double) hw * (hh - dy) / (double) hh);
            ctx.method_25294(cx - x - 1, cy + hh + dy, cx - x + 1, cy + hh + dy + 1, color);
            ctx.method_25294(cx + x - 1, cy + hh + dy, cx + x + 1, cy + hh + dy + 1, color);
        }
    }

    /**
     * Matches the drawn shape: inside the middle band the limit is hw, and in the caps it narrows
     * linearly to 0 at the tips. With r = 20 a point 15 px from centre vertically passes only if
     * within 17.32 * (1 - 0.5) = 8.66 px horizontally.
     */
    private boolean isPointInsideHex(double px, double py, int cx, int cy, int r) {
        double dx = Math.abs(px - cx);
        double dy = Math.abs(py - cy);
        if (dy > r) return false;

        double hw = r * 0.866;
        double hh = r / 2.0;

        if (dy <= hh) return dx <= hw;
        double allowedWidth = hw * (1.0 - ((dy - hh) / hh));
        return dx <= allowedWidth;
    }

    /**
     * Half-open rectangle test: the left and top edges are inside, the right and bottom edges are
     * not.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Inverse of the zoom scale; no offset is subtracted because offsetX and offsetY are already
     * part of the node coordinates.
     */
    private double toWorldX(double screenX) {
        return (screenX / zoom);
    }

    private double toWorldY(double screenY) {
        return (screenY / zoom);
    }

    /**
     * Levels come straight from OneTalentClientState on every call; nothing is cached on the
     * screen.
     */
    private int getNodeLevel(int nodeId) {
        return OneTalentClientState.getNodeLevel(nodeId);
    }

    private String getTalentNameKey(int id) {
        return "talent.heritage.one." + id + ".name";
    }

    /**
     * Description lines come from numbered keys under "talent.heritage.one.<id>.desc.", reading at
     * most 8.
     */
    private List<class_2561> getTalentDescription(int id) {
        return getTranslationLines("talent.heritage.one." + id + ".desc.", 8);
    }

    /**
     * Both branch checks compare against fixed class ids; a class in neither list hides both blue
     * branches.
     */
    private boolean isClassAttackBranchVisible() {
        String classId = RpgClientState.getClassId();
        return "valkyrie".equals(classId) || "samurai".equals(classId) || "fox_rogue".equals(classId);
    }

    private boolean isClassSkillBranchVisible() {
        String classId = RpgClientState.getClassId();
        return "exorcist".equals(classId) || "healer".equals(classId) || "archer".equals(classId);
    }

    /**
     * One key per level: node 3 at level 1 previews "talent.heritage.one.3.preview.2"; wrapping is
     * left to drawWrappedLines.
     */
    private List<class_2561> getTalentPreview(int id, int nextLevel) {
        List<class_2561> lines = new ArrayList<class_2561>();
        lines.add(class_2561.method_43471("talent.heritage.one." + id + ".preview." + nextLevel));

        return lines;
    }

    /**
     * Nodes 12, 36 and 46 use the card panel instead of the description and upgrade button.
     */
    private boolean isChoiceCapstoneNode(TalentNode node) {
        return node != null && (node.id == 12 || node.id == 36 || node.id == 46);
    }

    /**
     * Class capstones offer 2 options and the red capstone 3; isInsideCapstoneOptionButton and the
     * card loops rely on this count.
     */
    private int getCapstoneOptionCount(int nodeId) {
        if (nodeId == 36 || nodeId == 46) return 2;
        return 3;
    }

    private String getCapstoneOptionNameKey(int nodeId, int optionId) {
        return "talent.heritage.one." + nodeId + ".option." + optionId + ".name";
    }

    /**
     * Options are available only when the panel shows this node and it is unlocked, so a locked
     * capstone shows greyed cards.
     */
    private boolean isCapstoneOptionAvailable(int nodeId, int optionId) {
        return optionId >= 1 && optionId <= getCapstoneOptionCount(nodeId) && selectedNode != null && selectedNode.id == nodeId && isUnlocked(selectedNode);
    }

    private boolean isCapstoneLearned(int nodeId) {
        return getNodeLevel(nodeId) > 0;
    }

    /**
     * Maps valid option numbers straight to bonus ids 1..n and anything else to 0, the value
     * getCapstoneStatusText treats as no selection.
     */
    private int getCapstoneBonusIdForOption(int nodeId, int optionId) {
        if (nodeId == 36 || nodeId == 46) {
            return switch (optionId) {
                case 1 -> 1;
                case 2 -> 2;
                default -> 0;
            };
        }

        return switch (optionId) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            default -> 0;
        };
    }

    /**
     * Each capstone keeps its own selected bonus: attack and skill capstones have separate state
     * entries, and the red capstone uses the general one.
     */
    private int getSelectedCapstoneBonus(int nodeId) {
        if (nodeId == 36) return OneTalentClientState.getSelectedClassAttackCapstoneBonus();
        if (nodeId == 46) return OneTalentClientState.getSelectedClassSkillCapstoneBonus();
        return OneTalentClientState.getSelectedCapstoneBonus();
    }

    /**
     * Class capstones send the node id with the bonus so one payload type serves both branches;
     * the red capstone payload carries only the bonus.
     */
    private void sendCapstoneSelection(int nodeId, int bonusId) {
        if (nodeId == 36 || nodeId == 46) {
            ClientPlayNetworking.send(new OneTalentSelectClassSkillCapstoneBonusC2SPayload(nodeId, bonusId));
        } else {
            ClientPlayNetworking.send(new OneTalentSelectCapstoneBonusC2SPayload(bonusId));
        }
    }

    /**
     * Colours follow availability first, then whether this option is the stored bonus, then hover;
     * the title sits 8 px down and the description starts at 24 px, the same 24 that
     * getCapstoneCardHeight reserves.
     */
    private void renderCapstoneOptionCard(class_332 ctx, int mouseX, int mouseY, int nodeId, int optionId, int x, int y, int width, int height) {
        boolean available = isCapstoneOptionAvailable(nodeId, optionId);
        boolean learned = isCapstoneLearned(nodeId);
        // When the stored bonus is 0 no option matches, so no card shows as selected.
        boolean selected = getSelectedCapstoneBonus(nodeId) == getCapstoneBonusIdForOption(nodeId, optionId);
        // The card is drawn inside the scroll translate, so subtracting panelScroll turns its
        // layout y into the screen y the pointer is compared with.
        boolean hovered = isInside(mouseX, mouseY, x, y - panelScroll, width, height);

        int borderColor;
        int outerFill;
        int innerFill;
        int textColor;
        int accentColor;

        if (!available) {
            borderColor = -11184811;
            outerFill = -13619152;
            innerFill = -14803426;
            textColor = -7368817;
            accentColor = -9803158;
        } else if (selected) {
            borderColor = 0xFFFFFFFF;
            outerFill = nodeId == 36 || nodeId == 46 ? -13922333 : -6607571;
            innerFill = nodeId == 36 || nodeId == 46 ? -15713178 : -10806758;
            textColor = 0xFFFFFFFF;
            accentColor = nodeId == 36 || nodeId == 46 ? -4660993 : -12080;
        } else if (hovered) {
            borderColor = nodeId == 36 || nodeId == 46 ? -4660993 : -20304;
            outerFill = nodeId == 36 || nodeId == 46 ? -14852184 : -8772572;
            innerFill = nodeId == 36 || nodeId == 46 ? -16047043 : -13037038;
            textColor = 0xFFFFFFFF;
            accentColor = nodeId == 36 || nodeId == 46 ? -4660993 : -12080;
        } else {
            borderColor = nodeId == 36 || nodeId == 46 ? -14852184 : -8772572;
            outerFill = nodeId == 36 || nodeId == 46 ? -15582622 : -11921641;
            innerFill = -15263977;
            textColor = -1513240;
            accentColor = nodeId == 36 || nodeId == 46 ? -4660993 : -2580320;
        }

        // Outer fill, inner fill inset by 1 px, then four 1 px border strips drawn over both.
        ctx.method_25294(x, y, x + width, y + height, outerFill);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, innerFill);
        ctx.method_25294(x, y, x + width, y + 1, borderColor);
        ctx.method_25294(x, y + height - 1, x + width, y + height, borderColor);
        ctx.method_25294(x, y, x + 1, y + height, borderColor);
        ctx.method_25294(x + width - 1, y, x + width, y + height, borderColor);

        ctx.method_27535(field_22793, class_2561.method_43471(getCapstoneOptionNameKey(nodeId, optionId)), x + 10, y + 8, accentColor);
        int descY = y + 24;
        descY = drawWrappedLines(ctx, getCapstoneOptionDescription(nodeId, optionId), x + 10, descY, width - 20, textColor);
    }

    /**
     * Rebuilds the card rectangle from getCapstoneCardY, subtracts the scroll and tests the
     * pointer; options outside 1..count never match.
     */
    private boolean isInsideCapstoneOptionButton(double mouseX, double mouseY, int optionId) {
        if (!detailsVisible || !isChoiceCapstoneNode(selectedNode)) return false;
        int nodeId = selectedNode.id;
        if (optionId < 1 || optionId > getCapstoneOptionCount(nodeId)) return false;

        int panelX = getPanelX(selectedNode);
        int x = panelX + CAPSTONE_CARD_INSET;
        int width = getPanelWidth(selectedNode) - CAPSTONE_CARD_INSET * 2;
        int y = getCapstoneCardY(nodeId, optionId, width) - panelScroll;
        int height = getCapstoneCardHeight(nodeId, optionId, width);
        return isInside(mouseX, mouseY, x, y, width, height);
    }

    private int getCapstoneCardsTop() {
        // Choice capstones always cost two points, so their cards start below the cost notice.
        return PANEL_TOP + 64;
    }

    /**
     * Sums earlier cards and gaps: option 3 after two minimum-height cards starts at 82 + 2 * (112
     * + 8) = 322 before scroll.
     */
    private int getCapstoneCardY(int nodeId, int optionId, int cardWidth) {
        int y = getCapstoneCardsTop();
        for (int i = 1; i < optionId; i++) {
            y += getCapstoneCardHeight(nodeId, i, cardWidth) + CAPSTONE_CARD_GAP;
        }
        return y;
    }

    /**
     * Height is 24 px header + wrapped description + 26 px padding, never below
     * CAPSTONE_CARD_MIN_HEIGHT; the text width is the card width minus 20 for the 10 px side
     * margins.
     */
    private int getCapstoneCardHeight(int nodeId, int optionId, int cardWidth) {
        int descriptionHeight = getWrappedHeight(getCapstoneOptionDescription(nodeId, optionId), cardWidth - 20);
        int contentHeight = 24 + descriptionHeight + 26;
        return Math.max(CAPSTONE_CARD_MIN_HEIGHT, contentHeight);
    }

    private int getPanelWidth(TalentNode node) {
        return isChoiceCapstoneNode(node) ? CAPSTONE_PANEL_WIDTH : PANEL_WIDTH;
    }

    /**
     * Choice panels keep 12 px clear below them: on a 480 px tall screen the height becomes
     * min(480 - 18 - 12, 620) = 450.
     */
    private int getPanelHeight(TalentNode node) {
        if (isChoiceCapstoneNode(node)) {
            return Math.min(this.field_22790 - PANEL_TOP - 12, CAPSTONE_PANEL_HEIGHT);
        }

        return PANEL_HEIGHT;
    }

    /**
     * Panels are right-aligned with an 8 px margin, so the wider capstone panel starts further
     * left.
     */
    private int getPanelX(TalentNode node) {
        return this.field_22789 - getPanelWidth(node) - PANEL_MARGIN_RIGHT;
    }

    private List<class_2561> getCapstoneOptionDescription(int nodeId, int optionId) {
        return getTranslationLines("talent.heritage.one." + nodeId + ".option." + optionId + ".desc.", 8);
    }

    private List<class_2561> getTranslationLines(String keyPrefix, int maxLines) {
        List<class_2561> lines = new ArrayList<class_2561>();

        class_2477 language = class_2477.method_10517();
        // Counts consecutive missing keys; a single gap is skipped but two in a row stop the loop:
        // keys 1, 2 and 4 present with 3 missing still read 4, while 3 and 4 both missing stop at
        // 4.
        int missingInRow = 0;
        for (int i = 1; i <= maxLines; i++) {
            String key = keyPrefix + i;
            if (!language.method_4678(key)) {
                missingInRow++;
                if (missingInRow >= 2) break;
                continue;
            }

            missingInRow = 0;
            String value = language.method_48307(key);
            // A key that exists but is blank or translates to itself resets the gap count yet adds
            // no line.
            if (value != null && !value.isBlank() && !value.equals(key)) lines.add(class_2561.method_43470(value));
        }

        if (lines.isEmpty()) {
            lines.add(class_2561.method_43470(keyPrefix + "1"));
            lines.add(class_2561.method_43470(keyPrefix + "2"));
        }

        return lines;
    }

    /**
     * Uses the selected node if it is a choice capstone, else the red capstone 12; not learned
     * takes priority over a missing selection, and a selected bonus is shown by its option name.
     */
    private class_2561 getCapstoneStatusText() {
        int nodeId = isChoiceCapstoneNode(selectedNode) ? selectedNode.id : 12;
        int selectedBonus = getSelectedCapstoneBonus(nodeId);
        if (getNodeLevel(nodeId) <= 0) {
            return class_2561.method_43471("screen.heritage.one_talent.capstone_pick_after_unlock");
        }
        if (selectedBonus == 0) {
            return class_2561.method_43471("screen.heritage.one_talent.capstone_none");
        }
        return class_2561.method_43469("screen.heritage.one_talent.capstone_selected", class_2561.method_43471(getCapstoneOptionNameKey(nodeId, selectedBonus)));
    }

    /**
     * Saves the current value of the option from method_57702 once, then sets it to 0; any failure
     * is swallowed so the screen still opens.
     */
    private void disableBlurNow() {
        class_310 client = class_310.method_1551();
        try {
            // The null check keeps the first saved value when method_25426 runs again on the same
            // instance, instead of saving the 0 set here.
            if (prevMenuBlur == null) prevMenuBlur = client.field_1690.method_57702().method_41753();
            client.field_1690.method_57702().method_41748(0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes the saved value back only if one was captured; a failure is swallowed.
     */
    private void restoreBlur() {
        class_310 client = class_310.method_1551();
        try {
            if (prevMenuBlur != null) client.field_1690.method_57702().method_41748(prevMenuBlur);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Immutable node: id, centre in unscaled world coordinates, label text and maximum level;
     * moving a node means building a new one, which is why buildTree recreates them all.
     */
    @Environment(EnvType.CLIENT)
    private static final class TalentNode {
        final int id;
        final int x;
        final int y;
        final String label;
        final int maxLevel;

        TalentNode(int id, int x, int y, String label, int maxLevel) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.label = label;
            this.maxLevel = maxLevel;
        }
    }
}
