// Stand-in for Minecraft's DamageType (intermediary class_8110): message id and exhaustion, read from damage_type JSON.
package net.minecraft;

import com.google.gson.JsonObject;

public class class_8110 {
    private final String messageId;
    private final float exhaustion;

    public class_8110(String messageId, float exhaustion) {
        this.messageId = messageId;
        this.exhaustion = exhaustion;
    }

    public String standinMessageId() { return messageId; }

    public float standinExhaustion() { return exhaustion; }

    public static class_8110 standinParse(class_2960 id, JsonObject json) {
        String messageId = json.has("message_id") ? json.get("message_id").getAsString() : id.method_12832();
        float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
        return new class_8110(messageId, exhaustion);
    }
}
