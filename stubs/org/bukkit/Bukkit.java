// Stand-in for the Bukkit server: main() loads the plugin that plugin.yml names, then runs the
// lines typed on standard input, "<sender> <command> [args...]", the sender being "console" or a
// player's name. The players named as arguments are operators.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

	private static final CommandSender console = new CommandSender("console", permission -> true);
	private static JavaPlugin plugin;

	public static CommandSender getConsoleSender() {
		return console;
	}

	/** Runs a plugin command as the server does for "/command args"; prints any other line. */
	public static boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = plugin.getCommand(words[0]);
		// Unlike Bukkit, which would run it, a command no plugin declares is only printed here, as
		// "<sender> ran /<line>".
		if (command == null) {
			System.out.println(sender.getName() + " ran /" + line);
			return true;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.onEnable();

		List<String> operators = Arrays.asList(args);
		Map<?, ?> permissions = (Map<?, ?>) description.get("permissions");
		Map<String, Player> players = new HashMap<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +", 2);
			if (words.length < 2) {
				continue;
			}
			CommandSender sender = words[0].equals("console") ? console
					: players.computeIfAbsent(words[0], name -> new Player(name, permission -> {
						Object given = permissions.get(permission);
						String byDefault = given == null ? null : String.valueOf(((Map<?, ?>) given).get("default"));
						return "true".equals(byDefault) || "op".equals(byDefault) && operators.contains(name);
					}));
			dispatchCommand(sender, words[1]);
		}
	}

}
