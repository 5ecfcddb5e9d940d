package com.renralia.host;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import sun.misc.Unsafe;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Job tests: each runs a fresh install of the game in a new process, in the start's launcher, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = {BitmapSurface.class, BitmapSurface.Video.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class GameTestBase {
	protected GameLauncher game;
	/** What was printed since boot: the launcher's lines and the server stand-in's log. */
	protected final StringBuffer printed = new StringBuffer();
	private PrintStream out;

	@Before
	public void boot() throws Exception {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.append((char) b);
			}
		}, true));
		game = new GameLauncher();
		newProcess();
		game.boot();
	}

	@After
	public void close() throws Exception {
		try {
			game.close();
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * Robolectric keeps one class loader for all tests, so the game's static fields would carry over from the test
	 * before. For each game class already initialized, this sets every static field that is not final back to what
	 * its static initializer gives a new process: a constant, a new object of a class made with no arguments, a new
	 * empty array, or the type's default. A field set there in any other way keeps its value.
	 */
	private static void newProcess() throws Exception {
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Path root = Paths.get(AppKoiGame.class.getResource("AppKoiGame.class").toURI());
		for (String part : AppKoiGame.class.getName().split("\\.")) {
			root = root.getParent();
		}
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : files) {
			Class<?> type = Class.forName(root.relativize(file).toString().replace(".class", "").replace('/', '.'), false, AppKoiGame.class.getClassLoader());
			if (type.isEnum() || unsafe.shouldBeInitialized(type)) {
				continue;
			}
			ClassNode node = new ClassNode();
			new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			Map<String, Object> initial = new HashMap<String, Object>();
			for (MethodNode method : node.methods) {
				for (AbstractInsnNode insn = method.name.equals("<clinit>") ? method.instructions.getFirst() : null; insn != null; insn = insn.getNext()) {
					if (insn.getOpcode() == Opcodes.PUTSTATIC && ((FieldInsnNode) insn).owner.equals(node.name)) {
						String name = ((FieldInsnNode) insn).name;
						initial.put(name, initial.containsKey(name) ? KEEP : valueOf(insn.getPrevious()));
					}
				}
			}
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				Object value = initial.get(field.getName());
				if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || value == KEEP || field.isSynthetic()) {
					continue;
				}
				Class<?> kind = field.getType();
				field.setAccessible(true);
				if (value instanceof Type) {
					Constructor<?> make = Class.forName(((Type) value).getClassName(), true, type.getClassLoader()).getDeclaredConstructor();
					make.setAccessible(true);
					value = make.newInstance();
				} else if (value instanceof Object[]) {
					Object[] array = (Object[]) value;
					value = Array.newInstance(array[0] instanceof Class ? (Class<?>) array[0]
							: Class.forName(((Type) array[0]).getClassName(), false, type.getClassLoader()), (Integer) array[1]);
				} else if (value instanceof Integer && kind != int.class) {
					int number = (Integer) value;
					value = kind == boolean.class ? (Object) (number != 0) : kind == char.class ? (Object) (char) number
							: kind == short.class ? (Object) (short) number : kind == byte.class ? (Object) (byte) number : value;
				} else if (value == null && kind.isPrimitive()) {
					value = Array.get(Array.newInstance(kind, 1), 0);
				}
				field.set(null, value);
			}
		}
	}

	private static final Object KEEP = new Object();

	/**
	 * What the instruction before a PUTSTATIC gives: a constant, null, a Type (made with no arguments), {component,
	 * length} (a new empty array), or KEEP.
	 */
	private static Object valueOf(AbstractInsnNode insn) {
		int op = insn.getOpcode();
		Object length = op == Opcodes.NEWARRAY || op == Opcodes.ANEWARRAY ? valueOf(insn.getPrevious()) : null;
		if (length instanceof Integer) {
			return new Object[] {op == Opcodes.ANEWARRAY ? Type.getObjectType(((TypeInsnNode) insn).desc)
					: new Class<?>[] {boolean.class, char.class, float.class, double.class, byte.class, short.class, int.class, long.class}[((IntInsnNode) insn).operand - Opcodes.T_BOOLEAN],
					length};
		} else if (op == Opcodes.ACONST_NULL) {
			return null;
		} else if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
			return op - Opcodes.ICONST_0;
		} else if (op == Opcodes.LCONST_0 || op == Opcodes.LCONST_1) {
			return (long) (op - Opcodes.LCONST_0);
		} else if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) {
			return (float) (op - Opcodes.FCONST_0);
		} else if (op == Opcodes.DCONST_0 || op == Opcodes.DCONST_1) {
			return (double) (op - Opcodes.DCONST_0);
		} else if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) {
			return ((IntInsnNode) insn).operand;
		} else if (op == Opcodes.LDC && !(((LdcInsnNode) insn).cst instanceof Type)) {
			return ((LdcInsnNode) insn).cst;
		} else if (op == Opcodes.INVOKESPECIAL && ((MethodInsnNode) insn).desc.equals("()V") && insn.getPrevious().getOpcode() == Opcodes.DUP
				&& insn.getPrevious().getPrevious().getOpcode() == Opcodes.NEW) {
			return Type.getObjectType(((MethodInsnNode) insn).owner);
		}
		return KEEP;
	}

	/** Runs one launcher command, which must be taken (no message, no crash); gives the state line. */
	protected String run(String line) throws Exception {
		String out = game.run(line).trim();
		assertTrue(line + ": " + out, out.startsWith("gameMode"));
		return out;
	}

	protected void await(BooleanSupplier until) throws InterruptedException {
		game.await(until, 20000);
	}

	protected static boolean mode(int gameMode, int menuMode) {
		return MainView.gameMode == gameMode && MainView.menuMode == menuMode;
	}

	/** Whether layout slot i (AppKoiGame.layoutRfiles_en) is shown. */
	protected static boolean shows(int slot) {
		return AppKoiGame.FrameLayoutMain != null && AppKoiGame.FrameLayoutMain[slot] != null
				&& AppKoiGame.FrameLayoutMain[slot].isShown();
	}

	/** The game's last frame on its surface. */
	protected static Bitmap frame() {
		return ((BitmapSurface) Shadow.extract(ApiPackageMgr.getMainView())).holder.frame();
	}

	/** The game's settings preferences. */
	protected static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase(), 0);
	}

	/** Clicks the view R.id.NAME once it is shown and reacts to the finger, as a user tries again. */
	protected void click(String name) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !game.run("click " + name).startsWith("  gameMode"); game.run("wait 50")) {
			assertTrue("no click on " + name + ": " + game.run("click " + name), System.currentTimeMillis() < end);
		}
	}

	/** A fresh install up to the start-up checks' data-download question: ad-conversion relaunch, movie, agreement. */
	protected void toDownload() throws Exception {
		agree();
		await(() -> mode(13, 5) && game.dialog() != null);
	}

	/** The tap on the title screen, and the agreement: both boxes, Agree, OK. */
	protected void agree() throws Exception {
		click("title");
		click("imgButton_termsCheckBox");
		click("imgButton_privacyPolicyCheckBox");
		click("imgButton_agreeButton");
		click("imgButton_ok");
	}

	/** Then the asset download, the sign-up name, and the title menu (tutorial). */
	protected void toTitle() throws Exception {
		toDownload();
		run("dialog positive");
		click("editTextLastName");
		run("type editTextLastName Sato");
		run("type editTextFirstName Yui");
		run("click buttonChangePlayName");
		await(() -> mode(4, 0));
	}

	/** Then the tutorial's story button and its prologue: the first scenario plays. */
	protected void toPlay() throws Exception {
		toTitle();
		click("tuto_button_top_story");
		click("tuto_button_cate_prologue");
		await(() -> MainView.gameMode == 5 && shows(1));
	}
}
