package stubhost;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.loading.FMLPaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The server console of the stand-in host: starts the mod and the server (game directory = working directory,
 * world in saves/world, ticking 20 times a second), then runs each line of standard input as the console
 * (permission 4) and prints every message sent to it (failures as "[error] ..."), also those sent later by
 * running jobs. {@code stop} or the end of input posts the stop events and exits 0.
 */
public final class ServerConsole {
    private static CommandSourceStack console;
    private static int printed;

    private ServerConsole() {}

    public static void main(String[] args) throws IOException {
        Host.setWorldDirectory(FMLPaths.GAMEDIR.get().resolve("saves").resolve("world"));
        Host.setAutoTick(true);
        Host.start();
        console = Host.consoleSource();
        System.out.println("[stubhost] Server started. Type a command (e.g. bteopt genopt), or stop.");
        System.out.flush();
        Thread printer = new Thread(ServerConsole::printLoop, "Console printer");
        printer.setDaemon(true);
        printer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals("stop") || line.equals("/stop")) break;
            Host.run(console, line);
            printNew();
        }
        Host.stop();
        printNew();
        System.out.println("[stubhost] Server stopped.");
        System.out.flush();
        System.exit(0);
    }

    private static void printLoop() {
        while (true) {
            printNew();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Prints the messages sent to the console since the last call. */
    private static synchronized void printNew() {
        List<CommandSourceStack.Sent> sent = console.sent();
        for (CommandSourceStack.Sent s : sent.subList(printed, sent.size())) {
            System.out.println(s.success() ? s.text() : "[error] " + s.text());
        }
        printed = sent.size();
        System.out.flush();
    }
}
