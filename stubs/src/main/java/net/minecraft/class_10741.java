// Stand-in for Minecraft's PersistentStateType (intermediary class_10741): a saved state's id, its factory and its codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

/** dataFixType: the game's data fixer type; the stand-in fixes no old data and ignores it. */
public record class_10741<T extends class_18>(String standinId, Supplier<T> standinConstructor, Codec<T> standinCodec,
                                              Object standinDataFixType) {
}
