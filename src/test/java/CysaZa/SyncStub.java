package CysaZa;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Phone;

/** Starts the stand-in sync server (stubs/SyncServer.java) on loopback for this test JVM, and drives sync screens. */
class SyncStub {
    static Path data;
    static int port;
    static Process server;

    static synchronized String url() throws Exception {
        if (server == null) {
            data = Files.createTempDirectory("syncstub");
            Files.write(data.resolve("accounts.txt"), "alice:serverpw\n".getBytes());
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            server = new ProcessBuilder(java, "stubs/SyncServer.java", String.valueOf(port), data.toString())
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 300; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
        }
        return "http://127.0.0.1:" + port + "/sync";
    }

    static String fileUrl(String name) throws Exception {
        return url().replace("/sync", "/files/alice/" + name);
    }

    static byte[] stored(String name) throws Exception {
        return Files.readAllBytes(data.resolve("files").resolve("alice").resolve(name));
    }

    /** Puts a file on the server as another tool would. */
    static void serve(String name, String content) throws Exception {
        Files.write(data.resolve("files").resolve("alice").resolve(name), content.getBytes("ISO-8859-1"));
    }

    /** Configuration as the user sets it: address, user, server password, mode and import policy. */
    static void configure(String url, String user, String password, boolean serverMode, boolean addsUpdates) throws Exception {
        Screens.menu(3);
        Phone.type("Sync URL", url);
        Phone.type("Upload UserID", user);
        Phone.type("Server Password", password);
        Phone.choose("Sync Server Mode", serverMode ? 0 : 1);
        Phone.choose("Synchronization", addsUpdates ? 1 : 0);
        Phone.command("Ok");
    }

    /** Waits while the transfer alert (or the screen it started from) is up, and returns the screen that follows. */
    static Displayable await(Displayable from) throws Exception {
        Displayable d = Phone.current();
        for (int i = 0; i < 200 && d != null && (d == from || d instanceof javax.microedition.lcdui.Alert
                && ((javax.microedition.lcdui.Alert) d).getString().startsWith("Retrieving")); i++) {
            Thread.sleep(100);
            d = Phone.current();
        }
        return d;
    }

    /** Export from the current records list. */
    static Displayable export(String fileName, int mode, String password) throws Exception {
        Phone.command("Export");
        Phone.type("Output Filename", fileName);
        Phone.choose("Export Records:", mode);
        Phone.type("Password For File", password);
        Phone.command("Sync");
        return await(null);
    }

    /** Import in server mode from the current records list: pick the file, give its password. */
    static Displayable importFile(String fileName, String password) throws Exception {
        Displayable list = Phone.current();
        Phone.command("Import");
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) await(list);
        javax.microedition.lcdui.ChoiceGroup files = (javax.microedition.lcdui.ChoiceGroup) form.get(0);
        int index = -1;
        for (int i = 0; i < files.size(); i++) if (files.getString(i).equals(fileName)) index = i;
        Phone.choose("File:", index);
        Phone.type("Sync Data Password", password);
        Phone.command("Sync");
        return await(null);
    }
}
