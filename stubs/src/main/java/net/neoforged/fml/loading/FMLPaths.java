// Stand-in for the NeoForge host: the game's folders (the game sets GAMEDIR at start).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public Path get() { return path; }

    public void set(Path path) { this.path = path.toAbsolutePath().normalize(); }
}
