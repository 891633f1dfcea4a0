package stubservers;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * PDF and image work of the e-signature stand-in server (ESignServer), done with Apache PDFBox and
 * java.awt: page images, template fields, stamping signature/seal images, the evidence report.
 */
final class Pdfs {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    static boolean isPdf(byte[] b) {
        return b != null && b.length > 4 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F';
    }

    /** One PNG per page. */
    static List<byte[]> render(byte[] pdf) throws IOException {
        List<byte[]> pages = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            for (int i = 0; i < doc.getNumberOfPages(); i++) pages.add(png(renderer.renderImage(i, 1.5f)));
        }
        return pages;
    }

    /** The form fields of the document (name to value), in document order. */
    static Map<String, String> fields(byte[] pdf) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            if (form != null) {
                for (PDField f : form.getFieldTree()) {
                    if (f instanceof PDTerminalField) fields.put(f.getFullyQualifiedName(), f.getValueAsString());
                }
            }
        }
        return fields;
    }

    /** Writes the values into the form fields; a value the field's font cannot show stays only on the server. */
    static byte[] fill(byte[] pdf, Map<String, String> values) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            for (Map.Entry<String, String> e : values.entrySet()) {
                PDField f = form == null ? null : form.getField(e.getKey());
                try {
                    if (f != null) f.setValue(e.getValue());
                } catch (IOException | IllegalArgumentException ignored) {
                    // no glyphs for this text in the field's font
                }
            }
            return save(doc);
        }
    }

    /**
     * Draws the image onto a page (0-based); x, y is the box's point and w, h its size, all as
     * fractions of the page measured from its top left corner.
     */
    static byte[] stamp(byte[] pdf, int page, float x, float y, float w, float h, byte[] image) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDPage p = doc.getPage(page);
            PDRectangle box = p.getMediaBox();
            PDImageXObject img = PDImageXObject.createFromByteArray(doc, image, "seal");
            float pw = box.getWidth(), ph = box.getHeight();
            try (PDPageContentStream cs = new PDPageContentStream(doc, p, PDPageContentStream.AppendMode.APPEND, true, true)) {
                cs.drawImage(img, box.getLowerLeftX() + (x - w / 2) * pw, box.getLowerLeftY() + (1 - y - h / 2) * ph, w * pw, h * ph);
            }
            return save(doc);
        }
    }

    /** A plain text report, one line each, over as many pages as it needs. */
    static byte[] report(String title, List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            List<String> all = new ArrayList<>();
            all.add(title);
            all.add("");
            all.addAll(lines);
            for (int from = 0; from < all.size(); from += 50) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 9);
                    cs.setLeading(14);
                    cs.newLineAtOffset(40, 800);
                    for (String line : all.subList(from, Math.min(all.size(), from + 50))) {
                        cs.showText(ascii(line));
                        cs.newLine();
                    }
                    cs.endText();
                }
            }
            return save(doc);
        }
    }

    /** Helvetica has no CJK glyphs: other characters are written as \\uXXXX. */
    private static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    static boolean isImage(byte[] b) {
        try {
            return b != null && ImageIO.read(new java.io.ByteArrayInputStream(b)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The captcha picture of a short text. */
    static byte[] captcha(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(Http.RANDOM.nextInt(120), Http.RANDOM.nextInt(120), Http.RANDOM.nextInt(120)));
            g.drawString(text.substring(i, i + 1), 10 + i * 21, 32 + Http.RANDOM.nextInt(6) - 3);
        }
        g.dispose();
        return png(img);
    }

    /** An enterprise's round red seal (a ring around a star). */
    static byte[] seal() throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.setStroke(new BasicStroke(8));
        g.drawOval(8, 8, 184, 184);
        int[] xs = new int[10], ys = new int[10];
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 40 : 16, a = Math.PI / 2 + i * Math.PI / 5;
            xs[i] = (int) (100 + r * Math.cos(a));
            ys[i] = (int) (100 - r * Math.sin(a));
        }
        g.fillPolygon(xs, ys, 10);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] save(PDDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }
}
