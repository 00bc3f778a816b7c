/*
 * Part of the stand-in for the app's web server (see StubServer): makes the small book files it
 * serves. An EPUB-structured zip for a full .mke or a sample .smke, and for a comic .md a zip of
 * page images with meta.manga (JSON), the pages encrypted for the downloading device the way
 * StorageUtils.decodeEncryptedBitmap reads them. Images are plain solid PNGs drawn here.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class BookFiles {
    private BookFiles() {
    }

    /** An EPUB container: stored mimetype first, container.xml, OPF, NCX, cover (its title a link to the first chapter) and one XHTML file a chapter. */
    static byte[] epub(String id, String title, String author, List<String> chapters) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("mimetype", utf8("application/epub+zip"));
        files.put("META-INF/container.xml", utf8("<?xml version=\"1.0\"?>\n<container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
                + " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"));
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        files.put("OEBPS/Images/cover.png", png(120, 180, color(id)));
        files.put("OEBPS/Text/cover.xhtml", xhtml(title, "<div><img src=\"../Images/cover.png\" alt=\"" + esc(title)
                + "\"/></div><h1><a href=\"chapter1.xhtml\">" + esc(title) + "</a></h1><p>" + esc(author) + "</p>"));
        for (int i = 0; i < chapters.size(); i++) {
            String name = "chapter" + (i + 1);
            StringBuilder body = new StringBuilder("<h2>Chương " + (i + 1) + "</h2>");
            for (String p : chapters.get(i).split("\n")) {
                body.append("<p>").append(esc(p)).append("</p>");
            }
            files.put("OEBPS/Text/" + name + ".xhtml", xhtml(title, body.toString()));
            manifest.append("<item id=\"").append(name).append("\" href=\"Text/").append(name)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"").append(name).append("\"/>");
            nav.append("<navPoint id=\"").append(name).append("\" playOrder=\"").append(i + 2)
                    .append("\"><navLabel><text>Chương ").append(i + 1).append("</text></navLabel><content src=\"Text/")
                    .append(name).append(".xhtml\"/></navPoint>");
        }
        files.put("OEBPS/content.opf", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"2.0\" unique-identifier=\"uid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"uid\">" + esc(id) + "</dc:identifier><dc:title>" + esc(title) + "</dc:title><dc:creator>"
                + esc(author) + "</dc:creator><dc:language>vi</dc:language><meta name=\"cover\" content=\"cover-image\"/></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"cover-image\" href=\"Images/cover.png\" media-type=\"image/png\"/>"
                + "<item id=\"cover\" href=\"Text/cover.xhtml\" media-type=\"application/xhtml+xml\"/>" + manifest
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"cover\"/>" + spine + "</spine></package>"));
        files.put("OEBPS/toc.ncx", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\""
                + " version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"" + esc(id) + "\"/></head><docTitle><text>"
                + esc(title) + "</text></docTitle><navMap><navPoint id=\"cover\" playOrder=\"1\"><navLabel><text>"
                + esc(title) + "</text></navLabel><content src=\"Text/cover.xhtml\"/></navPoint>" + nav + "</navMap></ncx>"));
        return zip(files);
    }

    /** Page images for a comic, made once at start; encrypted per device by comic(). */
    static byte[][] comicPages(String id, int count) {
        byte[][] pages = new byte[count][];
        for (int i = 0; i < count; i++) {
            pages[i] = png(90, 128, color(id + i));
        }
        return pages;
    }

    /** The .md download: meta.manga (JSON) plus the pages encrypted with the device's comic key. */
    static byte[] comic(String metaJson, byte[][] pages, String key) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("meta.manga", utf8(metaJson));
        for (int i = 0; i < pages.length; i++) {
            files.put(pagePath(i), utf8(encrypt(pages[i], key)));
        }
        return zip(files);
    }

    static String pagePath(int i) {
        return String.format("pages/%03d.png", i + 1);
    }

    /** The key the reader derives with StringHelper.signRequest(drm_public_key) on that device. */
    static String comicKey(String deviceId, String drmPublicKey, String apiSecret, int[] slotOrder) {
        String temp = md5(deviceId) + drmPublicKey + apiSecret;
        StringBuilder sb = new StringBuilder();
        for (int slot : slotOrder) {
            sb.append(temp, Math.min(slot * 12, temp.length()), Math.min(slot * 12 + 12, temp.length()));
        }
        return md5(sb.toString());
    }

    /** AES/CBC/NoPadding with the reader's IV, zero-padded to the block size, then Base64. */
    static String encrypt(byte[] data, String key) {
        try {
            byte[] padded = new byte[(data.length + 15) / 16 * 16];
            System.arraycopy(data, 0, padded, 0, data.length);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(), "AES"),
                    new IvParameterSpec("3y7.cr`f'v3YWp+Y".getBytes()));
            return Base64.getEncoder().encodeToString(c.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid w x h RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                idat.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A colour from a name, dark enough for white text and different for each name. */
    static int color(String name) {
        int h = name.hashCode();
        return ((h & 0x7f) + 0x30) << 16 | (((h >> 8) & 0x7f) + 0x30) << 8 | (((h >> 16) & 0x7f) + 0x30);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** Every entry stored, sizes and CRC in the local headers (no data descriptors). */
    private static byte[] zip(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    ZipEntry e = new ZipEntry(f.getKey());
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(f.getValue().length);
                    e.setCompressedSize(f.getValue().length);
                    CRC32 crc = new CRC32();
                    crc.update(f.getValue());
                    e.setCrc(crc.getValue());
                    z.putNextEntry(e);
                    z.write(f.getValue());
                    z.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xhtml(String title, String body) {
        return utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
