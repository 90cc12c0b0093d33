// Stand-in for Minecraft's WorldProperties (intermediary class_5217): the world's time of day.
package net.minecraft;

public class class_5217 {
    private long timeOfDay;

    public long method_217() {
        return timeOfDay;
    }

    public void standinSetTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }
}
