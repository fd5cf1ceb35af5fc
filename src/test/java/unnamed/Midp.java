package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import ru.lanvetia.stab.STABMIDlet;

/**
 * A MIDP context in the test JVM (MicroEmulator without a window), the game built as STABMIDlet
 * builds it, and the means to run its frames and press its keys.
 */
public class Midp {
    /**
     * Key codes as the emulated device hands them to keyPressed.
     */
    public static final int LEFT_SOFT = -1, RIGHT_SOFT = -4, FIRE = -26, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62;

    private static Common common;
    public static MemoryRecordStoreManager records;

    public STABMIDlet midlet;
    public MainCanvas canvas;
    private final Image frame = Image.createImage(132, 176);

    static {
        init();
    }

    static synchronized void init() {
        // Set on every call, before the once-only setup below.
        System.setProperty("microedition.locale", "en-US");
        // Runs once per JVM; the static block and MusicPlayerTest both call it.
        if (common != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources come from the test class path.
            public InputStream getResourceAsStream(String name) {
                return Midp.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        common = new Common(context) {
            {
                try {
                    // The built descriptor must exist at target/stab.jad, or class setup fails.
                    jad.read(new FileInputStream("target/stab.jad"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        MIDletBridge.setMicroEmulator(common);
        common.initParams(new ArrayList(), new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** A new phone: empty storage, then the game built as the phone builds it. */
    public Midp() {
        this(new MemoryRecordStoreManager());
    }

    /**
     * The game started on storage; its loop thread stops by the end of its first frame, so the test
     * runs the frames itself.
     */
    public Midp(MemoryRecordStoreManager storage) {
        // Static, so a later Midp(Midp.records) starts a second game on the first one's saves.
        records = storage;
        common.setRecordStoreManager(storage);
        midlet = new STABMIDlet();
        canvas = (MainCanvas) get(midlet, "canvas");
        // The host's showNotify, on its event thread, opens the loop's update gate
        // (suspendMonitor). Once it has, the loop's update gate is one that nothing opens, and the
        // loop thread waits on that gate or, after one update, on the render gate for a paint;
        // neither leads to an update.
        Thread loop = (Thread) get(midlet, "gameLoop");
        Gate closed = new Gate(false);
        while (!(Boolean) get(get(canvas, "suspendMonitor"), "open")) {
            Thread.yield();
        }
        set(loop, "updateGate", closed);
        // Waits until the loop thread is parked on one of the gates, so its updates never run
        // alongside the test's frames.
        while (!waitsOn(loop, closed) && !waitsOn(loop, get(canvas, "renderMonitor"))) {
            Thread.yield();
        }
    }

    /** Whether thread waits on the monitor of gate. */
    private static boolean waitsOn(Thread thread, Object gate) {
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
        // The monitor is matched by identity hash, the only handle ThreadInfo gives.
        return info.getThreadState() == Thread.State.WAITING && info.getLockInfo() != null
                && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(gate);
    }

    public void step(int frames) {
        for (int i = 0; i < frames; ++i) {
            // Every frame is 50 ms, painted to an offscreen image.
            canvas.update(50);
            canvas.paint(frame.getGraphics());
        }
    }

    public void press(int keyCode) {
        // A press takes two frames: one held, one released.
        canvas.keyPressed(keyCode);
        step(1);
        canvas.keyReleased(keyCode);
        step(1);
    }

    /** Runs frames until done holds; fails after limit frames. */
    public void until(BooleanSupplier done, int limit) {
        for (int i = 0; !done.getAsBoolean(); ++i) {
            if (i == limit) {
                throw new AssertionError("not reached in " + limit + " frames");
            }
            step(1);
        }
    }

    /** Waits for the menu page id to take input. */
    public ListMenu menu(int id) {
        // Screens 1 and 4 are the ones that show the list menu.
        until(() -> screen() == 1 || screen() == 4, 200);
        ListMenu menu = (ListMenu) get(canvas, "listMenu");
        until(() -> (Integer) get(menu, "menuId") == id && (Integer) get(menu, "state") == 1, 200);
        return menu;
    }

    /** From the start to the main menu, answering the sound question. */
    public ListMenu mainMenu(boolean sound) {
        // Menu 16 is the sound question: left soft key for yes, right for no.
        menu(16);
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        return menu(1);
    }

    /** In a menu page, moves down to row and selects it. */
    public void choose(int page, int row) {
        ListMenu menu = menu(page);
        // Goes only downward, wrapping; the row must exist or this never ends.
        while ((Integer) get(menu, "selectedIndex") != row) {
            press(DOWN);
        }
        press(LEFT_SOFT);
    }

    public int screen() {
        return ((Integer) get(canvas, "screen")).intValue();
    }

    public static void set(Object owner, String name, Object value) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of owner, or a static field when owner is a class. */
    public static Object get(Object owner, String name) {
        try {
            // For a static field, field.get ignores its argument.
            Field field = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
