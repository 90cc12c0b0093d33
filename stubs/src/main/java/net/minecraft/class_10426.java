// Stand-in for Minecraft's ArmedEntityRenderState (intermediary class_10426): the items in an entity's right and left hands.
package net.minecraft;

public class class_10426 extends class_10042 {
    public final class_10444 field_55305 = new class_10444();
    public final class_10444 field_55307 = new class_10444();
    public class_1799 field_63601 = class_1799.field_8037;
    public class_1799 field_63602 = class_1799.field_8037;

    public static void method_65577(class_1309 entity, class_10426 state, class_10442 itemModelManager, float tickProgress) {
        boolean rightHanded = entity.method_6068() == class_1306.field_6183;
        state.field_63601 = rightHanded ? entity.method_6047() : entity.method_6079();
        state.field_63602 = rightHanded ? entity.method_6079() : entity.method_6047();
        itemModelManager.method_65597(state.field_55305, state.field_63601, class_811.field_4320, entity);
        itemModelManager.method_65597(state.field_55307, state.field_63602, class_811.field_4323, entity);
    }
}
