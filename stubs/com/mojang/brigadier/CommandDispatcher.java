// Stand-in for Brigadier: holds the command tree, runs command lines and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Parses input (a command line without its slash) and runs the command of the node where it ends. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = parseNodes(new StringReader(input), context, false);
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /** Lists the completions of input's last, partly typed word: literals it begins, the argument's suggestions. */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        // Brigadier takes parse results here and returns a future; this stub parses the text and
        // returns the list.
        ArgumentBuilder<S, ?> node = parseNodes(reader, context, true);
        SuggestionsBuilder builder = new SuggestionsBuilder(reader.getRemaining());
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(builder.getRemaining())) builder.suggest(literal.getLiteral());
            } else {
                SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider();
                if (provider != null) provider.getSuggestions(context, builder).join();
            }
        }
        return builder.build();
    }

    /** Walks the tree one word a node; with lastWordOpen the word no space follows yet is left unread. */
    private ArgumentBuilder<S, ?> parseNodes(StringReader reader, CommandContext<S> context, boolean lastWordOpen)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead() && !(lastWordOpen && reader.getRemaining().indexOf(' ') < 0)) {
            node = parseChild(node, reader, context);
            if (reader.canRead()) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected a space: " + reader.getRemaining());
                reader.skip();
            }
        }
        return node;
    }

    /** Reads the next word as a literal child by name, else as the argument child, keeping its value by name. */
    private ArgumentBuilder<S, ?> parseChild(ArgumentBuilder<S, ?> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        String word = reader.getRemaining().split(" ", 2)[0];
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                reader.readUnquotedString();
                return child;
            }
        }
        // Only the first argument child is tried; Brigadier tries each.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                context.putArgument(argument.getName(), argument.getType().parse(reader));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or misplaced word: " + word);
    }
}
