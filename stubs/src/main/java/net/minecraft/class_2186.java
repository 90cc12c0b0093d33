// Stand-in for Minecraft's EntityArgumentType (intermediary class_2186), players only: a name, a UUID or @s/@p/@a/@r.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<class_2186.Selector> {
    private static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
        new SimpleCommandExceptionType(class_2561.method_43471("argument.entity.notfound.player"));
    private static final SimpleCommandExceptionType PLAYER_SELECTOR_HAS_ENTITIES =
        new SimpleCommandExceptionType(class_2561.method_43471("argument.player.entities"));
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR =
        new SimpleCommandExceptionType(class_2561.method_43471("argument.entity.selector.unknown"));
    private static final SimpleCommandExceptionType SELECTOR_OPTIONS =
        new SimpleCommandExceptionType(class_2561.method_43470("Selector options are not supported by the stand-in"));

    private class_2186() {
    }

    /** players */
    public static class_2186 method_9308() {
        return new class_2186();
    }

    /** getPlayers: the players the selector names; fails when none match. */
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (players.isEmpty()) throw PLAYER_NOT_FOUND.create();
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // This stub never checks permission, while Minecraft refuses @ selectors from sources
        // below permission level 2.
        if (reader.canRead() && reader.peek() == '@') {
            int start = reader.getCursor();
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            if ("spar".indexOf(c) < 0) {
                reader.setCursor(start);
                throw (c == 'e' ? PLAYER_SELECTOR_HAS_ENTITIES : UNKNOWN_SELECTOR).createWithContext(reader);
            }
            // Minecraft reads selector options in brackets, such as @a[limit=1], but here any '['
            // right after the selector letter is rejected.
            if (reader.canRead() && reader.peek() == '[') throw SELECTOR_OPTIONS.createWithContext(reader);
            return new Selector(c, null);
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return new Selector('n', reader.getString().substring(start, reader.getCursor()));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(List.of("@a", "@p", "@r", "@s"));
        if (context.getSource() instanceof class_2168 source && source.method_9211() != null) {
            for (class_3222 p : source.method_9211().method_3760().method_14571()) candidates.add(p.method_5477().getString());
        }
        return class_2172.method_9265(candidates, builder);
    }

    /** A parsed selector: kind 's', 'p', 'a', 'r', or 'n' for a name (or UUID). */
    public record Selector(char kind, String name) {
        public List<class_3222> resolve(class_2168 source) {
            List<class_3222> all = new ArrayList<>(source.method_9211().method_3760().method_14571());
            switch (kind) {
                case 's':
                    return source.method_44023() != null ? List.of(source.method_44023()) : List.of();
                case 'a':
                    return all;
                case 'p': {
                    class_243 pos = source.method_9222();
                    return all.stream().min(Comparator.comparingDouble(p -> new class_243(p.method_23317(), p.method_23318(), p.method_23321()).method_1025(pos))).map(List::of).orElse(List.of());
                }
                case 'r':
                    return all.isEmpty() ? List.of() : List.of(all.get(source.method_9225().method_8409().method_43048(all.size())));
                default:
                    for (class_3222 p : all) {
                        // A name must match here with exact case, while Minecraft's player lookup
                        // by name ignores case; a UUID match ignores case in both.
                        if (p.method_5477().getString().equals(name) || p.method_5667().toString().equalsIgnoreCase(name)) return List.of(p);
                    }
                    return List.of();
            }
        }
    }
}
