// Stand-in for Brigadier's CommandDispatcher: parses command text word by word through the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = CommandNode.literal("");

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(CommandNode<S> command) {
        root.then(command);
        return command;
    }

    /** Stops at the first word that no usable child accepts; the reader's cursor marks that place. */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead() && node != null) {
            node = node.parseChild(reader, context);
            if (node != null && reader.canRead()) {
                reader.skip();
            }
        }
        return new ParseResults<>(context, reader);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandContext<S> context = parse.getContext();
        if (parse.getReader().canRead() || context.getCommand() == null) {
            // One message for every failure here; Brigadier tells an unknown command from a bad
            // argument.
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return context.getCommand().run(context);
    }
}
