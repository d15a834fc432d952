// Stand-in for the Bukkit server API: the console or a player; messages are printed as
// "<recipient>: <text>".
package org.bukkit.command;

import java.util.function.Predicate;

public class CommandSender {

	private final String name;
	private final Predicate<String> permissions;

	public CommandSender(String name, Predicate<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.test(permission);
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

}
