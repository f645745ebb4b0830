package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge 43 FMLPaths: the game directory (working directory, or system property stubhost.gamedir) and its config folder. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        String dir = System.getProperty("stubhost.gamedir");
        Path game = (dir != null ? Path.of(dir) : Path.of("")).toAbsolutePath().normalize();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
