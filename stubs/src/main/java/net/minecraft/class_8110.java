// Stand-in for Minecraft's DamageType (intermediary class_8110): its message id, read from damage_type JSON.
package net.minecraft;

import com.google.gson.JsonObject;

public class class_8110 {
    private final String messageId;

    public class_8110(String messageId) { this.messageId = messageId; }

    public String standinMessageId() { return messageId; }

    public static class_8110 standinParse(class_2960 id, JsonObject json) {
        return new class_8110(json.has("message_id") ? json.get("message_id").getAsString() : id.method_12832());
    }
}
