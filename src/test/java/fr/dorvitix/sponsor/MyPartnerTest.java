package fr.dorvitix.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the stand-in server in a temporary folder as its users do: typed lines in, printed
 * messages and the files under plugins/MyPartner/ out.
 */
public class MyPartnerTest {

	private static final List<String> HELP = Arrays.asList(
			"p1: §e/partner generate §7- get your partner code",
			"p1: §e/partner add <code> §7- become the partner of a code's owner",
			"p1: §e/partner claim §7- claim a reward for each new partner");

	/**
	 * A fresh folder per test, so config and data files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Process server;
	private PrintWriter in;
	private BufferedReader out;

	private List<String> start(String... operators) throws IOException {
		// The child JVM reuses this JVM's java binary and classpath, so the stubs, the plugin and
		// SnakeYAML all resolve there.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.Bukkit"));
		// Names passed here become operators, which is what grants permissions whose default is
		// "op".
		command.addAll(Arrays.asList(operators));
		// Merging stderr into stdout makes a server stack trace appear among the lines that type
		// collects.
		server = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		in = new PrintWriter(new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8), true);
		out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		// Typing nothing still sends the marker, so this returns what onEnable printed.
		return type();
	}

	/** Types the lines and returns what the server prints while it runs them. */
	private List<String> type(String... lines) throws IOException {
		for (String line : lines) {
			in.println(line);
		}
		// "end" is not a plugin command, so the server echoes "console ran /end"; it reads input
		// in order, so that echo follows all output of the earlier lines.
		in.println("console end");
		List<String> printed = new ArrayList<>();
		for (String line = out.readLine(); !"console ran /end".equals(line); line = out.readLine()) {
			// A null line means the server's output closed, so the process ended before reaching
			// the marker.
			assertNotNull("the server stopped after " + printed, line);
			printed.add(line);
		}
		return printed;
	}

	@After
	public void stop() {
		server.destroy();
	}

	private File file(String name) {
		return new File(folder.getRoot(), "plugins/MyPartner/" + name);
	}

	private String read(String name) throws IOException {
		return Files.readString(file(name).toPath());
	}

	private void edit(String from, String to) throws IOException {
		Files.writeString(file("config.yml").toPath(), read("config.yml").replace(from, to));
	}

	private String generate(String player) throws IOException {
		String message = type(player + " partner generate").get(0);
		// The code follows the last colour code, so two characters are skipped: "…§eAbC123" gives
		// "AbC123".
		return message.substring(message.lastIndexOf('§') + 2);
	}

	@Test
	public void startWritesTheConfigAndTheBannerUnlessDisabled() throws IOException {
		List<String> banner = start();
		assertTrue(file("config.yml").isFile());
		assertEquals(8, banner.size());
		assertTrue(banner.get(2).startsWith("console: §a  ______   | \\  / |"));

		// The server is stopped before the edit so that the second start reads the changed file;
		// saveDefaultConfig does not overwrite an existing config.
		server.destroy();
		edit("enable: true", "enable: false");
		assertEquals(Arrays.asList(), start());
		assertEquals(Arrays.asList("p1: /partner has no executor; nothing runs"), type("p1 partner"));
	}

	@Test
	public void helpIsShownToPlayersOnly() throws IOException {
		start();
		assertEquals(HELP, type("p1 partner"));
		assertEquals(HELP, type("p1 partner help"));
		assertEquals(Arrays.asList("console: §cOnly a player can use this command."), type("console partner help"));
	}

	@Test
	public void generateStoresOneCodePerPlayer() throws IOException {
		start();
		String code = generate("p1");
		assertTrue(code, code.matches("[A-Za-z0-9]{6}"));
		assertTrue(read("data/codedata.yml").contains("code:\n  " + code + ": p1\nplayer:\n  p1: " + code));
		assertEquals(Arrays.asList("p1: §cYou already have a partner code: §e" + code), type("p1 partner generate"));
	}

	@Test
	public void addJoinsACodeOnceAndRefusesTheRest() throws IOException {
		start();
		String code = generate("p1");
		assertEquals(Arrays.asList("p2: §aYou are now the partner of §ep1", "p3: §aYou are now the partner of §ep1"),
				type("p2 partner add " + code, "p3 partner add " + code));
		assertEquals(code + ":\n- p2\n- p3\n", read("data/partnerdata.yml"));
		assertEquals(code + ":\n- p2\n- p3\n", read("data/playerData.yml"));
		assertTrue(read("data/already.yml").contains("  p3:\n    partner: p1\n    already: true"));

		assertEquals(Arrays.asList("p4: §cUsage: /partner add <code>", "p4: §cUsage: /partner add <code>",
				"p4: §cThis code does not exist.", "p1: §cYou cannot be your own partner.",
				"p2: §cYou are already the partner of §ep1"),
				type("p4 partner add", "p4 partner add " + code + " more", "p4 partner add nope",
						"p1 partner add " + code, "p2 partner add " + code));
	}

	@Test
	public void claimRedeemsOncePerNewPartner() throws IOException {
		start();
		String code = generate("p1");
		type("p2 partner add " + code, "p3 partner add " + code);
		// Two partners joined, so p1's first claim dispatches two give commands through the
		// console before the summary.
		assertEquals(Arrays.asList("console ran /give p1 diamond 1", "console ran /give p1 diamond 1",
				"p1: §aYou claimed §e2 §areward(s).", "p1: §cYou have nothing to claim.",
				"p4: §cYou have no partner code: /partner generate"),
				type("p1 partner claim", "p1 partner claim", "p4 partner claim"));
	}

	@Test
	public void mpaReloadsTheConfigForOperatorsOnly() throws IOException {
		start("p1");
		List<String> help = Arrays.asList("p1: §e/mpa reload §7- reload the configuration");
		assertEquals(help, type("p1 mpa"));
		assertEquals(help, type("p1 mpa foo"));
		assertEquals(Arrays.asList("p2: §cYou do not have permission to do that."), type("p2 mpa reload"));

		// Raising the code length from 6 to 10 checks that reload really rereads config.yml.
		edit("lenght: 6", "lenght: 10");
		assertEquals(Arrays.asList("p1: §aConfiguration reloaded."), type("p1 mpa reload"));
		assertEquals(10, generate("p2").length());
	}

}
