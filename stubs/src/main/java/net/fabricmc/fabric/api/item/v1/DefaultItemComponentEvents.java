// Stand-in for Fabric API's DefaultItemComponentEvents: MODIFY is fired once by the stand-in items after registration.
package net.fabricmc.fabric.api.item.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1792;
import net.minecraft.class_9323;

public final class DefaultItemComponentEvents {
    public static final Event<ModifyCallback> MODIFY = EventFactory.createArrayBacked(ModifyCallback.class, ls -> context -> {
        for (ModifyCallback l : ls) l.modify(context);
    });

    private DefaultItemComponentEvents() {}

    @FunctionalInterface
    public interface ModifyCallback {
        void modify(ModifyContext context);
    }

    /** Changes one item's default components through a builder holding them. */
    @FunctionalInterface
    public interface ModifyContext {
        void modify(class_1792 item, Consumer<class_9323.class_9324> builderConsumer);
    }
}
