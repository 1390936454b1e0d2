// Stand-in for Brigadier's command nodes and their builders, in one class: a literal word or an
// argument, who may use it, what it runs and the nodes that may follow it.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> argument;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private CommandNode(String name, ArgumentType<?> argument) {
        this.name = name;
        this.argument = argument;
    }

    public static <S> CommandNode<S> literal(String name) {
        return new CommandNode<>(name, null);
    }

    public static <S> CommandNode<S> argument(String name, ArgumentType<?> type) {
        return new CommandNode<>(name, type);
    }

    public CommandNode<S> then(CommandNode<S> child) {
        // A child with a name already taken replaces the old one, where Brigadier merges the two.
        children.put(child.name, child);
        return this;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandNode<S> getChild(String childName) {
        return children.get(childName);
    }

    /**
     * The first child the source may use that accepts the next word, which goes into the context;
     * or null, with the reader back where it was.
     */
    public CommandNode<S> parseChild(StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        // Children are tried in insertion order and the first fit wins, while Brigadier prefers a
        // matching literal over arguments.
        for (CommandNode<S> child : children.values()) {
            reader.setCursor(start);
            if (child.requirement.test(context.getSource()) && child.accept(reader, context)
                    && (!reader.canRead() || reader.peek() == ' ')) {
                context.setCommand(child.command);
                return child;
            }
        }
        reader.setCursor(start);
        return null;
    }

    private boolean accept(StringReader reader, CommandContext<S> context) {
        if (argument == null) {
            return reader.readUnquotedString().equals(name);
        }
        try {
            context.putArgument(name, argument.parse(reader));
            return true;
        } catch (CommandSyntaxException rejected) {
            return false;
        }
    }
}
