// Stand-in for Minecraft's PlayerConfigEntry (intermediary class_11560): a player's entry in the ops list, made from a profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Objects;

public final class class_11560 {
    private final GameProfile profile;

    public class_11560(GameProfile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_11560 other && Objects.equals(profile, other.profile);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(profile);
    }
}
