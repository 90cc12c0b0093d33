// Stand-in for Minecraft's ServerWorldAccess (intermediary class_5425): what spawn rules and mob setup read from a server world.
package net.minecraft;

public interface class_5425 extends class_1922 {
    class_1267 method_8407();

    class_1266 method_8404(class_2338 pos);

    class_6880<class_1959> method_23753(class_2338 pos);

    class_5217 method_8401();

    class_5819 method_8409();

    boolean method_22347(class_2338 pos);

    boolean method_8649(class_1297 entity);
}
