// Stand-in for Brigadier's CommandContext: the source, the input and the parsed arguments of one run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> arg = arguments.get(name);
        if (arg == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = arg.getResult();
        // Only int, double and boolean map to wrappers here, so long.class or any other primitive
        // always throws below; Brigadier maps every primitive.
        if (clazz == int.class) clazz = castPrimitive(Integer.class);
        else if (clazz == double.class) clazz = castPrimitive(Double.class);
        else if (clazz == boolean.class) clazz = castPrimitive(Boolean.class);
        if (!clazz.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return clazz.cast(result);
    }

    @SuppressWarnings("unchecked")
    private static <V> Class<V> castPrimitive(Class<?> c) {
        return (Class<V>) c;
    }
}
