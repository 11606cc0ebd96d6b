/*
 * Builds and writes the .res containers described below. The image, table and theme calls queue
 * entries in the order they are made, and write(OutputStream) writes them out in that order after
 * a leading count. plainPng renders one-colour PNG bytes and danish supplies the key/value texts.
 * main uses both to write the placeholder files into the folder named by its first argument.
 */
package tools;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the .res container that unnamed.ResourceLoader reads: int count, then per entry UTF id,
 * byte kind and data (1 image: int n + n PNG bytes; 2 table: UTF locale, int m, m x (UTF key,
 * UTF value); 3 theme: int m, m x (UTF key, UTF value)).
 * <p>
 * {@code java tools.ResWriter src/main/resources} makes the shipped placeholders: /logo.res (image
 * "splash", a plain grey picture), the plain scroll bar buttons and /spinner.png, and /locale.res
 * (table "localize", language "da": the texts of the keys the program looks up).
 */
public final class ResWriter {

    /**
     * Each entry is {id, kind byte, payload}: a byte array for kind 1, the locale then the map for
     * kind 2, and only the map for kind 3.
     */
    private final List<Object[]> entries = new ArrayList<Object[]>();

    /**
     * Each adder returns this so calls chain, and it keeps the array or map it is given rather
     * than a copy of it.
     */
    public ResWriter image(String id, byte[] png) {
        entries.add(new Object[] { id, Byte.valueOf((byte) 1), png });
        return this;
    }

    public ResWriter table(String id, String locale, Map<String, String> table) {
        entries.add(new Object[] { id, Byte.valueOf((byte) 2), locale, table });
        return this;
    }

    public ResWriter theme(String id, Map<String, String> theme) {
        entries.add(new Object[] { id, Byte.valueOf((byte) 3), theme });
        return this;
    }

    /**
     * Writes to the stream but leaves it open, flushing only the DataOutputStream wrapper.
     * writeUTF throws UTFDataFormatException for any id, locale, key or value longer than 65535
     * bytes in modified UTF-8.
     */
    @SuppressWarnings("unchecked")
    public void write(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(entries.size());
        for (Object[] e : entries) {
            data.writeUTF((String) e[0]);
            byte kind = ((Byte) e[1]).byteValue();
            data.writeByte(kind);
            // Images carry their byte length first, so the reader knows where the PNG ends.
            if (kind == 1) {
                byte[] png = (byte[]) e[2];
                data.writeInt(png.length);
                data.write(png);
            } else {
                // Any kind other than 1 is written as pairs, and only kind 2 puts its locale ahead
                // of them.
                if (kind == 2) {
                    data.writeUTF((String) e[2]);
                }
                // The map is always the last element, at index 3 for a table and index 2 for a
                // theme, so one cast serves both.
                Map<String, String> pairs = (Map<String, String>) e[e.length - 1];
                data.writeInt(pairs.size());
                for (Map.Entry<String, String> p : pairs.entrySet()) {
                    data.writeUTF(p.getKey());
                    data.writeUTF(p.getValue());
                }
            }
        }
        data.flush();
    }

    public void write(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // The file stream is closed in finally even when writing fails, which can leave a
            // partial file behind.
            write(out);
        } finally {
            out.close();
        }
    }

    /** A PNG of one plain colour (0xRRGGBB). */
    public static byte[] plainPng(int width, int height, int rgb) throws IOException {
        // TYPE_INT_RGB drops any alpha, so only the low 24 bits of rgb count; main's 0xDDDDDD, for
        // example, gives a light grey.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The Danish texts of the keys the program looks up. */
    public static Map<String, String> danish() {
        String[] pairs = {
            "builtin.cmd.cancel", "Annuller", "builtin.cmd.done", "Færdig", "builtin.cmd.menu", "Menu",
            "builtin.cmd.next", "Næste", "builtin.cmd.ok", "OK",
            "builtin.title.err", "Fejl",
            "conf.cmd.cancel", "Annuller", "conf.cmd.continue", "Fortsæt", "conf.cmd.no", "Nej",
            "conf.cmd.pause", "Pause", "conf.cmd.start", "Start", "conf.cmd.yes", "Ja",
            "conf.downloadfile", "Henter fil ...", "conf.downloadglobal.msg", "Henter fælles filer ...",
            "conf.downloadglobal.title", "Henter",
            "conf.msg.alertpayment.pre", "Hentning af", "conf.msg.alertpayment.post", "kan koste penge. Vil du fortsætte?",
            "conf.msg.bliperror", "Forbindelsen fejlede.", "conf.msg.conffailed", "Opsætningen mislykkedes.",
            "conf.msg.downloadconnect", "Forbinder for at hente", "conf.msg.downloaddisconnect", "Forbindelsen blev afbrudt.",
            "conf.msg.downloaddone", "Hentningen er færdig.", "conf.msg.downloaderror", "Hentningen mislykkedes.",
            "conf.msg.introtext", "Dramaet skal hentes, før det kan spilles.",
            "conf.msg.nospace", "Der er ikke plads nok på telefonen.", "conf.msg.payment.decline", "Hentningen blev afbrudt.",
            "conf.msg.serverconnect", "Forbinder til serveren ...", "conf.parsingdrama", "Indlæser drama ...",
            "conf.title", "Opsætning", "conf.title.confirm", "Bekræft", "conf.title.downloader", "Henter",
            "conf.title.wait", "Vent venligst",
            "mus.intro.msg", "Velkommen! Gå ud i byen og følg dramaet.", "mus.intro.title", "Velkommen",
            "route.route_of", "af",
            "soundplayer.cmd.media.end", "Slut", "soundplayer.cmd.pause_sound", "Pause",
            "soundplayer.cmd.play_sound", "Afspil", "soundplayer.cmd.restart_sound", "Forfra",
            "tags.cmd.scan", "Scan", "tags.cmd.scanner.scan", "Scan kode", "tags.cmd.scanner.tinytag", "Skriv kode",
            "tags.msg.tinytag", "Skriv koden:", "tags.title.decode", "Læser kode ...", "tags.title.tinytag", "Kode",
        };
        Map<String, String> table = new LinkedHashMap<String, String>();
        // Reads the flat array two at a time, key then text. LinkedHashMap keeps the listed order,
        // so locale.res lists keys in that order. A repeated key would keep its first position but
        // take the last text.
        for (int i = 0; i < pairs.length; i += 2) {
            table.put(pairs[i], pairs[i + 1]);
        }
        return table;
    }

    public static void main(String[] args) throws IOException {
        // args[0] must name an existing folder, and any files of the same names in it are
        // overwritten.
        File dir = new File(args[0]);
        new ResWriter().image("splash", plainPng(120, 80, 0xDDDDDD)).write(new File(dir, "logo.res"));
        // Both scroll bar buttons get the same 12x12 PNG bytes.
        byte[] button = plainPng(12, 12, 0xAAAAAA);
        for (String name : new String[] { "scrollbar-button-north.png", "scrollbar-button-south.png" }) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(button);
            out.close();
        }
        // The spinner is a single 16x16 square of one colour, written directly as a .png rather
        // than inside a .res container.
        FileOutputStream spinner = new FileOutputStream(new File(dir, "spinner.png"));
        spinner.write(plainPng(16, 16, 0x3060C0));
        spinner.close();
        new ResWriter().table("localize", "da", danish()).write(new File(dir, "locale.res"));
    }
}
