package stubhost;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.loading.FMLPaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The server console of the stand-in host: starts the mod and the server (game directory = working directory,
 * world in saves/world, ticking 20 times a second), then runs each line of standard input as the console
 * (permission 4) and prints every message sent to it. {@code stop} or the end of input stops the server.
 */
public final class ServerConsole {
    private ServerConsole() {}

    public static void main(String[] args) throws IOException {
        Host.setWorldDirectory(FMLPaths.GAMEDIR.get().resolve("saves").resolve("world"));
        Host.setAutoTick(true);
        Host.start();
        System.out.println("[stubhost] Server started. Type a command (e.g. bteopt genopt), or stop.");
        System.out.flush();
        CommandSourceStack console = Host.consoleSource();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int printed = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            printed = print(console, printed);
            if (line.isEmpty()) continue;
            if (line.equals("stop") || line.equals("/stop")) break;
            Host.run(console, line);
            printed = print(console, printed);
        }
        Host.stop();
        print(console, printed);
        System.out.println("[stubhost] Server stopped.");
        System.out.flush();
        System.exit(0);
    }

    /** Prints the messages sent to the console since the last call; failures are marked. */
    private static int print(CommandSourceStack console, int from) {
        var sent = console.sent();
        for (var s : sent.subList(from, sent.size())) {
            System.out.println(s.success() ? s.text() : "[error] " + s.text());
        }
        System.out.flush();
        return sent.size();
    }
}
