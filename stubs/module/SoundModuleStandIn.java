// Stand-in for the sound module at the other end of the MIDI cable, so the program's MIDI jobs can
// run without one. It is no rebuilt device: it listens on a TCP port of this machine (raw MIDI bytes
// both ways, one connection at a time) and answers what the program's code sends, as a P2K: the
// identity request, module parameter, name, hardware-config, multisetup and copy-preset messages,
// and MIDI file dumps of the sequences it keeps as .mid files in its folder. In update mode it asks
// for an OS image until one comes, writes it to a file and asks again. Hex bytes typed on its
// standard input go to the program as MIDI. It prints what it receives (<-) and sends (->).
//
// java -cp target/classes SoundModuleStandIn [-port N] [-dir FOLDER] [-update TYPE:PREFIX] [-image FILE]

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class SoundModuleStandIn {
    static final int CHANNELS = 32;
    static final String[] NAME_TYPES = {null, "Preset", "Instrument", "Arp", "Setup", "Demo", "Riff",
        "Pattern", "Song"};
    static final int USER_PRESETS = 512;
    static final int[][] SIMMS = {{2, 1024, 1280}, {6, 512, 640}}; // romID, presets, instruments

    private final File dir;
    private final String updateType;   // null when not in update mode
    private final String updatePrefix;
    private final File imageFile;

    // Parms by id; 130 to 138 are kept per channel, for the channel that parm 129 selects.
    private final Map<Integer, Integer> parms = new HashMap<>();
    private final int[][] channelParms = new int[CHANNELS][];
    // Names given by copy preset, by "type:romID:item".
    private final Map<String, String> names = new HashMap<>();

    private OutputStream out;          // the connection, null between connections
    private volatile boolean waiting;  // update mode: no image header has come yet

    // file dump being received
    private ByteArrayOutputStream inData;
    private File inFile;
    private String inSlot, inType, inName;
    private int inLength, inPacket, inSender;

    // file dump being sent
    private byte[] outData, outLast;
    private int outPos, outPacket, outTo, outFrom;

    SoundModuleStandIn(File dir, String update, File image) {
        this.dir = dir;
        updateType = update == null ? null : update.substring(0, 4);
        updatePrefix = update == null ? null : update.substring(5);
        imageFile = image != null ? image : new File(dir, "image.bin");
        waiting = update != null;
        for (int ch = 0; ch < CHANNELS; ch++) {
            // preset, volume, pan, mix, arp, enable, bank map, program change, romID
            channelParms[ch] = new int[] {0, 127, 64, 0, 0, 1, 0, 1, 0};
        }
        parms.put(385, 2); // MIDI mode multi
    }

    public static void main(String[] args) throws IOException {
        int port = 7400;
        File dir = null, image = null;
        String update = null;
        for (int i = 0; i < args.length; i += 2) {
            String value = i + 1 < args.length ? args[i + 1] : "";
            if (args[i].equals("-port")) {
                port = Integer.parseInt(value);
            } else if (args[i].equals("-dir")) {
                dir = new File(value);
            } else if (args[i].equals("-update") && value.length() >= 5 && value.charAt(4) == ':') {
                update = value;
            } else if (args[i].equals("-image")) {
                image = new File(value);
            } else {
                System.err.println("usage: SoundModuleStandIn [-port N] [-dir FOLDER] [-update TYPE:PREFIX] [-image FILE]");
                System.exit(2);
            }
        }
        if (dir == null) {
            dir = Files.createTempDirectory("sound-module-").toFile();
            dir.deleteOnExit(); // when it is still empty
        }
        dir.mkdirs();
        new SoundModuleStandIn(dir, update, image).run(port);
    }

    void run(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + server.getLocalPort());
        System.out.println("sequences in " + dir);
        if (updateType != null) {
            System.out.println("update mode: requesting type '" + updateType + "' name '" + updatePrefix
                + "...', image to " + imageFile);
            startThread(this::requestImage);
        }
        System.out.flush();
        startThread(this::readTyping);
        while (true) {
            try (Socket socket = server.accept()) {
                synchronized (this) {
                    out = socket.getOutputStream();
                }
                System.out.println("connected");
                read(new BufferedInputStream(socket.getInputStream()));
            } catch (IOException e) {
                System.out.println("connection error: " + e);
            }
            synchronized (this) {
                out = null;
            }
            if (inData != null && inFile == imageFile) {
                waiting = true;
            }
            inData = null;
            outData = null;
            System.out.println("disconnected");
        }
    }

    static void startThread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Splits the byte stream into messages and handles each in arrival order. */
    void read(InputStream in) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        int status = 0, need = 0;
        for (int b; (b = in.read()) >= 0; ) {
            if (b >= 0xF8) {
                handle(new byte[] {(byte) b});
            } else if (b == 0xF7) {
                if (status == 0xF0) {
                    msg.write(b);
                    handle(msg.toByteArray());
                }
                status = 0;
            } else if (b >= 0x80) {
                status = b;
                need = b == 0xF0 ? -1 : (b & 0xE0) == 0xC0 || b == 0xF1 || b == 0xF3 ? 1 : b < 0xF0 || b == 0xF2 ? 2 : 0;
                msg.reset();
                msg.write(b);
                if (need == 0) {
                    handle(msg.toByteArray());
                    status = 0;
                }
            } else if (status != 0) {
                if (msg.size() == 0) {
                    msg.write(status); // running status
                }
                msg.write(b);
                if (msg.size() == need + 1) {
                    handle(msg.toByteArray());
                    msg.reset();
                    if (status >= 0xF0) {
                        status = 0;
                    }
                }
            }
        }
    }

    void handle(byte[] m) {
        System.out.println("<- " + hex(m));
        try {
            if (m.length < 6 || m[0] != (byte) 0xF0) {
                return; // channel and realtime messages need no answer
            }
            if (m[1] == 0x7E && m[3] == 6 && m[4] == 1) {
                identity(m[2]);
            } else if (m[1] == 0x7E && m[3] == 7 && m[4] == 1) {
                fileHeader(m);
            } else if (m[1] == 0x7E && m[3] == 7 && m[4] == 2) {
                filePacket(m);
            } else if (m[1] == 0x7E && m[3] == 7 && m[4] == 3) {
                fileRequest(m);
            } else if (m[1] == 0x7E && m.length == 6 && m[3] >= 0x7B) {
                handshake(m[3], m[4]);
            } else if (m[1] == 0x18 && m[2] == 0x0F && m[4] == 0x55) {
                module(m);
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("could not handle that message: " + e);
        }
    }

    void identity(int dd) {
        String rev = updateType != null ? "PL01" : "1.00";
        send(concat(new byte[] {(byte) 0xF0, 0x7E, (byte) dd, 6, 2, 0x18, 4, 4, 3, 0}, ascii(rev),
            new byte[] {(byte) 0xF7}));
    }

    // ---- module messages F0 18 0F dd 55 cmd ... F7

    void module(byte[] m) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0xF0);
        r.write(0x18);
        r.write(0x0F);
        r.write(m[3]);
        r.write(0x55);
        switch (m[5]) {
        case 0x01: // parm set: count, then id and value words
            for (int i = 7; i + 4 < m.length; i += 4) {
                int v = word(m, i + 2);
                setParm(word(m, i), v > 8191 ? v - 16384 : v);
            }
            return;
        case 0x02: // parm request: count, then id words
            r.write(0x01);
            r.write(2 * m[6]);
            for (int i = 0; i < m[6]; i++) {
                int id = word(m, 7 + 2 * i);
                word(r, id);
                word(r, parm(id));
            }
            break;
        case 0x0C: { // name request: type, item, romID
            int type = m[6], item = word(m, 7), romID = word(m, 9);
            if (type < 1 || type > 8) {
                return;
            }
            r.write(0x0B);
            r.write(type);
            word(r, item);
            word(r, romID);
            r.writeBytes(ascii(pad(name(type, romID, item))));
            break;
        }
        case 0x0A: // hardware config
            r.write(0x09);
            r.write(2);
            word(r, USER_PRESETS);
            r.write(SIMMS.length);
            r.write(6);
            for (int[] simm : SIMMS) {
                for (int v : simm) {
                    word(r, v);
                }
            }
            break;
        case 0x1D: // multisetup, from the parm table
            r.write(0x1C);
            for (int count : new int[] {20, 22, 16, 21, 3, CHANNELS, 9}) {
                word(r, count);
            }
            // the name is that of the setup that general parm 19 (multi select) chooses
            r.writeBytes(ascii(pad(name(4, 0, parm(276)))));
            words(r, 257, 20); // general
            words(r, 385, 22); // master MIDI, starting with MIDI mode
            words(r, 513, 16); // master effects
            words(r, 641, 21); // arpeggiator
            words(r, 139, 3);  // basic, effects and tempo control channels
            for (int[] channel : channelParms) {
                for (int v : channel) {
                    word(r, v);
                }
            }
            break;
        case 0x20: { // copy preset: item, dest, romID
            int item = word(m, 6), dest = word(m, 8), romID = word(m, 10);
            String name = name(1, romID, item);
            names.put("1:0:" + dest, name);
            System.out.println("copied preset " + romID + "-" + item + " '" + name + "' to user preset " + dest);
            return;
        }
        default:
            return;
        }
        r.write(0xF7);
        send(r.toByteArray());
    }

    int parm(int id) {
        if (id >= 130 && id <= 138) {
            return channelParms[parm(129)][id - 130];
        }
        Integer v = parms.get(id);
        return v == null ? 0 : v;
    }

    void setParm(int id, int value) {
        if (id >= 130 && id <= 138) {
            channelParms[parm(129)][id - 130] = value;
        } else if (id != 129 || (value >= 0 && value < CHANNELS)) {
            parms.put(id, value);
        }
    }

    void words(ByteArrayOutputStream r, int firstParm, int count) {
        for (int i = 0; i < count; i++) {
            word(r, parm(firstParm + i));
        }
    }

    /** A slot's name is its stored sequence's name; others come from copy preset or are made up. */
    String name(int type, int romID, int item) {
        String name = names.get(type + ":" + romID + ":" + item);
        if (type >= 7 && romID == 0) {
            String slot = (type == 7 ? "PAT-" : "SNG-") + item + "-";
            File f = stored(slot);
            name = f == null ? "(empty)" : f.getName().substring(slot.length(), f.getName().length() - 4);
        }
        if (name == null || name.trim().isEmpty()) {
            name = NAME_TYPES[type] + " " + romID + "-" + item;
        }
        return name;
    }

    // ---- file dumps

    /** "PAT:0.<item>:<name>" or "SNG:0.<item>:<name>" gives the slot's file prefix, e.g. "PAT-5-". */
    static String slot(String id) {
        int colon = id.indexOf(':', 6);
        if (!(id.startsWith("PAT:0.") || id.startsWith("SNG:0.")) || colon < 0) {
            return null;
        }
        int item;
        try {
            item = Integer.parseInt(id.substring(6, colon));
        } catch (NumberFormatException e) {
            return null;
        }
        int banks = id.startsWith("PAT") ? 8 : 4;
        return item >= 0 && item < banks * 128 ? id.substring(0, 3) + "-" + item + "-" : null;
    }

    File stored(String slot) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(slot) && files[i].getName().endsWith(".mid")) {
                return files[i];
            }
        }
        return null;
    }

    // F0 7E dd 07 01 sender t0..t3 L0..L3 name F7
    void fileHeader(byte[] m) {
        String type = text(m, 6, 4), name = text(m, 14, m.length - 15);
        inFile = null;
        inSlot = null;
        if (waiting && type.equals(updateType) && name.startsWith(updatePrefix)) {
            inFile = imageFile;
            waiting = false;
        } else if (type.equals("SMF ") && (inSlot = slot(name)) != null) {
            String seqName = name.substring(name.indexOf(':', 6) + 1).replace('/', '_');
            inFile = new File(dir, inSlot + seqName + ".mid");
        }
        if (inFile == null) {
            System.out.println("no place for type '" + type + "' name '" + name + "'");
            sendHandshake(0x7D, m[5], 0);
            return;
        }
        inData = new ByteArrayOutputStream();
        inType = type;
        inName = name;
        inLength = m[10] | m[11] << 7 | m[12] << 14 | m[13] << 21;
        inPacket = 0;
        inSender = m[5];
        sendHandshake(0x7F, inSender, 0);
    }

    // F0 7E dd 07 02 nn cc <cc+1 encoded bytes> kk F7
    void filePacket(byte[] m) {
        if (inData == null) {
            return;
        }
        int n = m.length, num = m[5], sum = 0;
        for (int i = 1; i < n - 2; i++) {
            sum ^= m[i];
        }
        if (num != inPacket || m[6] + 1 != n - 9 || sum != m[n - 2]) {
            System.out.println("bad packet " + num + " (expected packet " + inPacket + ", " + (n - 9)
                + " data bytes, checksum " + sum + ")");
            sendHandshake(0x7E, inSender, num);
            return;
        }
        // each group: a byte of top bits (0x40 for the first), then up to 7 low-7-bit bytes
        for (int i = 7; i < n - 2; i += 8) {
            for (int j = 1; j < 8 && i + j < n - 2; j++) {
                inData.write(m[i + j] | (m[i] << j) & 0x80);
            }
        }
        inPacket = (inPacket + 1) & 0x7F;
        sendHandshake(0x7F, inSender, num);
    }

    void handshake(int type, int num) throws IOException {
        if (type == 0x7B && inData != null) {
            byte[] data = inData.toByteArray();
            inData = null;
            if (inSlot != null) {
                for (File old; (old = stored(inSlot)) != null; ) {
                    old.delete();
                }
            }
            Files.write(inFile.toPath(), data);
            if (inFile == imageFile) {
                CRC32 crc = new CRC32();
                crc.update(data);
                System.out.printf("image received: type '%s' name '%s' length %d (header %d) crc32 %08x in %s%n",
                    inType, inName, data.length, inLength, crc.getValue(), inFile);
                waiting = true; // still in update mode: ready for the next image
            } else {
                System.out.println("stored '" + inName + "' (" + data.length + " bytes) in " + inFile);
            }
        } else if (type == 0x7D) {
            System.out.println("file dump cancelled");
            if (inData != null && inFile == imageFile) {
                waiting = true;
            }
            inData = null;
            outData = null;
        } else if (outData != null && type == 0x7F && (outPacket < 0 || num == outPacket)) {
            nextPacket();
        } else if (outData != null && type == 0x7E) {
            send(outLast);
        }
    }

    // F0 7E dd 07 03 requester t0..t3 name F7
    void fileRequest(byte[] m) throws IOException {
        String type = text(m, 6, 4), name = text(m, 10, m.length - 11);
        String slot = type.equals("SMF ") ? slot(name) : null;
        File f = slot == null ? null : stored(slot);
        if (f == null) {
            System.out.println("nothing stored for type '" + type + "' name '" + name + "'");
            sendHandshake(0x7D, m[5], 0);
            return;
        }
        outData = Files.readAllBytes(f.toPath());
        outPos = 0;
        outPacket = -1;
        outTo = m[5];
        outFrom = m[2];
        int len = outData.length;
        outLast = concat(new byte[] {(byte) 0xF0, 0x7E, (byte) outTo, 7, 1, (byte) outFrom}, ascii(type),
            new byte[] {(byte) (len & 0x7F), (byte) (len >> 7 & 0x7F), (byte) (len >> 14 & 0x7F),
                (byte) (len >> 21 & 0x7F)}, ascii(name), new byte[] {(byte) 0xF7});
        send(outLast);
    }

    /** Sends the next data packet of up to 112 bytes, or EOF when all are sent. */
    void nextPacket() {
        if (outPos >= outData.length) {
            sendHandshake(0x7B, outTo, 0);
            System.out.println("sent " + outData.length + " bytes");
            outData = null;
            return;
        }
        outPacket = (outPacket + 1) & 0x7F;
        int len = Math.min(112, outData.length - outPos);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        // byte 2 is the sender's ID, as in the header, with which the program seeds its checksum
        p.writeBytes(new byte[] {(byte) 0xF0, 0x7E, (byte) outFrom, 7, 2, (byte) outPacket,
            (byte) (len + (len + 6) / 7 - 1)});
        for (int g = outPos; g < outPos + len; g += 7) {
            int high = 0, k = Math.min(7, outPos + len - g);
            for (int i = 0; i < k; i++) {
                high |= (outData[g + i] & 0x80) >> (i + 1);
            }
            p.write(high);
            for (int i = 0; i < k; i++) {
                p.write(outData[g + i] & 0x7F);
            }
        }
        outPos += len;
        byte[] b = p.toByteArray();
        int sum = 0;
        for (int i = 1; i < b.length; i++) {
            sum ^= b[i];
        }
        outLast = concat(b, new byte[] {(byte) sum, (byte) 0xF7});
        send(outLast);
    }

    void sendHandshake(int type, int to, int num) {
        send(new byte[] {(byte) 0xF0, 0x7E, (byte) to, (byte) type, (byte) num, (byte) 0xF7});
    }

    // ---- update mode and typed MIDI

    void requestImage() {
        byte[] request = concat(new byte[] {(byte) 0xF0, 0x7E, 0x7F, 7, 3, 0}, ascii(updateType),
            ascii(updatePrefix), new byte[] {(byte) 0xF7});
        boolean shown = false;
        while (true) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (!waiting || out == null) {
                    shown = false;
                } else if (shown) {
                    write(request);
                } else {
                    System.out.println("requesting the image every 200 ms until a header comes:");
                    send(request);
                    shown = true;
                }
            }
        }
    }

    void readTyping() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] t = line.trim().split("[\\s,]+");
                byte[] m = new byte[t.length];
                try {
                    for (int i = 0; i < t.length; i++) {
                        m[i] = (byte) Integer.parseInt(t[i], 16);
                    }
                } catch (NumberFormatException e) {
                    System.out.println("not hex bytes: " + line);
                    continue;
                }
                send(m);
            }
        } catch (IOException e) {
            System.out.println("standard input: " + e);
        }
    }

    synchronized void send(byte[] m) {
        System.out.println((out == null ? "(not connected) " : "-> ") + hex(m));
        write(m);
    }

    synchronized void write(byte[] m) {
        try {
            if (out != null) {
                out.write(m);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("write error: " + e);
        }
    }

    // ---- bytes

    static int word(byte[] m, int i) {
        return m[i] | m[i + 1] << 7;
    }

    static void word(ByteArrayOutputStream r, int v) {
        r.write(v & 0x7F);
        r.write(v >> 7 & 0x7F);
    }

    static String pad(String name) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            char c = i < name.length() ? name.charAt(i) : ' ';
            s.append(c >= 0x20 && c < 0x7F ? c : ' ');
        }
        return s.toString();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String text(byte[] m, int off, int len) {
        return new String(m, off, Math.max(len, 0), StandardCharsets.ISO_8859_1);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            b.writeBytes(p);
        }
        return b.toByteArray();
    }

    static String hex(byte[] m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.length && i < 32; i++) {
            s.append(String.format("%02X ", m[i] & 0xFF));
        }
        return m.length > 32 ? s + "... (" + m.length + " bytes)" : s.toString().trim();
    }
}
