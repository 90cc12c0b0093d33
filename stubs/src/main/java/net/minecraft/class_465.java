// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen over a screen handler with a centred background.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected final class_2561 standinPlayerInventoryTitle;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int field_25267 = 8;
    protected int field_25268 = 6;
    protected int field_25269 = 8;
    protected int field_25270 = field_2779 - 94;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.standinPlayerInventoryTitle = class_2561.method_43471("container.inventory");
    }

    public T standinHandler() {
        return field_2797;
    }

    /** A container screen does not pause the integrated game. */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().pushMatrix();
        context.method_51448().translate(field_2776, field_2800);
        // Only each slot's stack and count are drawn; Minecraft also highlights the hovered slot
        // and draws the stack held on the cursor.
        for (class_1735 slot : field_2797.field_7761) {
            context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
            context.method_51431(field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
        }
        method_2388(context, mouseX - field_2776, mouseY - field_2800);
        context.method_51448().popMatrix();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0xFF404040, false);
        context.method_51439(field_22793, standinPlayerInventoryTitle, field_25269, field_25270, 0xFF404040, false);
    }

    /** The tooltip of the stack in the slot under the mouse, if any. */
    protected void method_2380(class_332 context, int mouseX, int mouseY) {
        // The hovered slot is found by scanning every slot rather than using a tracked hovered
        // slot, and unlike Minecraft the tooltip shows even while a stack is held on the cursor.
        for (class_1735 slot : field_2797.field_7761) {
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY) && slot.method_7681()) {
                context.method_51446(field_22793, slot.method_7677(), mouseX, mouseY);
                return;
            }
        }
    }

    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        pointX -= field_2776;
        pointY -= field_2800;
        return pointX >= x - 1 && pointX < x + width + 1 && pointY >= y - 1 && pointY < y + height + 1;
    }

    @Override
    public void method_25419() {
        field_22787.standinCloseHandledScreen();
        super.method_25419();
    }
}
