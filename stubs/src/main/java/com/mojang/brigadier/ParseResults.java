// Stand-in for Brigadier's ParseResults: how far a command line parsed, its arguments and its error if any.
package com.mojang.brigadier;

import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final String input;
    private final S source;
    private final CommandNode<S> node;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final int cursor;
    private final CommandSyntaxException exception;

    ParseResults(String input, S source, CommandNode<S> node, Map<String, ParsedArgument<S, ?>> arguments, int cursor,
            CommandSyntaxException exception) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.cursor = cursor;
        this.exception = exception;
    }

    public String getInput() {
        return input;
    }

    public S getSource() {
        return source;
    }

    /** The last node matched. */
    public CommandNode<S> getNode() {
        return node;
    }

    Map<String, ParsedArgument<S, ?>> arguments() {
        return arguments;
    }

    /** How many characters parsed. */
    public int getCursor() {
        return cursor;
    }

    /** The error that stopped parsing, or null. */
    public CommandSyntaxException getException() {
        return exception;
    }
}
