package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.Message;

import java.util.function.BiFunction;

/** Stand-in for Brigadier Dynamic2CommandExceptionType: an error whose message is built from two values. */
public class Dynamic2CommandExceptionType implements CommandExceptionType {
    /**
     * Takes a java.util.function.BiFunction, where Brigadier declares its own nested Function
     * interface. A lambda fits either.
     */
    private final BiFunction<Object, Object, Message> function;

    public Dynamic2CommandExceptionType(BiFunction<Object, Object, Message> function) { this.function = function; }

    public CommandSyntaxException create(Object a, Object b) {
        return new CommandSyntaxException(this, function.apply(a, b));
    }

    public CommandSyntaxException createWithContext(ImmutableStringReader reader, Object a, Object b) {
        return new CommandSyntaxException(this, function.apply(a, b), reader.getString(), reader.getCursor());
    }
}
