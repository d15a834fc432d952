// Stand-in for the Bukkit server API: a player connected to the stand-in server.
package org.bukkit.entity;

import java.util.function.Predicate;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name, Predicate<String> permissions) {
		super(name, permissions);
	}

}
