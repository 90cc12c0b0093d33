// Stand-in for Minecraft's EntityModelLayer (intermediary class_5601): names one model layer.
package net.minecraft;

public record class_5601(class_2960 standinId, String standinName) {
    @Override
    public String toString() {
        return standinId + "#" + standinName;
    }
}
