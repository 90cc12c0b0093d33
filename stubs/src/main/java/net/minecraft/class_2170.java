// Stand-in for Minecraft's CommandManager (intermediary class_2170): owns the dispatcher, lets mods register, runs lines.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        // Only mods fill this dispatcher, through the Fabric registration callback; unlike
        // Minecraft's CommandManager, it registers no vanilla commands.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(class_5455.standinGet()), class_5364.field_25421);
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** executeWithPrefix: runs the line (a leading '/' is dropped); errors go to the source as red feedback. Returns the result, 0 on error. */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(e.getRawMessage() instanceof class_2561 t ? t : class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getContext() != null) {
                source.method_9213(class_2561.method_43470(e.getContext()));
            }
            return 0;
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43469("command.failed"));
            e.printStackTrace();
            return 0;
        }
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
        /**
         * This stub has a single constant, while Minecraft's RegistrationEnvironment has three:
         * all, dedicated and integrated.
         */
        field_25421
    }
}
