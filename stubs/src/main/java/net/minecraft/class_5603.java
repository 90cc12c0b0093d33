// Stand-in for Minecraft's ModelTransform (intermediary class_5603): a model part's pivot and rotation.
package net.minecraft;

public record class_5603(float standinPivotX, float standinPivotY, float standinPivotZ, float standinPitch, float standinYaw, float standinRoll) {
    public static class_5603 method_32090(float pivotX, float pivotY, float pivotZ) {
        return method_32091(pivotX, pivotY, pivotZ, 0.0F, 0.0F, 0.0F);
    }

    public static class_5603 method_32091(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        return new class_5603(pivotX, pivotY, pivotZ, pitch, yaw, roll);
    }
}
