// Stand-in for Fabric Loader's @Environment: marks side-only code (not stripped here; the stand-in runs the client side).
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
