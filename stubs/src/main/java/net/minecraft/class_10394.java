// Stand-in for Minecraft's EquipmentAsset (intermediary class_10394): the key type of armour models (none drawn here).
package net.minecraft;

public interface class_10394 {
}
