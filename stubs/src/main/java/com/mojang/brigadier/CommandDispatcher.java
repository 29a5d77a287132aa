// Stand-in for Brigadier: only what the energymeter mod calls, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parseNodes(root, reader, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // Tries the usable children that fit the next word in turn; the first that reads to the end of
    // the input with a command there wins and its argument values are kept.
    private Command<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
                Command<S> command;
                if (reader.canRead()) {
                    reader.skip();
                    command = parseNodes(child, reader, source, childArguments);
                } else if ((command = child.getCommand()) == null) {
                    throw new CommandSyntaxException("Unknown command", reader.getString(), reader.getCursor());
                }
                arguments.putAll(childArguments);
                // The first child that parses is taken at once; Brigadier instead parses every
                // relevant child and keeps the best result.
                return command;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), start);
    }
}
