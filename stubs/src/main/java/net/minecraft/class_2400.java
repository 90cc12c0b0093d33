// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400): a particle type with no parameters, itself its effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(boolean alwaysShow) {
        super(alwaysShow);
    }

    @Override
    public class_2400 method_10295() {
        return this;
    }
}
