package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier CommandExceptionType: the kind of a CommandSyntaxException. */
public interface CommandExceptionType {
}
