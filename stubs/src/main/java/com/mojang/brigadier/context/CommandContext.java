// Stand-in for Brigadier's CommandContext: the source of a command and its parsed arguments.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.HashMap;
import java.util.Map;

public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();
    private Command<S> command;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public void setCommand(Command<S> command) {
        this.command = command;
    }

    /**
     * Brigadier's CommandContext is immutable and filled through CommandContextBuilder; this stub
     * is changed in place.
     */
    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("No argument '" + name + "' of type " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
