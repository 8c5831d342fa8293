package javax.microedition.lcdui;

import java.util.Vector;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;

/** Drives the MIDlet running in MicroEmulator (headless) as a user does: commands, selects and keys. */
public class Phone {
    static MIDlet midlet;

    public static synchronized MIDlet start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread(() -> org.microemu.app.Headless.main(
                    new String[] {"--rms", "memory", "--appclassloader", "system", "CysaZa.MilliMain"}));
            host.setDaemon(true);
            host.start();
            host.join(10000); // the host's main returns once startApp has
            for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null
                    || Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null); i++) {
                Thread.sleep(50);
            }
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    public static Display display() {
        return Display.getDisplay(midlet);
    }

    /** True while the MIDlet runs (Exit ends it). */
    public static boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    /** Waits until the events queued so far (screen changes among them) have run. */
    public static void settle() throws Exception {
        if (!running()) return;
        final Object done = new Object();
        final boolean[] ran = {false};
        display().callSerially(() -> { synchronized (done) { ran[0] = true; done.notifyAll(); } });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!ran[0] && running() && System.currentTimeMillis() < end) done.wait(100);
        }
    }

    public static Displayable current() throws Exception {
        settle();
        return running() ? display().getCurrent() : null;
    }

    /** Runs on the event thread, as a key or command from the device would. */
    static void run(Runnable action) throws Exception {
        final Throwable[] failed = {null};
        display().callSerially(() -> {
            try { action.run(); } catch (Throwable t) { failed[0] = t; }
        });
        settle();
        if (failed[0] != null) throw new AssertionError("event failed", failed[0]);
    }

    public static Command find(Displayable d, String label) {
        Vector commands = d.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) return c;
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /** Gives the command with this label to the listener of the current screen. */
    public static Displayable command(String label) throws Exception {
        final Displayable d = current();
        final Command c = find(d, label);
        run(() -> d.getCommandListener().commandAction(c, d));
        return current();
    }

    /** Selects a row of the current (implicit) list and fires its select command. */
    public static Displayable select(int index) throws Exception {
        final List list = (List) current();
        run(() -> {
            list.setSelectedIndex(index, true);
            Command c;
            try {
                java.lang.reflect.Field f = List.class.getDeclaredField("selCommand");
                f.setAccessible(true);
                c = (Command) f.get(list);
            } catch (Exception e) { throw new RuntimeException(e); }
            list.getCommandListener().commandAction(c, list);
        });
        return current();
    }

    /** A key on the current canvas. */
    public static Displayable key(int keyCode) throws Exception {
        final Canvas canvas = (Canvas) current();
        run(() -> canvas.keyPressed(keyCode));
        return current();
    }

    static Item item(Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) return form.get(i);
        }
        throw new AssertionError("no item " + label + " on " + form.getTitle());
    }

    public static TextField field(String label) throws Exception {
        return (TextField) item((Form) current(), label);
    }

    /** Types into the field with this label, and the form hears of it as of a user's edit. */
    public static void type(String label, String text) throws Exception {
        final Form form = (Form) current();
        final Item item = item(form, label);
        run(() -> { ((TextField) item).setString(text); form.fireItemStateListener(item); });
    }

    /** Picks option index of the choice group with this label. */
    public static void choose(String label, int index) throws Exception {
        final Form form = (Form) current();
        final Item item = item(form, label);
        run(() -> { ((ChoiceGroup) item).setSelectedIndex(index, true); form.fireItemStateListener(item); });
    }
}
