// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs lines, offers suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader at = new StringReader(parse.getInput());
        at.setCursor(parse.getCursor());
        if (parse.getCursor() < parse.getInput().length()) {
            if (parse.getException() != null) throw parse.getException();
            throw CommandSyntaxException.standin(parse.getNode() == root ? "Unknown command" : "Incorrect argument for command", at);
        }
        // Runs only the last node's command with the gathered arguments. Brigadier also follows
        // redirects with their modifiers and forks and reports to a result consumer, none of which
        // happens in this stub.
        Command<S> command = parse.getNode().getCommand();
        if (command == null) throw CommandSyntaxException.standin("Unknown command", at);
        return command.run(new CommandContext<>(parse.getSource(), parse.getInput(), parse.arguments(), command));
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader reader, S source) {
        return parseNodes(root, reader, source, new LinkedHashMap<>());
    }

    // Tries each usable child (a matching literal shuts out arguments) and keeps the result that reads furthest.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, ParsedArgument<S, ?>> args) {
        int start = reader.getCursor();
        ParseResults<S> best = null;
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        CommandNode<S> literal = null;
        if (reader.canRead()) {
            int end = reader.getString().indexOf(' ', start);
            String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
            CommandNode<S> child = node.getChild(word);
            if (child instanceof LiteralCommandNode<S>) literal = child;
        }
        if (literal != null) children = List.of(literal);
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, ParsedArgument<S, ?>> childArgs = new LinkedHashMap<>(args);
            ParseResults<S> result;
            try {
                if (child instanceof LiteralCommandNode<S> lit) {
                    String rest = reader.getRemaining();
                    if (!rest.equals(lit.getLiteral()) && !rest.startsWith(lit.getLiteral() + " ")) continue;
                    reader.setCursor(start + lit.getLiteral().length());
                } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    Object value = arg.getType().parse(reader);
                    childArgs.put(arg.getName(), new ParsedArgument<>(start, reader.getCursor(), value));
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.standin("Expected whitespace to end one argument, but found trailing data", reader);
                }
                if (reader.canRead()) {
                    reader.skip();
                    CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
                    result = parseNodes(next, reader, source, childArgs);
                    if (result.getNode() == next && result.getCursor() < reader.getString().length() && result.getException() == null) {
                        result = new ParseResults<>(reader.getString(), source, child, childArgs, reader.getCursor(), null);
                    }
                } else {
                    result = new ParseResults<>(reader.getString(), source, child, childArgs, reader.getCursor(), null);
                }
            } catch (CommandSyntaxException e) {
                result = new ParseResults<>(reader.getString(), source, node, args, start, e);
            }
            if (best == null || result.getCursor() > best.getCursor()
                    || result.getCursor() == best.getCursor() && best.getException() != null && result.getException() == null) {
                best = result;
            }
        }
        reader.setCursor(start);
        return best != null ? best : new ParseResults<>(reader.getString(), source, node, args, start, null);
    }

    /** Proposals for the last (partial) word of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        // Splits at the last space and re-parses the text before it. Brigadier instead finds the
        // node from the parse's own context at the cursor, so the two can differ where an argument
        // itself holds a space.
        int cut = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, ParsedArgument<S, ?>> args = new LinkedHashMap<>();
        if (cut > 0) {
            ParseResults<S> prefix = parse(input.substring(0, cut - 1), parse.getSource());
            if (prefix.getCursor() < cut - 1) return Suggestions.empty();
            node = prefix.getNode().getRedirect() != null ? prefix.getNode().getRedirect() : prefix.getNode();
            args = prefix.arguments();
        }
        String partial = input.substring(cut).toLowerCase(Locale.ROOT);
        List<Suggestion> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(parse.getSource())) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                if (lit.getLiteral().toLowerCase(Locale.ROOT).startsWith(partial)) out.add(new Suggestion(cut, lit.getLiteral()));
            } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                CommandContext<S> context = new CommandContext<>(parse.getSource(), input, args, null);
                SuggestionsBuilder builder = new SuggestionsBuilder(input, cut);
                try {
                    Suggestions s = arg.getCustomSuggestions() != null ? arg.getCustomSuggestions().getSuggestions(context, builder).join()
                        : arg.getType().listSuggestions(context, builder).join();
                    out.addAll(s.getList());
                } catch (CommandSyntaxException e) {
                    // no proposals from a provider that fails
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }
}
